package com.valratec.sky.ui.planmission.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A planner's settings panel under the map. The subclass inflates its settings into the sliding
 * panel; the panel's arrow slides it down until only the arrow shows, and back up.
 */
abstract class PlanSettingsFragment : Fragment() {

    abstract val planMissionViewModel: MissionPlanViewModel

    private lateinit var settingsSlidingPanel: FrameLayout

    abstract fun inflatePanelWith(inflater: LayoutInflater, settingsSlidingPanel: FrameLayout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        settingsSlidingPanel = FrameLayout(requireContext())
        inflatePanelWith(inflater, settingsSlidingPanel)
        return settingsSlidingPanel
    }

    fun initOpenCloseArrowButton(openCloseArrow: FloatingActionButton) {
        openCloseArrow.setOnClickListener {
            val close = openCloseArrow.rotation == 0f
            openCloseArrow.rotation = if (close) 180f else 0f
            settingsSlidingPanel.translationY = if (close) (settingsSlidingPanel.height - openCloseArrow.bottom).toFloat() else 0f
        }
    }
}
