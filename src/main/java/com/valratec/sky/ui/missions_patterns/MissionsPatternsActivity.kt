/*
 * Hosts the screen where the user chooses a mission pattern and then answers follow-up questions,
 * with a Compose UI inside a data-bound layout. The view model owns all state: its screenSate
 * value picks which Compose layout is drawn, and every click is forwarded back to one of its
 * handlers. The activity only reacts to the view model's events by opening the planning activity
 * for the chosen pattern or by finishing itself. Back presses also go to the view model, so moving
 * between steps is decided there.
 */
package com.valratec.sky.ui.missions_patterns

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.runtime.livedata.observeAsState
import androidx.databinding.DataBindingUtil
import com.valratec.sky.R
import com.valratec.sky.data.LocalCache
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.ActivityMissionPatternsBinding
import com.valratec.sky.services.cwDebug
import com.valratec.sky.ui.base.BaseActivity
import com.valratec.sky.ui.planmission.linear.LinearMissionActivity
import com.valratec.sky.ui.planmission.mapping.MappingMissionActivity
import com.valratec.sky.ui.planmission.scouting.ScoutingMissionActivity
import com.valratec.sky.ui.planmission.squares.SquaresMissionActivity
import com.valratec.sky.utils.pxToDp

/*
* Pattern selection screen.
*
* Through this screen, the user determines the type of mission to run (e.g., scouting, squares,
* etc).
*/
class MissionsPatternsActivity : BaseActivity() {

    /**
     * Obtained with viewModels(), so the instance is scoped to this activity and kept across
     * configuration changes.
     */
    val missionsPatternsViewModel: MissionsPatternsViewModel by viewModels()

    companion object {
        // Lets Java callers write MissionsPatternsActivity.start(context) without going through
        // the companion.
        @JvmStatic
        fun start(context: Context) {
            // The intent carries no extras, so the screen starts from whatever initial state the
            // view model sets.
            val intent = Intent(context, MissionsPatternsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityMissionPatternsBinding =
            DataBindingUtil.setContentView(
                this,
                R.layout.activity_mission_patterns
            )
        binding.missionsPatternsActivity = this
        binding.missionsPatternsViewModel = missionsPatternsViewModel
        // Without a lifecycle owner, LiveData expressions in the data-bound layout would not
        // update.
        binding.lifecycleOwner = this

        // Closes this screen once a mission starts playing.
        missionsPatternsViewModel.onMissionStartPlayingLiveEvent.observe(this) {
            finish()
        }

        cwDebug("start screen select pattern")
        // Computed once here and captured by the composable below, so recompositions reuse the
        // same width.
        val dpWidth = pxToDp(this.resources.displayMetrics.widthPixels)
        binding.composeUI.setContent {
            com.google.accompanist.appcompattheme.AppCompatTheme {
                val state = missionsPatternsViewModel.screenSate.observeAsState()
                // A null switch value is shown as unchecked through the false default below.
                val patternSelectSwitchChecked = missionsPatternsViewModel.switchPatternSelectChecked.observeAsState()
                // Before screenSate holds a value, state.value is null and nothing is drawn.
                when (state.value) {
                    // The greeting uses the first name held in LocalCache's user details.
                    ScreenState.PATTERN_SELECT -> {
                        PatternsLayout(
                            screenWidth = dpWidth,
                            userName = LocalCache.getInstance().userDetails.firstName,
                            onClickCallback = (missionsPatternsViewModel)::onPatternClick,
                            onClickTargetCallback = (missionsPatternsViewModel)::onTargetClick,
                            patternSelectSwitchChecked.value ?: false,
                        ) { checked ->
                            onCheckedChange(checked)
                        }
                    }
                    ScreenState.CROP_SELECT -> {
                        CropsLayout(
                            screenWidth = dpWidth,
                            (missionsPatternsViewModel)::onCropClick,
                        )
                    }
                    // The same layout is reused for the next state with other texts and options,
                    // and both states send clicks to onScoutPreferClick.
                    ScreenState.SCOUT_PREFER -> {
                        ScoutPreferLayout(
                            screenWidth = dpWidth,
                            translate("how_would_you_prefer_to_scout_the_field"),
                            translate("you_currently_basic_mode"),
                            scoutPrefers,
                            missionsPatternsViewModel::onScoutPreferClick
                        )
                    }
                    ScreenState.COVER_MISSION_AREA -> {
                        ScoutPreferLayout(
                            screenWidth = dpWidth,
                            translate("how_would_you_like_to_cover_the_mission_area"),
                            translate("we_want_to_match_drone_flight"),
                            coverMissionAreas,
                            missionsPatternsViewModel::onScoutPreferClick
                        )
                    }
                    // Every time this state is composed, unitText is overwritten on each shared
                    // fieldSizes item before the list is drawn. For example, with areaUnit HECTARE
                    // every item gets translate("hectare"). Units not listed fall to the empty
                    // else branch and keep their previous text.
                    ScreenState.FIELD_SIZE -> {
                        when (AppSharedPrefs.instance.areaUnit) {
                            AreaUnit.ACRE -> {
                                fieldSizes.forEach { item ->
                                    item.unitText = translate("acres")
                                }
                            }
                            AreaUnit.HECTARE -> {
                                fieldSizes.forEach { item ->
                                    item.unitText = translate("hectare")
                                }
                            }
                            AreaUnit.DUNAM -> {
                                fieldSizes.forEach { item ->
                                    item.unitText = translate("dunam")
                                }
                            }
                            AreaUnit.MOU -> {
                                fieldSizes.forEach { item ->
                                    item.unitText = translate("mou")
                                }
                            }

                            else -> {

                            }
                        }

                        FieldSizesLayout(missionsPatternsViewModel::onFieldSizeClick)
                    }
                    // Unlike the two states above, the corridor options go to their own click
                    // handler.
                    ScreenState.CORRIDOR_SCOUT_PREFER -> {
                        ScoutPreferLayout(
                            screenWidth = dpWidth,
                            translate("what_would_you_prefer"),
                            translate("we_want_to_match_drone_flight"),
                            corridorScoutPrefers,
                            missionsPatternsViewModel::onCorridorScoutPreferClick
                        )
                    }
                    null -> {}

                }
            }
        }

        // Each pattern type opens its own planning activity and passes the view model's
        // patternConfig on. This activity is not finished here, so it stays on the back stack
        // unless another event closes it.
        missionsPatternsViewModel.onPatternSelected.observe(this) {
            when (it.pattern) {
                is Scouting -> ScoutingMissionActivity.start(
                    this,
                    patternConfig = it.patternConfig
                )
                is Squares -> SquaresMissionActivity.start(this, it.patternConfig)
                is Mapping -> MappingMissionActivity.start(this, it.patternConfig)
                is Linear -> LinearMissionActivity.start(this, it.patternConfig)
            }
        }

        // A separate close event from the view model, for example after it handles a back press on
        // the first step, ends the activity.
        missionsPatternsViewModel.closeScreenSingleEvent.observe(this@MissionsPatternsActivity) {
            finish()
        }
    }

    /**
     * Called by the pattern-selection switch in the composed layout. The view model's handler
     * takes no argument, so it sets the switch's new value itself.
     */
    fun onCheckedChange(isChecked: Boolean) {
        missionsPatternsViewModel.onSwitchPatternSelectChecked()
    }

    /**
     * super is not called, so the system's default finish does not run here. Leaving the screen
     * happens only through the view model's close event.
     */
    override fun onBackPressed() {
        missionsPatternsViewModel.onBackPressed()
    }
}
