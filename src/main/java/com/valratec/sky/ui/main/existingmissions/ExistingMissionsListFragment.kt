/*
 * Shows the saved mission plans and routes each row action. Edit and duplicate open the planning
 * screen in the matching mode, and delete asks for confirmation first. Resume is passed to the
 * view model. The view model pushes the plan list, toast texts, a close event and a pre-flight
 * event as LiveData, each observed against the view lifecycle. Back navigation, from the arrow or
 * the close event, goes to the host when it implements ExistingMissionsListListener.
 */
package com.valratec.sky.ui.main.existingmissions

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.valratec.sky.R
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.ui.planmission.base.PlanMissionActivity
import com.valratec.sky.ui.precheck.PreFlightCheckActivity
import com.valratec.sky.views.DeleteMissionDialog

class ExistingMissionsListFragment : Fragment(R.layout.saved_mission_plans_fragment),
    MissionPlansAdapter.PlanItemClickListener {
    /**
     * Set only while attached and only when the host implements the listener; every use is a safe
     * call, so back actions do nothing otherwise.
     */
    private var fragmentListener: ExistingMissionsListListener? = null
    private val viewModel: ExistingMissionViewModel by viewModels()
    /**
     * Looked up through requireView on first access, so these must not be read before the fragment
     * has a view.
     */
    private val recyclerView: RecyclerView by lazy {
        requireView().findViewById(R.id.plans_recycler_view)
    }
    private val noPlansFoundMessageView: View by lazy {
        requireView().findViewById(R.id.no_plans_found_message)
    }
    private val backArrow: View by lazy {
        requireView().findViewById(R.id.back_nav_arrow)
    }
    private val missionsAdapter = MissionPlansAdapter()
    /**
     * Edit and duplicate differ only in the planning type passed with the same mission.
     */
    override fun onEditMissionButtonClick(mission: Mission) {
        PlanMissionActivity.start(requireContext(), mission, planningType = PlanMissionActivity.PLANNING_TYPE_EDIT)
    }

    override fun onDuplicateMissionButtonClick(mission: Mission) {
        PlanMissionActivity.start(requireContext(), mission, planningType = PlanMissionActivity.PLANNING_TYPE_DUPLICATE)
    }

    override fun onResumeMissionButtonClick(missionWithLogs: MissionWithLogs) {
        viewModel.onResumeMissionButtonClick(missionWithLogs)
    }

    /**
     * The view model deletes only from the dialog's delete listener, so nothing is removed until
     * the user confirms.
     */
    override fun onMissionDeleteClick(mission: Mission) {
        DeleteMissionDialog(requireContext()).apply {
            setOnDeleteClickListener { viewModel.deleteMission(mission) }
            show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        viewModel.missionsPlansListLiveData.observe(viewLifecycleOwner) {
            missionsAdapter.setPlans(it)
            // setPlans runs even for an empty list, so old rows are cleared while the no-plans
            // message is shown.
            if (it.isEmpty()) {
                noPlansFoundMessageView.show()
            } else {
                noPlansFoundMessageView.hide()
            }
        }
        // Loading is requested after the observer is registered, and again each time the view is
        // created.
        viewModel.loadMissionsPlans()

        viewModel.showToastMessage.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }
        viewModel.closeExistingMissionsScreenEvent.observe(viewLifecycleOwner) {
            fragmentListener?.onExistMissionsListBackPressed()
        }
        viewModel.goToPreCheckLiveEvent.observe(viewLifecycleOwner) {
            PreFlightCheckActivity.start(requireContext())
        }
    }

    private fun setupViews() {
        missionsAdapter.setClickListener(this)
        recyclerView.adapter = missionsAdapter
        backArrow.setOnClickListener {
            fragmentListener?.onExistMissionsListBackPressed()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ExistingMissionsListListener) {
            this.fragmentListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the activity it has left.
        fragmentListener = null
    }

    companion object {
        const val PLAN_FILE_NAME = "PLAN_FILE_NAME"
    }
}
