/*
 * The ViewModel comes from the host activity cast to PlanMissionActivity, so this dialog works
 * only over that activity. The icon follows the type of the mission being planned at each read,
 * and any type other than scouting, squares or mapping gets the linear icon.
 */
package com.valratec.sky.ui.planmission.base

import com.valratec.sky.R
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission

/** Asks for the name of the planning screen's mission, with the mission type's icon. */
class PlanMissionNameDialogFragment : MissionNameDialogFragment() {

    override val missionViewModel: MissionPlanViewModel
        get() = (requireActivity() as PlanMissionActivity).planMissionViewModel

    override val iconResource: Int
        get() = when (missionViewModel._mission) {
            is ScoutingMission -> R.drawable.ic_map_scouting
            is SquaresMission -> R.drawable.ic_map_squares
            is MappingMission -> R.drawable.ic_map_mapping
            else -> R.drawable.ic_map_linear
        }
}
