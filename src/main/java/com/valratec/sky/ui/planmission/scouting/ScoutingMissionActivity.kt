package com.valratec.sky.ui.planmission.scouting

import android.content.Context
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.base.PlanMissionActivity
import com.valratec.sky.ui.planmission.base.PlanMissionNameDialogFragment
import com.valratec.sky.ui.planmission.base.PolygonMissionMapFragment

/** Plans a scouting mission: a route of lines over a field, its length set by the flight time or the density. */
class ScoutingMissionActivity : PlanMissionActivity() {

    override val planMissionViewModel: ScoutingMissionViewModel by viewModels()
    override val missionNameDialog: DialogFragment by lazy { PlanMissionNameDialogFragment() }
    override val planningFragment: Fragment by lazy { PolygonMissionMapFragment() }
    override val settingsFragment: Fragment by lazy { ScoutingSettingFragment.newInstance() }

    companion object {
        /** Opens the planner on a new mission, with the wizard's settings when it gives some. */
        @JvmStatic
        fun start(context: Context, patternConfig: PatternConfig?) =
            PlanMissionActivity.start(context, ScoutingMission(), patternConfig)
    }
}
