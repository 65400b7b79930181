package com.valratec.sky.ui.planmission.base

import com.valratec.sky.data.exceptions.PolygonIntersectionNotAllowedException
import com.valratec.sky.data.exceptions.TakeoffPointIsTooFar
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.maps.Map.DragListener
import com.valratec.sky.maps.Map.PolygonVerticesChangesListener
import com.valratec.sky.maps.Map.SelectPolygonPointListener
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils

/**
 * The planners whose mission covers a polygon (scouting, squares, mapping). The polygon comes from
 * a field's boundary, a saved mission or the user's taps on the map, and is checked before a route
 * is planned over it.
 */
abstract class PolygonBasedMissionPlanViewModel : MissionPlanViewModel(),
    PolygonVerticesChangesListener, SelectPolygonPointListener, DragListener {

    private var selectedPoint: MyLatLng? = null

    /** The selected vertex, for the map to remove. */
    val onDeletePolygonPointClickEvent = SingleLiveEvent<MyLatLng>()

    /** A polygon for the map to show and zoom to. */
    val onLoadPolygonLiveEvent = SingleLiveEvent<MyPolygon>()

    fun isMissionHasReadyPolygon() = _mission.polygon.points.size >= 3

    fun checkPolygonIntersection(polygon: MyPolygon) {
        if (polygon.hasIntersections()) throw PolygonIntersectionNotAllowedException()
    }

    /**
     * The drone must take off within reach of the field: no farther from its nearest vertex than
     * the pre-flight check allows (1000 m for mapping, 500 m otherwise).
     */
    fun checkTakeoffPointDistance(polygon: MyPolygon, takeoffPoint: MyLatLng) {
        val maxDistance = if (_mission is MappingMission) 1000.0 else 500.0
        if (polygon.points.none { MapUtils.distance(it, takeoffPoint) <= maxDistance }) throw TakeoffPointIsTooFar()
    }

    override fun onLoadPolygonFromFieldEvent(polygon: MyPolygon) {
        super.onLoadPolygonFromFieldEvent(polygon)
        onLoadPolygonLiveEvent.postValue(polygon)
    }

    override fun isMissionReadyToSave() = isMissionReadyToFly()

    override fun onTrashButtonClick() {
        selectedPoint?.let {
            onDeletePolygonPointClickEvent.postValue(it)
            onDragPointUnselected(it)
        }
    }

    override fun onDragPointSelected(draggedPointLocation: MyLatLng) {
        selectedPoint = draggedPointLocation
        showDeletePolygonPointButton.postValue(true)
    }

    override fun onDragPointUnselected(draggedPointLocation: MyLatLng) {
        selectedPoint = null
        showDeletePolygonPointButton.postValue(false)
    }

    override fun onNewVertexAdded(propertyPolygon: List<MyLatLng>, newAddedVertex: MyLatLng) =
        onPolygonDrawn(propertyPolygon)

    override fun onVertexRemoved(propertyPolygon: List<MyLatLng>, removedVertex: MyLatLng) =
        onPolygonDrawn(propertyPolygon)

    override fun onPolygonPointDragged(originalPoint: MyLatLng, draggedPoint: MyLatLng) {
        if (selectedPoint == originalPoint) selectedPoint = draggedPoint
        onPolygonDrawn(_mission.polygon.points.map { if (it == originalPoint) draggedPoint else it })
    }

    override fun onPolygonDragged(points: List<MyLatLng>) {}

    override fun onTakeoffDragged(originalTakeoffPoint: MyLatLng, draggedTakeoffPoint: MyLatLng) {}

    /**
     * The outline as the user draws it. The tap hint shows while it is empty; the old route is
     * cleared, and a new one is planned once it has three vertices.
     */
    private fun onPolygonDrawn(points: List<MyLatLng>) {
        _mission.polygon.points = ArrayList(points)
        _mission.missionPoints = listOf()
        showTapToMarkLayout.postValue(points.isEmpty())
        redrawMap.postValue(_mission)
        refreshCoveredAreaBarText()
        calculateMission()
    }
}
