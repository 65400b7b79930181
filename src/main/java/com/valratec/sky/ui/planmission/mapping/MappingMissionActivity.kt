package com.valratec.sky.ui.planmission.mapping

import android.content.Context
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.base.PlanMissionActivity
import com.valratec.sky.ui.planmission.base.PlanMissionNameDialogFragment
import com.valratec.sky.ui.planmission.base.PolygonMissionMapFragment

/** Plans a mapping mission: passes over a whole field, spaced by the photos' overlap. */
class MappingMissionActivity : PlanMissionActivity() {

    override val planMissionViewModel: MappingMissionViewModel by viewModels()
    override val missionNameDialog: DialogFragment by lazy { PlanMissionNameDialogFragment() }
    override val planningFragment: Fragment by lazy { PolygonMissionMapFragment() }
    override val settingsFragment: Fragment by lazy { MappingSettingFragment.newInstance() }

    companion object {
        /** Opens the planner on a new mission, with the wizard's settings when it gives some. */
        @JvmStatic
        fun start(context: Context, patternConfig: PatternConfig?) =
            PlanMissionActivity.start(context, MappingMission(), patternConfig)
    }
}
