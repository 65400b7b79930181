/*
 * Draws a polygon mission on a MyMapBox map. initMap gives the view model to the map for polygon
 * edits, and only once the map has loaded does it subscribe to the view model's draw, redraw,
 * load, zoom, delete, hint and drone-location events, calling onMapReady last. Each redraw reloads
 * the outline and the route, and adds the grid only for a squares mission.
 */
package com.valratec.sky.ui.planmission.base

import com.valratec.sky.R
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.translate
import com.valratec.sky.helpers.showIf
import com.valratec.sky.maps.MyMapBox
import com.valratec.sky.models.MyPolygon

/**
 * The map of the scouting, squares and mapping planners: the field's polygon, which the user may draw
 * on it, the route, a squares grid.
 */
class PolygonMissionMapFragment : PlanningMapFragment<MyMapBox>() {

    /**
     * Casts on every read, so a host whose view model is not a PolygonBasedMissionPlanViewModel
     * makes the first use throw ClassCastException.
     */
    private val viewModel get() = planMissionViewModel as PolygonBasedMissionPlanViewModel

    override fun initMap() {
        map = MyMapBox(requireContext(), mapView)
        // The view model fills all three listener roles, so vertex edits, point selection and
        // drags on the map reach it.
        map.editPolygon(viewModel, viewModel, viewModel)
        hintTextView.text = translate("tap_the_map_to_mark_the_field")
        // Observers are added inside the load callback so that no event is drawn on a map that is
        // not ready yet.
        map.initMap(requireContext().applicationContext, {
            viewModel.drawMapLiveEvent.observe(viewLifecycleOwner) { drawMission(it) }
            viewModel.redrawMap.observe(viewLifecycleOwner) { drawMission(it) }
            viewModel.onLoadPolygonLiveEvent.observe(viewLifecycleOwner) {
                map.loadPolygon(it, false)
                zoomTo(it)
            }
            viewModel.zoomMapToPolygon.observe(viewLifecycleOwner) { zoomTo(it) }
            viewModel.onDeletePolygonPointClickEvent.observe(viewLifecycleOwner) { map.removeVertex(it) }
            viewModel.showTapToMarkLayout.observe(viewLifecycleOwner) { hintTextView.showIf(it) }
            viewModel.droneLocationUpdate.observe(viewLifecycleOwner) { map.updateDroneLocation(it, null) }
            onMapReady()
        }, null)
    }

    /**
     * Fewer than two points have no extent to fit; with one tapped vertex the camera stays where
     * it is.
     */
    private fun zoomTo(polygon: MyPolygon) {
        if (polygon.points.size >= 2) map.zoomToFitPolygon(polygon)
    }

    /**
     * Redraws wholly from the mission, so after any edit the map matches the view model's copy.
     */
    private fun drawMission(mission: Mission) {
        map.loadPolygon(mission.polygon, false)
        map.loadPolyline(MyPolygon(mission.missionPoints), requireContext().getColor(R.color.white))
        if (mission is SquaresMission) {
            map.loadGridPolyline(mission.gridLines.map { listOf(it.a, it.b) }, mission.gridPoints, requireContext().getColor(R.color.red))
        }
    }
}
