package com.valratec.sky.ui.planmission.base

import com.valratec.sky.data.exceptions.PolygonIntersectionNotAllowedException
import com.valratec.sky.data.exceptions.TakeoffPointIsTooFar
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils

/**
 * The planners whose mission covers a polygon (scouting, squares, mapping). The polygon comes from
 * a field's boundary or a saved mission, and is checked before a route is planned over it.
 */
abstract class PolygonBasedMissionPlanViewModel : MissionPlanViewModel() {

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

    /** These screens select no polygon vertex, so there is no point to delete. */
    override fun onTrashButtonClick() {}
}
