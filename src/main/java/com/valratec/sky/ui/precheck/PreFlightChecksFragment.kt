/*
 * Shows the pre-flight check list bound to the activity's PreFlightCheckViewModel and opens
 * compass calibration in a Dialog from a row's calibrate button. onViewCreated gives the view
 * model the mission MissionManager prepared and runs the first check. startFlightEvent prepares
 * MissionManager for flight, opens FlightActivity and finishes the host activity.
 */
package com.valratec.sky.ui.precheck

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.valratec.sky.databinding.FragmentCompassCalibrationBinding
import com.valratec.sky.databinding.PreCheckFlightFragmentBinding
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.ui.flight.FlightActivity

/**
 * The pre-flight checks of the mission MissionManager prepared. When all systems go, "let's fly"
 * registers the flight's listeners and opens the flight screen.
 */
class PreFlightChecksFragment : Fragment() {

    /**
     * Scoped to the activity, so mission and results outlive the fragment's view, and the
     * calibration dialog binds the same instance.
     */
    private val viewModel: PreFlightCheckViewModel by activityViewModels()
    private val adapter = PreCheckAdapter { showCompassCalibration() }
    private var calibrationDialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PreCheckFlightFragmentBinding.inflate(inflater, container, false)
        // Lets the bound layout follow the view model's LiveData while the view lives.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.preCheckViewModel = viewModel
        binding.preCheckFragment = this
        binding.preCheckRecyclerView.adapter = adapter
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each result replaces the whole list in the adapter.
        viewModel.preCheckResultLiveData.observe(viewLifecycleOwner) { adapter.submit(it.list) }
        viewModel.startFlightEvent.observe(viewLifecycleOwner) {
            MissionManager.instance.prepareToFlight()
            FlightActivity.start(requireContext())
            (activity as? PreFlightCheckActivity)?.finish()
        }
        // Must come before runPreCheck, which does nothing while mission is null.
        viewModel.mission = MissionManager.instance.getPreparedMission()
        viewModel.runPreCheck()
    }

    /**
     * Dismissing here keeps the dialog from outliving the view; its dismiss listener still resets
     * the calibration and runs the checks again.
     */
    override fun onDestroyView() {
        calibrationDialog?.dismiss()
        calibrationDialog = null
        super.onDestroyView()
    }

    fun onBackButtonClick() {
        requireActivity().onBackPressed()
    }

    /**
     * Both buttons only dismiss; the cleanup lives in the dismiss listener, so any way of closing
     * the dialog ends in onCompassCalibrationClosed.
     */
    private fun showCompassCalibration() {
        val binding = FragmentCompassCalibrationBinding.inflate(layoutInflater)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.preCheckViewModel = viewModel
        val dialog = Dialog(requireContext())
        dialog.setContentView(binding.root)
        dialog.setOnDismissListener { viewModel.onCompassCalibrationClosed() }
        binding.doneButton.setOnClickListener { dialog.dismiss() }
        binding.closeButton.setOnClickListener { dialog.dismiss() }
        calibrationDialog = dialog
        dialog.show()
    }
}
