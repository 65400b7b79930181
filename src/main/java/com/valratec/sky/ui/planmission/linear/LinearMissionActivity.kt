package com.valratec.sky.ui.planmission.linear

import android.content.Context
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.base.PlanMissionActivity
import com.valratec.sky.ui.planmission.base.PlanMissionNameDialogFragment

/** Plans a linear mission: a corridor along a line of points the user taps. */
class LinearMissionActivity : PlanMissionActivity() {

    override val planMissionViewModel: LinearMissionViewModel by viewModels()
    override val missionNameDialog: DialogFragment by lazy { PlanMissionNameDialogFragment() }
    override val planningFragment: Fragment by lazy { LinearMissionMapFragment() }
    override val settingsFragment: Fragment by lazy { LinearSettingsFragment.newInstance() }

    companion object {
        /** Opens the planner on a new mission, with the wizard's settings when it gives some. */
        @JvmStatic
        fun start(context: Context, patternConfig: PatternConfig?) =
            PlanMissionActivity.start(context, LinearMission(), patternConfig)
    }
}
