/*
 * Every screen is framed by WizardScreen: a scrolling column with a title, an optional subtitle
 * and the screen's content. PatternsLayout, CropsLayout and ScoutPreferLayout lay out their
 * choices through Cards, two per row, each drawn by OptionCard at half the screen width with a
 * translated title. FieldSizesLayout uses full-width cards instead. The screens keep no state of
 * their own: clicks go straight out through the callbacks, and the switch's position comes in as
 * patternSelectSwitchChecked and goes out through onCheckedChange.
 */
package com.valratec.sky.ui.missions_patterns

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.valratec.sky.data.translate

/*
 * The wizard's screens (MissionsPatternsActivity shows one at a time, by ScreenState).
 */

/**
 * The first screen: a greeting and the targets to choose from, or, with the switch on, the
 * patterns themselves.
 */
@Composable
fun PatternsLayout(
    screenWidth: Int,
    userName: String?,
    onClickCallback: (Pattern) -> Unit,
    onClickTargetCallback: (Target) -> Unit,
    patternSelectSwitchChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // A null user name is greeted with an empty string.
    WizardScreen(translate("hello_x", userName ?: ""), translate("what_would_you_like_to_do")) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(translate("choose_pattern_yourself"), Modifier.weight(1f))
            Switch(checked = patternSelectSwitchChecked, onCheckedChange = onCheckedChange)
        }
        // The switch picks which of the two four-card lists is shown, and which callback their
        // clicks reach.
        if (patternSelectSwitchChecked) {
            Cards(listOf(Scouting, Squares, Mapping, Linear)) { pattern ->
                OptionCard(screenWidth, pattern.titleKey, pattern.image) { onClickCallback(pattern) }
            }
        } else {
            Cards(listOf(StandCount, CanopyCoverage, Orthomosaic, DiseaseAndPests)) { target ->
                OptionCard(screenWidth, target.titleKey, target.image) { onClickTargetCallback(target) }
            }
        }
    }
}

@Composable
fun CropsLayout(screenWidth: Int, onCropClick: (Crop) -> Unit) {
    WizardScreen(translate("which_crop_grows_in_the_field"), null) {
        // The crop list holds OtherCrop alone, so this screen shows a single card.
        Cards(listOf(OtherCrop)) { crop ->
            OptionCard(screenWidth, crop.titleKey, crop.image) { onCropClick(crop) }
        }
    }
}

@Composable
fun ScoutPreferLayout(
    screenWidth: Int,
    title: String,
    subtitle: String,
    scoutPrefers: List<ScoutPrefer>,
    onScoutPreferClick: (ScoutPrefer) -> Unit
) {
    WizardScreen(title, subtitle) {
        // Answers have no icon, so their cards show only the translated title.
        Cards(scoutPrefers) { scoutPrefer ->
            OptionCard(screenWidth, scoutPrefer.titleKey, null) { onScoutPreferClick(scoutPrefer) }
        }
    }
}

/**
 * The field-size ranges of fieldSizes, each in its unitText.
 */
@Composable
fun FieldSizesLayout(onFieldSizeClick: (FieldSize) -> Unit) {
    WizardScreen(translate("what_is_the_size_of_the_field"), null) {
        fieldSizes.forEach { fieldSize ->
            Card(
                Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .clickable { onFieldSizeClick(fieldSize) }
            ) {
                // A range of "5 - 10" with unitText "ha" reads "5 - 10 ha". While unitText is
                // unset, only the range and a space remain.
                Text("${fieldSize.range} ${fieldSize.unitText}", Modifier.padding(16.dp))
            }
        }
    }
}

@Composable
private fun WizardScreen(title: String, subtitle: String?, content: @Composable ColumnScope.() -> Unit) {
    // The scroll is applied before the padding, so the padding scrolls along with the content.
    Column(
        Modifier
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        Text(title, style = MaterialTheme.typography.h5)
        // A null subtitle, as CropsLayout and FieldSizesLayout pass, adds no text at all.
        subtitle?.let { Text(it, Modifier.padding(top = 4.dp)) }
        content()
    }
}

/**
 * Two cards a row, each half the screen's width.
 */
@Composable
private fun <T> Cards(items: List<T>, card: @Composable (T) -> Unit) {
    // Five items give rows of 2, 2 and 1, and Arrangement.Center centres the lone last card.
    items.chunked(2).forEach { row ->
        Row(horizontalArrangement = Arrangement.Center) {
            row.forEach { card(it) }
        }
    }
}

@Composable
private fun OptionCard(screenWidth: Int, titleKey: String, image: Int?, onClick: () -> Unit) {
    Card(
        Modifier
            .width(((screenWidth - 32) / 2).dp)
            .padding(8.dp)
            .clickable(onClick = onClick)
    ) {
        Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // With no image, the card holds only its text.
            image?.let { Image(painterResource(it), contentDescription = null, Modifier.size(64.dp)) }
            Text(translate(titleKey))
        }
    }
}
