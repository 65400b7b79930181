package com.valratec.sky.ui.planmission.linear

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.showIf
import com.valratec.sky.maps.LinearPatternMap
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.planmission.base.PlanningMapFragment
import com.valratec.sky.utils.dpToPx

/**
 * The linear planner's map: the user taps the line's points, moves and deletes them, and sees the
 * corridor with the route; a hint asks for the next point.
 */
class LinearMissionMapFragment : PlanningMapFragment<LinearPatternMap>() {

    private val viewModel get() = planMissionViewModel as LinearMissionViewModel
    private lateinit var hintTextView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mapView = super.onCreateView(inflater, container, savedInstanceState)
        hintTextView = TextView(requireContext()).apply {
            setBackgroundColor(Color.argb(204, 38, 50, 56))
            setTextColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
            hide()
        }
        return FrameLayout(requireContext()).apply {
            addView(mapView)
            addView(hintTextView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            ).apply { bottomMargin = 160.dpToPx() })
        }
    }

    override fun initMap() {
        map = LinearPatternMap(requireContext(), mapView)
        map.linearMapListener = viewModel
        map.linearMapDragListener = viewModel
        map.initMap(object : LinearPatternMap.MapInitCompleteCallback {
            override fun onMapInitComplete() {
                viewModel.drawMapLiveEvent.observe(viewLifecycleOwner) { drawMission(it as LinearMission) }
                viewModel.redrawMap.observe(viewLifecycleOwner) {
                    loadPoints((it as LinearMission).linearPointsList)
                    drawMission(it)
                }
                viewModel.onLoadLinearPointsLiveEvent.observe(viewLifecycleOwner) { loadPoints(it) }
                viewModel.onDeleteLinearPointClickEvent.observe(viewLifecycleOwner) { map.removePoint(it) }
                viewModel.droneLocationUpdate.observe(viewLifecycleOwner) { map.updateDroneLocation(it) }
                viewModel.tapTheNextLinearPointVisibility.observe(viewLifecycleOwner) { hintTextView.showIf(it) }
                viewModel.tapTheNextLinearPointText.observe(viewLifecycleOwner) { hintTextView.text = it }
                onMapReady()
            }
        })
    }

    private fun loadPoints(points: List<MyLatLng>) {
        map.resetMap()
        map.loadNewLinearPoints(points, true)
        if (points.size >= 2) map.zoomToFitPoints(points)
    }

    private fun drawMission(mission: LinearMission) {
        map.drawPath(mission.missionPoints)
        map.drawPolygons(listOf(mission.outsidePolygon))
    }
}
