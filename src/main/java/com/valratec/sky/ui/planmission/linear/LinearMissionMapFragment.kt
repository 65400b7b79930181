/*
 * Links the linear planner's view model to a LinearPatternMap. The view model receives the map's
 * taps and drags, and once the map reports its init complete the fragment subscribes to the view
 * model's events and then calls onMapReady. A redraw reloads the line's points before drawing the
 * route and corridor, while a plain draw event leaves the points as they are.
 */
package com.valratec.sky.ui.planmission.linear

import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.helpers.showIf
import com.valratec.sky.maps.LinearPatternMap
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.planmission.base.PlanningMapFragment

/**
 * The linear planner's map: the user taps the line's points, moves and deletes them, and sees the
 * corridor with the route; a hint asks for the next point.
 */
class LinearMissionMapFragment : PlanningMapFragment<LinearPatternMap>() {

    /**
     * Casts on every read, so a host with another view model type throws ClassCastException on
     * first use.
     */
    private val viewModel get() = planMissionViewModel as LinearMissionViewModel

    override fun initMap() {
        map = LinearPatternMap(requireContext(), mapView)
        map.linearMapListener = viewModel
        map.linearMapDragListener = viewModel
        map.initMap(object : LinearPatternMap.MapInitCompleteCallback {
            override fun onMapInitComplete() {
                viewModel.drawMapLiveEvent.observe(viewLifecycleOwner) { drawMission(it as LinearMission) }
                // Unlike drawMapLiveEvent, this also reloads the points, for when the mission's
                // points changed without the map doing it.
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

    /**
     * The map is cleared first so the new points replace the old ones rather than adding to them;
     * a single point is loaded but not zoomed to, since fitting needs at least two.
     */
    private fun loadPoints(points: List<MyLatLng>) {
        map.resetMap()
        map.loadNewLinearPoints(points, true)
        if (points.size >= 2) map.zoomToFitPoints(points)
    }

    /**
     * The route is drawn from missionPoints and the corridor from outsidePolygon, each replacing
     * what the map drew before only as far as drawPath and drawPolygons do so.
     */
    private fun drawMission(mission: LinearMission) {
        map.drawPath(mission.missionPoints)
        map.drawPolygons(listOf(mission.outsidePolygon))
    }
}
