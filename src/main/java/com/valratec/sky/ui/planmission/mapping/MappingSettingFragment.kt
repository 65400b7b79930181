/*
 * Drives the settings panel of a mapping mission by binding the inflated layout to the
 * activity-shared MappingMissionViewModel. It mirrors the view model's live data into the seekers,
 * chips and texts: the connected drone, the mission values, the optimized route angle and the
 * height limits. User changes go back to the view model's handlers. settingBinding is lateinit and
 * set only in inflatePanelWith, so that call must come before onViewCreated registers observers
 * and listeners. A dialog shown while the optimized angle loads is closed on success or when the
 * view is destroyed.
 */
package com.valratec.sky.ui.planmission.mapping

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import com.valratec.sky.R
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.result.Result
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.SettingsValuesLayoutMappingPatternBinding
import com.valratec.sky.drone_control.DroneSpecs
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.ui.planmission.base.PlanSettingsFragment
import com.valratec.sky.views.ParameterSeekerV2
import com.valratec.sky.views.SearchingRouteDialog
import com.warkiz.widget.SeekParams
import com.warkiz.widget.SizeUtils
import dji.common.product.Model
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip

class MappingSettingFragment : PlanSettingsFragment() {

    /**
     * Scoped to the activity, so every fragment of that activity that asks for it gets the same
     * instance.
     */
    override val planMissionViewModel: MappingMissionViewModel by activityViewModels()

    companion object {
        @JvmStatic
        fun newInstance() =
            MappingSettingFragment()
    }

    /**
     * Reading this before inflatePanelWith assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var settingBinding:SettingsValuesLayoutMappingPatternBinding
    /**
     * Non-null only after a Loading result has shown a dialog; it is cleared again on success and
     * in onDestroyView.
     */
    var searchingRouteDialog: SearchingRouteDialog? = null

    override fun inflatePanelWith(inflater: LayoutInflater, settingsSlidingPanel: FrameLayout) {
        // Passing true attaches the inflated views straight to the sliding panel.
        settingBinding = SettingsValuesLayoutMappingPatternBinding.inflate(inflater, settingsSlidingPanel, true)
        settingBinding.setMissionPlanViewModel(planMissionViewModel)

        // Lets LiveData used in the layout's binding expressions follow the view's lifecycle.
        settingBinding.lifecycleOwner = viewLifecycleOwner
        initOpenCloseArrowButton(settingBinding.openCloseArrow)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null model means no drone is connected. The user then picks from the chips,
        // preselected from the mission's stored droneModel. Otherwise the chips are hidden and the
        // connected model's name is shown.
        planMissionViewModel.droneConnectedModelLivaData.observe(viewLifecycleOwner, { droneModel ->
            if (droneModel==null) {
                settingBinding.dronesChipsGroupFilter.show()
                settingBinding.connectedDroneText.hide()
                // Models outside the four listed cases leave the chip selection unchanged.
                when((planMissionViewModel._mission as MappingMission).droneModel){
                    DroneSpecs.MAVIC_2_PRO->    settingBinding.dronesChipsGroupFilter.check(R.id.mavic2pro)
                    DroneSpecs.PHANTOM_4_PRO_V2->    settingBinding.dronesChipsGroupFilter.check(R.id.phantom4pro)
                    DroneSpecs.PHANTOM_4_RTK->    settingBinding.dronesChipsGroupFilter.check(R.id.phantom4rtk)
                    DroneSpecs.MAVIC_AIR_2S->    settingBinding.dronesChipsGroupFilter.check(R.id.air2s)
                    else -> {}
                }

            }
            else {
                settingBinding.dronesChipsGroupFilter.hide()
                settingBinding.connectedDroneText.show()
                // Unlisted models fall back to a translated unknown-model text.
                when (droneModel) {
                    DroneSpecs.MAVIC_2_PRO -> settingBinding.connectedDroneText.setText("Mavic 2 pro")
                    DroneSpecs.PHANTOM_4_PRO_V2 -> settingBinding.connectedDroneText.setText("Phantom 4 pro v2")
                    DroneSpecs.PHANTOM_4_RTK -> settingBinding.connectedDroneText.setText("Phantom 4 RTK")
                    DroneSpecs.MAVIC_AIR_2S -> settingBinding.connectedDroneText.setText("Air 2s")
                    else -> settingBinding.connectedDroneText.setText("unknown_drone_model".translate())
                }
            }
        })


        planMissionViewModel.missionLiveData.observe(viewLifecycleOwner){
            (it as? MappingMission)?.let {mission->

                settingBinding.heightSeeker.setValue(mission.capturingHeightMeters.toInt())
                // Overlaps are held as fractions and shown as percents, and toInt truncates: 0.755
                // becomes 75.
                settingBinding.frontOverlapSeeker.setValue((mission.frontImageOverlap*100).toInt())
                settingBinding.sideOverlapSeeker.setValue((mission.sideImageOverlap*100).toInt())
            }
        }
        // The info icon next to the drone name explains the drone choice in a tooltip.
        settingBinding.droneNameInfoInfo.setOnClickListener {
            showInfoTooltip(it,"select_drone_you_plan_to_work_with".translate())
        }
        initListeners()
    }

    /**
     * Dismissing before super keeps a loading dialog from outliving the view that opened it.
     */
    override fun onDestroyView() {
        searchingRouteDialog?.dismiss()
        searchingRouteDialog = null
        super.onDestroyView()
    }

    /**
     * Builds a tooltip up to 200dp wide that points at the anchor and is shown inside the panel
     * root with LEFT gravity. It closes after 5000 ms or on any touch, and that touch is consumed.
     */
    private fun showInfoTooltip(anchor:View,text:String){
        val modeTooltip = Tooltip.Builder(requireActivity())
            .anchor(anchor, 0, 0, true)
            .text(text)
            .styleId(R.style.SquaresSettingsTooltip)
            .maxWidth(SizeUtils.dp2px(requireContext(), 200f))
            .arrow(true)
            .floatingAnimation(Tooltip.Animation.SLOW)
            .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
            .showDuration(5000)
            .fadeDuration(200L)
            .overlay(true)
            .create().doOnHidden {

            }.doOnFailure {

            }.doOnShown {

            }
        modeTooltip.show(settingBinding.root,
            Tooltip.Gravity.LEFT, true);

    }



    private fun initListeners(){

        // The height seeker's progress goes unchanged to onDroneHeightChange.
        settingBinding.heightSeeker.setSeekerListener(object :
            ParameterSeekerV2.ParameterSeekerV2Listener() {
            override fun onSeeking(seekParams: SeekParams) {
                planMissionViewModel.onDroneHeightChange(seekParams.progress)
            }
        })

        // Kept in a local so the observer below can detach it and attach the same object again.
        val listener = object : ParameterSeekerV2.ParameterSeekerV2Listener() {
            override fun onSeeking(seekParams: SeekParams) {
               planMissionViewModel.onRouteAngleChange(seekParams.progress)
                // The angle label is rewritten on every change, so it always matches the seek bar.
                settingBinding.rotationAngleTextView.text =getString(R.string.angle_x_degrees,seekParams.progress)
            }
        }
        settingBinding.rotationSeekBar.setOnSeekChangeListener(listener)

        // Steps by one degree; at the maximum the click does nothing, because the new value would
        // exceed max.
        settingBinding.rotationPlusButton.setOnClickListener {
            val newValue = settingBinding.rotationSeekBar.progressFloat+1
            if (newValue<=settingBinding.rotationSeekBar.max){
                settingBinding.rotationSeekBar.setProgress(newValue)
            }
        }
        // Mirrors the plus button: at the minimum the click is ignored.
        settingBinding.rotationMinusButton.setOnClickListener {
            val newValue = settingBinding.rotationSeekBar.progressFloat-1
            if (newValue >= settingBinding.rotationSeekBar.min){
                settingBinding.rotationSeekBar.setProgress(newValue)
            }
        }

        // The computed angle comes back through the optimizedAngle observer below, not from this
        // call.
        settingBinding.optimizeRotationButton.setOnClickListener {
            planMissionViewModel.onOptimizeRouteAngleClick()
        }

        // Loading opens a non-cancelable dialog. Success applies the angle and closes the dialog.
        // Error changes nothing.
        planMissionViewModel.optimizedAngle.observe(viewLifecycleOwner){result->
            when(result){
                is Result.Success ->{
                    // Detach the listener so the programmatic update is not reported back as a user change
                    settingBinding.rotationSeekBar.setOnSeekChangeListener(null)
                    // Set while the listener is detached, so onRouteAngleChange is not called for
                    // this value.
                    settingBinding.rotationSeekBar.setProgress(result.data.toFloat())
                    settingBinding.rotationAngleTextView.text =getString(R.string.angle_x_degrees,result.data)
                    // Reattaches the same listener, so later user drags and plus/minus clicks
                    // reach the view model again.
                    settingBinding.rotationSeekBar.setOnSeekChangeListener(listener)

                    // The dialog is animated away only if it is still showing; the reference is
                    // dropped afterwards.
                    if (searchingRouteDialog?.isShowing == true) {
                        searchingRouteDialog?.animateAndDissmess()
                        searchingRouteDialog = null
                    }

                }
                is Result.Loading ->{
                   // A new dialog is created for each Loading result, and it cannot be cancelled
                   // by the user.
                   searchingRouteDialog = SearchingRouteDialog(requireContext()).apply {
                        setCancelable(false)
                    }
                    searchingRouteDialog?.show()
                }
                is Result.Error -> {}
            }

        }

        // Overlap seekers report integer percents, the same scale the mission observer writes into
        // them.
        setProgressListener(settingBinding.sideOverlapSeeker) {
            planMissionViewModel.onSideOverlapChange(it)
        }

        setProgressListener(settingBinding.frontOverlapSeeker) {
            planMissionViewModel.onFrontOverlapChange(it)
        }


        // Chip ids map to DJI Model values; any other id, including none checked, is ignored.
        settingBinding.dronesChipsGroupFilter.setOnCheckedChangeListener{_, id->
            when(id){
                R.id.mavic2pro ->    planMissionViewModel.onUserSelectDrone(Model.MAVIC_2_PRO)
                R.id.phantom4pro ->    planMissionViewModel.onUserSelectDrone(Model.PHANTOM_4_PRO_V2)
                R.id.phantom4rtk ->    planMissionViewModel.onUserSelectDrone(Model.PHANTOM_4_RTK)
                R.id.air2s ->    planMissionViewModel.onUserSelectDrone(Model.DJI_AIR_2S)
            }
        }

        // Limits are applied only when both bounds are present; otherwise the seeker keeps its
        // previous range.
        planMissionViewModel.patternConfigLiveData.observe(viewLifecycleOwner){patternConfig->
            if (patternConfig!=null && patternConfig.maxHeight!=null && patternConfig.minHeight!=null){
                settingBinding.heightSeeker.max = patternConfig.maxHeight!!
                settingBinding.heightSeeker.min = patternConfig.minHeight!!
            }
        }

    }


    /**
     * Wraps a plain lambda as a seeker listener that receives only the integer progress of each
     * change.
     */
    private fun setProgressListener(seeker:ParameterSeekerV2,listener:(value:Int)->Unit ){
        seeker.setSeekerListener(object: ParameterSeekerV2.ParameterSeekerV2Listener(){
            override fun onSeeking(seekParams: SeekParams) {
                listener(seekParams.progress)
            }
        })
    }
}
