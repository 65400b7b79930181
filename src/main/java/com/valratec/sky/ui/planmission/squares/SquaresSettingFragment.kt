/*
 * Settings panel for a squares mission: it inflates a binding tied to the activity-scoped
 * SquaresMissionViewModel and maps a discrete seek bar's ticks to sample areas in the user's
 * preferred area unit. When missionLiveData emits, the height, area and camera-weather controls
 * are set from the mission. When the user moves a control, its listener calls the matching view
 * model handler. settingBinding is assigned in inflatePanelWith and used from onViewCreated on, so
 * the panel must be inflated first. The four tables at the bottom give each unit's ticks as an
 * area in m² plus display text.
 */
package com.valratec.sky.ui.planmission.squares

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.activityViewModels

import com.valratec.sky.R
import com.valratec.sky.data.translate
import com.valratec.sky.data.model.missions.CameraSettings
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.databinding.SettingsValuesLayoutSquaresPatternBinding
import com.valratec.sky.ui.planmission.base.PlanSettingsFragment
import com.valratec.sky.views.ParameterSeekerV2
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.warkiz.widget.SizeUtils

import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip

class SquaresSettingFragment : PlanSettingsFragment() {
    private lateinit var settingBinding: SettingsValuesLayoutSquaresPatternBinding

    /**
     * activityViewModels returns the instance shared across the activity, so this panel edits the
     * same mission that other users of that view model see.
     */
    override val planMissionViewModel: SquaresMissionViewModel by activityViewModels()

    override fun inflatePanelWith(inflater: LayoutInflater, settingsSlidingPanel: FrameLayout) {
        settingBinding = SettingsValuesLayoutSquaresPatternBinding.inflate(inflater, settingsSlidingPanel, true)
        settingBinding.missionPlanViewModel = planMissionViewModel
        settingBinding.lifecycleOwner = viewLifecycleOwner
        initOpenCloseArrowButton(settingBinding.openCloseArrow)
    }

    /**
     * Indexed by the seek bar's progress; it is assigned in onViewCreated before any listener
     * reads it.
     */
    lateinit var sampleAreaValuesArray : Array<AreaValue>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This when is used as an expression with no else, so it must cover every AreaUnit value;
        // a new unit needs its own table here.
        sampleAreaValuesArray = when (AppSharedPrefs.instance.areaUnit) {
            AreaUnit.DUNAM -> DUNAM_UNIT_VALUES
            AreaUnit.ACRE -> ACRE_UNIT_VALUES
            AreaUnit.HECTARE -> HECTARE_UNIT_VALUES
            AreaUnit.MOU -> MOU_UNIT_VALUES
        }
        val customTickTexts = (sampleAreaValuesArray.map { it.areaText }).toTypedArray()
        settingBinding.sampleAreaSeekBar.customTickTexts(customTickTexts)
        settingBinding.sampleAreaSeekBar.tickCount = customTickTexts.size
        // A range of 0..size-1 with one tick per entry makes progress equal to the array index;
        // for example, six entries give progress 0 to 5.
        settingBinding.sampleAreaSeekBar.min = 0f
        settingBinding.sampleAreaSeekBar.max = (sampleAreaValuesArray.size - 1).toFloat()
        // The indicator shows the tick label rather than the raw progress; the dollar sign is
        // escaped so Kotlin leaves the placeholder for the library.
        settingBinding.sampleAreaSeekBar.setIndicatorTextFormat("\${TICK_TEXT}")

        settingBinding.cameraSettingsInfo.setOnClickListener { showInfoTooltip(it, "Choose the suitable weather to make sure camera settings is right.") }
        settingBinding.sampleAreaUnitInfo.setOnClickListener { showInfoTooltip(it, "change_area_unit_from_preferences".translate()) }

        planMissionViewModel.missionLiveData.observe(viewLifecycleOwner) { mission ->
            if (mission is SquaresMission) {
                settingBinding.heightSeeker.setValue(mission.capturingHeightMeters.toInt())
                // Last tick before the first one whose area exceeds the mission's sample area
                var progress = 0
                // For example, with the dunam table and a mission area of 1500 m², ticks 0 to 2
                // pass and 2000 breaks the loop, giving progress 2 (1 Du); an area below 100 m²
                // keeps progress 0.
                for (i in sampleAreaValuesArray.indices) {
                    if (sampleAreaValuesArray[i].areaInMeterSquare > mission.sampleAreaInMeterSquares) break
                    progress = i
                }
                settingBinding.sampleAreaSeekBar.setProgress(progress.toFloat())
                setSampleAreaValueUnitText(sampleAreaValuesArray[progress])
                // Any other camera setting leaves the toggle as it is.
                when (mission.cameraSettings) {
                    CameraSettings.CLOUDY -> settingBinding.cameraSettingsToggleButton.check(R.id.cloudy)
                    CameraSettings.SUNNY -> settingBinding.cameraSettingsToggleButton.check(R.id.sunny)
                    else -> {}
                }
            }
        }
        initListeners()
    }


    /**
     * Shows a tooltip anchored to the tapped view for 5000 ms, which a touch anywhere dismisses
     * and consumes.
     */
    private fun showInfoTooltip(view: View, text: String) {
        Tooltip.Builder(requireActivity())
                .anchor(view, 0, 0, true)
                .text(text)
                .styleId(R.style.SquaresSettingsTooltip)
                .maxWidth(SizeUtils.dp2px(requireContext(), 200f))
                .arrow(true)
                .floatingAnimation(Tooltip.Animation.SLOW)
                .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
                .showDuration(5000)
                .fadeDuration(200)
                .overlay(true)
                .create()
                .doOnHidden{}
                .doOnFailure{}
                .doOnShown{}
                .show(settingBinding.root, Tooltip.Gravity.LEFT, true)
    }

    private fun initListeners() {
        settingBinding.heightSeeker.setSeekerListener(object: ParameterSeekerV2.ParameterSeekerV2Listener() {
            override fun onSeeking(seekParams: SeekParams) {
                // Each seek step sends the progress as the height in meters, which sets the speed
                // band but does not recalculate the route.
                planMissionViewModel.onDroneHeightChange(seekParams.progress)
            }
        })

        settingBinding.sampleAreaSeekBar.setOnSeekChangeListener(object:
                DefaultOnSeekChangeListener() {
            override fun onSeeking(seekParams: SeekParams) {
                // Progress is the tick index, so the table gives the label to show and the area in
                // m² to send, whatever the unit.
                val sampleAreaValue = sampleAreaValuesArray[seekParams.progress]
                setSampleAreaValueUnitText(sampleAreaValue)
                planMissionViewModel.onSampleAreaChange(sampleAreaValue.areaInMeterSquare)
            }
        })

        // Only the checked event acts, so the unchecked callback for the previously selected
        // button does nothing.
        settingBinding.cameraSettingsToggleButton.addOnButtonCheckedListener { group, checkedId, isChecked ->
            when (checkedId){
                R.id.cloudy -> if (isChecked) { planMissionViewModel.onCameraSettingsChange(CameraSettings.CLOUDY) }
                R.id.sunny -> if (isChecked) { planMissionViewModel.onCameraSettingsChange(CameraSettings.SUNNY) }
                else -> {}
            }
        }

        // The pattern's height limits replace the seeker range only when both bounds are present.
        planMissionViewModel.patternConfigLiveData.observe(viewLifecycleOwner) {
            if (it?.maxHeight != null && it.minHeight != null) {
                settingBinding.heightSeeker.max = it.maxHeight!!
                settingBinding.heightSeeker.min = it.minHeight!!
            }
        }
    }

    /**
     * Joins the tick text and the unit, for example "1 Du" or "½ mou".
     */
    fun setSampleAreaValueUnitText(areaValue: AreaValue) {
        settingBinding.sampleAreaValueUnitTextView.text = "${areaValue.areaText} ${areaValue.unitText}"
    }

    companion object {
        @JvmStatic
        fun newInstance(): SquaresSettingFragment {
            return SquaresSettingFragment()
        }
    }

    /**
     * Empty touch handlers, so the anonymous listeners only need to override onSeeking.
     */
    abstract inner class DefaultOnSeekChangeListener : OnSeekChangeListener {
        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
    }
}

/**
 * Each table pairs an area in m², which is sent to the view model, with label text. Entries
 * ascend, so the observer's search can stop at the first larger area.
 */
val DUNAM_UNIT_VALUES: Array<AreaValue> = arrayOf(
    AreaValue(100.0, "100", "m²"),
    AreaValue(500.0, "500", "m²"),
    AreaValue(1000.0, "1", "Du"),
    AreaValue(2000.0, "2", "Du"),
    AreaValue(5000.0, "5", "Du"),
    AreaValue(10000.0, "10", "Du")
)

/**
 * Square-foot ticks are multiples of 1000 ft² = 92.90304 m², and acre ticks use 4046.86 m² per
 * acre.
 */
val ACRE_UNIT_VALUES: Array<AreaValue> = arrayOf(
    AreaValue(92.90304, "1000", "ft²"),
    AreaValue(464.5152, "5000", "ft²"),
    AreaValue(929.0304, "10000", "ft²"),
    AreaValue(1858.0608, "20000", "ft²"),
    AreaValue(4046.86, "1", "Ac"),
    AreaValue(8093.71, "2", "Ac")
)

val HECTARE_UNIT_VALUES: Array<AreaValue> = arrayOf(
    AreaValue(100.0, "100", "m²"),
    AreaValue(500.0, "500", "m²"),
    AreaValue(1000.0, "1000", "m²"),
    AreaValue(2000.0, "2000", "m²"),
    AreaValue(5000.0, "5000", "m²"),
    AreaValue(10000.0, "1", "He")
)

/**
 * Ticks use 666.6666 m² per mou, matching the 0.0015 mou-per-m² factor in the covered-area text.
 */
val MOU_UNIT_VALUES: Array<AreaValue> = arrayOf(
    AreaValue(166.6666, "¼", "mou"),
    AreaValue(333.3333, "½", "mou"),
    AreaValue(666.6666, "1", "mou"),
    AreaValue(1333.3333, "2", "mou"),
    AreaValue(3333.3333, "5", "mou"),
    AreaValue(6666.6666, "10", "mou")
)
