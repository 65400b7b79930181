package com.valratec.sky.algorithms

import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * How far, in plane units (degrees, about a tenth of a millimeter), a point may lie from a line
 * and still be on it.
 */
private const val ON_LINE_TOLERANCE = 1e-9

fun getX(point: MyLatLng) = point.x

fun getY(point: MyLatLng) = point.y

fun getVertices(polygon: MyPolygon): List<MyLatLng> = polygon.vertices

/**
 * In meters.
 */
fun distance(a: MyLatLng, b: MyLatLng) = MapUtils.distance(a, b)

/**
 * In meters.
 */
fun distanceFrom(pointA: MyLatLng, pointB: MyLatLng) = distance(pointA, pointB)

fun middlePoint(a: MyLatLng, b: MyLatLng) = LineSegment(a, b).middlePoint

/**
 * Whether point lies on segment, within ON_LINE_TOLERANCE.
 */
fun onLineSegment(point: MyLatLng, segment: LineSegment): Boolean {
    val (a, b) = segment
    val cross = (b.x - a.x) * (point.y - a.y) - (b.y - a.y) * (point.x - a.x)
    return abs(cross) <= ON_LINE_TOLERANCE * hypot(b.x - a.x, b.y - a.y) &&
        point.x in min(a.x, b.x) - ON_LINE_TOLERANCE..max(a.x, b.x) + ON_LINE_TOLERANCE &&
        point.y in min(a.y, b.y) - ON_LINE_TOLERANCE..max(a.y, b.y) + ON_LINE_TOLERANCE
}

/**
 * Whether point is inside polygon or on its border, on the plane. mbr, the polygon's rectangle
 * when given, turns away points outside it at once.
 */
fun pointIsInPolygon(polygon: MyPolygon, point: MyLatLng, mbr: Rectangle?): Boolean {
    val t = ON_LINE_TOLERANCE
    if (mbr != null && (point.x !in mbr.minX - t..mbr.maxX + t || point.y !in mbr.minY - t..mbr.maxY + t)) {
        return false
    }
    var inside = false
    for (edge in polygon.edges) {
        if (onLineSegment(point, edge)) return true
        val (a, b) = edge
        if ((a.y > point.y) != (b.y > point.y) &&
            point.x < a.x + (point.y - a.y) * (b.x - a.x) / (b.y - a.y)
        ) {
            inside = !inside
        }
    }
    return inside
}

/**
 * The polygon's vertex nearest origin, with the side of mbr whose middle is nearest origin (the
 * side the lines start from); null when the polygon has no vertices.
 */
fun nearestCardinalPointFrom(polygon: MyPolygon, origin: MyLatLng, mbr: Rectangle): StartVertice? {
    val vertex = polygon.vertices.minByOrNull { distance(it, origin) } ?: return null
    val sides = mapOf(
        CardinalPoints.west to middlePoint(mbr.topLeft, mbr.bottomLeft),
        CardinalPoints.east to middlePoint(mbr.topRight, mbr.bottomRight),
        CardinalPoints.north to middlePoint(mbr.topLeft, mbr.topRight),
        CardinalPoints.south to middlePoint(mbr.bottomLeft, mbr.bottomRight),
    )
    return StartVertice(sides.minBy { distance(it.value, origin) }.key, vertex)
}

/**
 * The pointsCount vertices of polygon nearest point, nearest first.
 */
fun nearestPointsFrom(polygon: MyPolygon, point: MyLatLng, pointsCount: Int): List<MyLatLng> =
    polygon.vertices.sortedBy { distance(it, point) }.take(pointsCount)
