/*
 * Shows the settings panel for a linear corridor mission and keeps it in step with a shared
 * LinearMissionViewModel. The panel is inflated into the sliding container first, and
 * onViewCreated then fills in the controls, so the binding must exist before any observer or
 * listener touches it. Mission updates from the view model set the height, the corridor-width
 * preset and the sampling-density toggle. User input on the seekers, the plus/minus buttons and
 * the toggle goes back to the view model.
 */
package com.valratec.sky.ui.planmission.linear

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import com.valratec.sky.R
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.SettingsValuesLayoutLinearPatternBinding
import com.valratec.sky.ui.planmission.base.PlanSettingsFragment
import com.valratec.sky.views.ParameterSeekerV2
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class LinearSettingsFragment : PlanSettingsFragment() {

    /**
     * Assigned in inflatePanelWith; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var settingBinding: SettingsValuesLayoutLinearPatternBinding

    /**
     * Scoped to the host activity, so this panel shares mission state with other screens of that
     * activity.
     */
    override val planMissionViewModel: LinearMissionViewModel by activityViewModels()

    override fun inflatePanelWith(inflater: LayoutInflater, settingsSlidingPanel: FrameLayout) {
        // Passing true attaches the layout straight into settingsSlidingPanel, and the returned
        // binding gets the view model and the view lifecycle so data-bound expressions update.
        settingBinding = SettingsValuesLayoutLinearPatternBinding.inflate(
            inflater,
            settingsSlidingPanel,
            true
        ).apply {
            missionPlanViewModel = this@LinearSettingsFragment.planMissionViewModel
            lifecycleOwner = viewLifecycleOwner
        }

        initOpenCloseArrowButton(settingBinding.openCloseArrow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One tick per preset, with the range 0 to size-1, makes the seek bar's progress equal to
        // an index into CORRIDOR_WIDTH_VALUES; for five presets max is 4.
        val widthTexts = CORRIDOR_WIDTH_VALUES.map { it.widthText }.toTypedArray()
        with(settingBinding.corridorWidthSeekBar) {
            customTickTexts(widthTexts)
            tickCount = widthTexts.size
            min = 0.0f
            max = (widthTexts.size - 1).toFloat()

            // The escaped dollar keeps Kotlin from treating TICK_TEXT as a string template, so the
            // seek bar gets the literal placeholder and shows each tick's text in its indicator.
            indicatorTextFormat = "\${TICK_TEXT}"
        }

        planMissionViewModel.missionLiveData.observe(viewLifecycleOwner) {
            // Values that are not a LinearMission, including null, leave the panel unchanged.
            val linearMission = it as? LinearMission ?: return@observe

            // toInt truncates, so 45.9 m shows as 45.
            settingBinding.heightSeeker.setValue(linearMission.capturingHeightMeters.toInt())

            // Last preset whose width does not exceed the mission's corridor width
            var closestValueIndex = 0
            // With preset widths 10, 20, 40 and a mission width of 30, index 1 passes, index 2
            // breaks, and the result is 1. If even the first preset is wider, the index stays 0.
            for (currIndex in CORRIDOR_WIDTH_VALUES.indices) {
                if (CORRIDOR_WIDTH_VALUES[currIndex].widthInMeter > linearMission.corridorWidthInMeter) {
                    break
                }
                closestValueIndex = currIndex
            }
            settingBinding.corridorWidthSeekBar.setProgress(closestValueIndex.toFloat())
            setCorridorWidthValueUnitText(CORRIDOR_WIDTH_VALUES[closestValueIndex])

            setImageSamplingInfoText(linearMission.imagesSamplingDensity)
            // Other enum values, if any, leave the toggle as it is.
            when (linearMission.imagesSamplingDensity) {
                LinearMission.ImagesSamplingDensity.STANDART -> settingBinding.imagesSamplingDensityToggleButton.check(
                    R.id.standartButton
                )
                LinearMission.ImagesSamplingDensity.LOW -> settingBinding.imagesSamplingDensityToggleButton.check(
                    R.id.lowButton
                )
                LinearMission.ImagesSamplingDensity.HIGH -> settingBinding.imagesSamplingDensityToggleButton.check(
                    R.id.highButton
                )
                else -> {}
            }
        }

        initListeners()
    }

    private fun setImageSamplingInfoText(samplingDensity: LinearMission.ImagesSamplingDensity?) {
        // A null density clears the info text instead of showing a translation.
        settingBinding.imageSamplingInfo.text = when (samplingDensity) {
            LinearMission.ImagesSamplingDensity.STANDART -> translate("image_sampling_density_info_standart")
            LinearMission.ImagesSamplingDensity.LOW -> translate("image_sampling_density_info_low")
            LinearMission.ImagesSamplingDensity.HIGH -> translate("image_sampling_density_info_high")
            null -> ""
        }
    }

    /**
     * Shows the preset's width text and unit text separated by a space, for example "20 m".
     */
    fun setCorridorWidthValueUnitText(widthValue: CorridorWidthValue) {
        settingBinding.corridorWidthUnitTextView.text = with(widthValue) {
            "$widthText $unitText"
        }
    }

    private fun initListeners() {
        settingBinding.degreeSeeker.setSeekerListener(object :
            ParameterSeekerV2.ParameterSeekerV2Listener() {
            override fun onSeeking(seekParams: SeekParams) {
                planMissionViewModel.onAngleChange(seekParams.progress)
            }
        })

        settingBinding.heightSeeker.setSeekerListener(object :
            ParameterSeekerV2.ParameterSeekerV2Listener() {
            override fun onSeeking(seekParams: SeekParams) {
                planMissionViewModel.onDroneHeightChange(seekParams.progress)
            }
        })

        settingBinding.corridorWidthSeekBar.onSeekChangeListener = object : DefaultOnSeekChangeListener() {
            override fun onSeeking(seekParams: SeekParams) {
                // Progress is read as an index, which holds only because the range was set to
                // 0..size-1 with one tick per preset.
                val widthValue = CORRIDOR_WIDTH_VALUES[seekParams.progress]
                setCorridorWidthValueUnitText(widthValue)
                planMissionViewModel.onCorridorWidthChange(widthValue.widthInMeter)
            }
        }
        settingBinding.widthMinusButton.setOnClickListener {
            // Steps one preset down and ignores the press at the lower end, so progress never
            // leaves the range.
            val minValue = settingBinding.corridorWidthSeekBar.min
            val newProgress = settingBinding.corridorWidthSeekBar.progressFloat - 1.0f
            if (newProgress >= minValue) {
                settingBinding.corridorWidthSeekBar.setProgress(newProgress)
            }
        }
        settingBinding.widthPlusButton.setOnClickListener {
            val maxValue = settingBinding.corridorWidthSeekBar.max
            val newProgress = settingBinding.corridorWidthSeekBar.progressFloat + 1.0f
            if (newProgress <= maxValue) {
                settingBinding.corridorWidthSeekBar.setProgress(newProgress)
            }
        }

        settingBinding.imagesSamplingDensityToggleButton.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (!isChecked) return@addOnButtonCheckedListener
            val samplingDensity = when (checkedId) {
                R.id.highButton ->
                    LinearMission.ImagesSamplingDensity.HIGH
                R.id.standartButton ->
                    LinearMission.ImagesSamplingDensity.STANDART
                R.id.lowButton ->
                    LinearMission.ImagesSamplingDensity.LOW
                else -> null
            }
            if (samplingDensity == null) return@addOnButtonCheckedListener
            planMissionViewModel.onImagesSamplingDensityChange(samplingDensity)
            setImageSamplingInfoText(samplingDensity)
        }

        // Height bounds change only when both are present. The maximum is set before the minimum.
        planMissionViewModel.patternConfigLiveData.observe(viewLifecycleOwner) {
            val maxHeight = it?.maxHeight
            val minHeight = it?.minHeight

            if (maxHeight != null && minHeight != null) {
                settingBinding.heightSeeker.max = maxHeight
                settingBinding.heightSeeker.min = minHeight
            }
        }
    }

    /**
     * Leaves onSeeking abstract so each listener only has to give the seeking behaviour, while the
     * touch start and stop callbacks do nothing.
     */
    abstract inner class DefaultOnSeekChangeListener : OnSeekChangeListener {
        override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
            //nothing
        }

        override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
            //nothing
        }
    }

    companion object {
        /**
         * Makes the factory callable from Java as a static method.
         */
        @JvmStatic
        fun newInstance() = LinearSettingsFragment()
    }
}
