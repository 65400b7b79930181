/*
 * Binds the scouting mission settings panel to a view model shared with the activity. It inflates
 * the settings layout into the sliding panel, sends seeker changes to the view model and mirrors
 * mission data back into the seekers. settingBinding is lateinit, so inflatePanelWith has to have
 * run before the observers in onViewCreated and initListeners touch it. While the route angle is
 * being optimized, a non-cancelable searching dialog is shown. When the angle arrives, it is
 * applied with the seek listener detached.
 */
package com.valratec.sky.ui.planmission.scouting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import com.valratec.sky.R
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.result.Result
import com.valratec.sky.databinding.SettingsValuesLayoutBinding
import com.valratec.sky.ui.planmission.base.PlanSettingsFragment
import com.valratec.sky.views.ParameterSeekerV2
import com.valratec.sky.views.SearchingRouteDialog
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.SeekParams
import timber.log.Timber

class ScoutingSettingFragment : PlanSettingsFragment() {

    /**
     * activityViewModels returns the instance scoped to the hosting activity, so other fragments
     * of the same activity see the same mission state.
     */
    override val planMissionViewModel: ScoutingMissionViewModel by activityViewModels()
    lateinit var settingBinding: SettingsValuesLayoutBinding

    companion object {
        @JvmStatic
        fun newInstance() = ScoutingSettingFragment()
    }

    /**
     * Kept so it can be closed when the optimized angle arrives or when the view is destroyed.
     */
    var searchingRouteDialog: SearchingRouteDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The seekers hold whole numbers, so toInt truncates height, flight time and speed toward
        // zero, e.g. 45.9 m becomes 45.
        planMissionViewModel.missionLiveData.observe(viewLifecycleOwner) { mission ->
            if (mission is ScoutingMission) {
                settingBinding.droneHeightSeeker.value = mission.capturingHeightMeters.toInt()
                settingBinding.missionTimeSeeker.value = mission.flightTimeMinutes.toInt()
                settingBinding.droneSpeedSeeker.value = mission.speedKph.toInt()
                settingBinding.shootingIntervalSeeker.value = mission.photoShootTimeInterval
                settingBinding.densitySeeker.value = mission.density
            }
        }
        initListeners()
        // This refresh updates only mission time and density. For example, 1769 s gives 29 min
        // with remainder 29, so it stays 29, while 1770 s gives 29 plus 1, so it becomes 30.
        planMissionViewModel.refreshMissionData.observe(viewLifecycleOwner) { mission ->
            if (mission is ScoutingMission) {
                Timber.d("refreshMissionData event, $mission")
                // Mission time in whole minutes, rounded to the nearest minute
                settingBinding.missionTimeSeeker.value =
                    (mission.missionTimeSeconds / 60) + if ((mission.missionTimeSeconds % 60) >= 30) 1 else 0
                settingBinding.densitySeeker.value = mission.density
            }
        }
    }

    /**
     * Closes any open searching dialog and drops the reference, so it is not held after the view
     * is gone.
     */
    override fun onDestroyView() {
        searchingRouteDialog?.dismiss()
        searchingRouteDialog = null
        super.onDestroyView()
    }

    override fun inflatePanelWith(
        inflater: LayoutInflater,
        settingsSlidingPanel: FrameLayout
    ) {
        // Attaches to the panel immediately. The binding gets the view model and the view
        // lifecycle owner, so data-binding expressions in the layout can observe LiveData.
        settingBinding =
            SettingsValuesLayoutBinding.inflate(inflater, settingsSlidingPanel, true)
                .apply {
                    setMissionPlanViewModel(planMissionViewModel)
                    lifecycleOwner = viewLifecycleOwner
                }
        initOpenCloseArrowButton(settingBinding.openCloseArrow)
    }

    private fun initListeners() {
        // Mission time is sent only when the user releases the thumb, not on every intermediate
        // step.
        settingBinding.missionTimeSeeker.setSeekerListener(
            object : ParameterSeekerV2.ParameterSeekerV2Listener() {
                override fun onSeeking(seekParams: SeekParams) {
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                    planMissionViewModel.onMissionTimeChange(settingBinding.missionTimeSeeker.value.toInt())
                }
            })
        settingBinding.densitySeeker.setSeekerListener(
            object : ParameterSeekerV2.ParameterSeekerV2Listener() {
                override fun onSeeking(seekParams: SeekParams) {
                    // Only user drags are forwarded, so values set by the mission observers do not
                    // loop back into onDensityChange.
                    if (seekParams.fromUser) {
                        planMissionViewModel.onDensityChange(settingBinding.densitySeeker.value.toInt())
                    }
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                }
            })
        // Speed, height and interval use the shared helper below, which forwards every progress
        // change without checking fromUser.
        settingBinding.droneSpeedSeeker.setProgressListener {
            planMissionViewModel.onDroneSpeedChange(it)
        }
        settingBinding.droneHeightSeeker.setProgressListener {
            planMissionViewModel.onDroneHeightChange(it)
        }
        settingBinding.shootingIntervalSeeker.setProgressListener {
            planMissionViewModel.onShootingIntervalSeekerChange(it)
        }

        // Kept in a variable so the optimized-angle observer can detach it and then reattach the
        // same instance.
        val routeAngleSeekBarListener = object : ParameterSeekerV2.ParameterSeekerV2Listener() {
            override fun onSeeking(seekParams: SeekParams) {
                planMissionViewModel.onRouteAngleChange(seekParams.progress)
                settingBinding.rotationAngleTextView.text =
                    getString(R.string.angle_x_degrees, seekParams.progress)
            }
        }
        settingBinding.rotationSeekBar.setOnSeekChangeListener(routeAngleSeekBarListener)
        settingBinding.rotationPlusButton.setOnClickListener {
            // Steps one degree at a time and ignores presses that would pass the seek bar's max or
            // min, e.g. at max a plus press does nothing.
            if (settingBinding.rotationSeekBar.progressFloat + 1 <= settingBinding.rotationSeekBar.max) {
                settingBinding.rotationSeekBar.setProgress(settingBinding.rotationSeekBar.progressFloat + 1)
            }
        }
        settingBinding.rotationMinusButton.setOnClickListener {
            if (settingBinding.rotationSeekBar.progressFloat - 1 >= settingBinding.rotationSeekBar.min) {
                settingBinding.rotationSeekBar.setProgress(settingBinding.rotationSeekBar.progressFloat - 1)
            }
        }
        settingBinding.optimizeRotationButton.setOnClickListener {
            planMissionViewModel.onOptimizeRouteAngleClick()
        }

        // Success applies the angle and closes the dialog if it is showing. Loading creates and
        // shows a fresh dialog each time.
        planMissionViewModel.optimizedAngle.observe(viewLifecycleOwner) { result ->
            if (result is Result.Success) {
                // Detach the listener so setting the optimized angle doesn't report a user change
                settingBinding.rotationSeekBar.setOnSeekChangeListener(null)
                settingBinding.rotationSeekBar.setProgress(result.data.toFloat())
                settingBinding.rotationAngleTextView.text =
                    getString(R.string.angle_x_degrees, result.data)
                settingBinding.rotationSeekBar.setOnSeekChangeListener(routeAngleSeekBarListener)
                if (searchingRouteDialog?.isShowing == true) {
                    searchingRouteDialog?.animateAndDissmess()
                    searchingRouteDialog = null
                }

            } else if (result is Result.Loading) {
                // Non-cancelable, so the user cannot dismiss it while the search runs; it closes
                // only through the Success branch or onDestroyView.
                searchingRouteDialog = SearchingRouteDialog(requireContext())
                    .apply { setCancelable(false) }
                searchingRouteDialog?.show()
            }
        }

        planMissionViewModel.patternConfigLiveData.observe(viewLifecycleOwner) { config ->
            if (config?.maxHeight != null && config.minHeight != null) {
                settingBinding.droneHeightSeeker.setMax(config.maxHeight!!)
                settingBinding.droneHeightSeeker.setMin(config.minHeight!!)
            }
        }
    }

    /**
     * Adapts a plain Int lambda to the seeker listener, forwarding only onSeeking progress.
     */
    private fun ParameterSeekerV2.setProgressListener(listener: (Int) -> Unit) {
        setSeekerListener(object : ParameterSeekerV2.ParameterSeekerV2Listener() {
            override fun onSeeking(seekParams: SeekParams) {
                listener(seekParams.progress)
            }
        })
    }
}
