package com.valratec.sky.utils

import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import org.locationtech.jts.algorithm.Orientation
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Polygon
import org.locationtech.jts.operation.buffer.BufferOp
import org.locationtech.jts.operation.buffer.BufferParameters
import kotlin.math.cos

/**
 * Grows (distance > 0) or shrinks (distance < 0) a polygon by a distance in meters, with mitred
 * corners, on a flat projection around its first point (fields are small). Its points keep their
 * turning direction. A shrink that splits the polygon keeps the largest part; one that leaves
 * nothing gives a polygon without points.
 */
class PolygonBufferUtil {

    fun makeBuffer2(polygon: MyPolygon, distance: Double): MyPolygon {
        val points = polygon.points
        if (points.size < 3) return MyPolygon(points)
        val origin = points[0]
        val metersPerDegree = Math.toRadians(EARTH_RADIUS_METERS)
        val metersPerLngDegree = metersPerDegree * cos(Math.toRadians(origin.latitude))
        val ring = (points + origin).map {
            Coordinate(
                (it.longitude - origin.longitude) * metersPerLngDegree,
                (it.latitude - origin.latitude) * metersPerDegree
            )
        }.toTypedArray()
        val parameters = BufferParameters()
        parameters.joinStyle = BufferParameters.JOIN_MITRE
        val buffer = BufferOp.bufferOp(GeometryFactory().createPolygon(ring), distance, parameters)
        val largest = (0 until buffer.numGeometries).map { buffer.getGeometryN(it) as Polygon }.maxBy { it.area }
        var coordinates = largest.exteriorRing.coordinates.toList()
        if (coordinates.isEmpty()) return MyPolygon()
        if (Orientation.isCCW(coordinates.toTypedArray()) != Orientation.isCCW(ring)) {
            coordinates = coordinates.reversed()
        }
        return MyPolygon(coordinates.dropLast(1).map {
            MyLatLng(origin.latitude + it.y / metersPerDegree, origin.longitude + it.x / metersPerLngDegree)
        })
    }

    private companion object {
        const val EARTH_RADIUS_METERS = 6371009.0
    }
}
