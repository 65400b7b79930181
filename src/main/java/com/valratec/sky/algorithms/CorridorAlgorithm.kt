package com.valratec.sky.algorithms

import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.tan

/**
 * A linear mission's corridor along a line of points. outsidePolygon is the line widened by
 * width meters, half on each side, with mitred bends. path zigzags from one side of the corridor
 * to the other, each leg at angle degrees to the line (kept within 1..89), so a leg moves
 * width / tan(angle) meters along it; the path's points are where it turns.
 */
class CorridorAlgorithm(private val width: Double, private val angle: Int) {

    var path: List<MyLatLng> = emptyList()
        private set

    var outsidePolygon = MyPolygon()
        private set

    fun calculateAlgorithm(points: List<MyLatLng>) {
        if (points.size < 2) {
            path = points.toList()
            outsidePolygon = MyPolygon()
            return
        }
        val headings = points.zipWithNext { a, b -> MapUtils.computeHeading(a, b) }
        val left = mutableListOf<MyLatLng>()
        val right = mutableListOf<MyLatLng>()
        for ((i, point) in points.withIndex()) {
            val before = headings[maxOf(i - 1, 0)]
            val after = headings[min(i, headings.size - 1)]
            val turn = (after - before + 540) % 360 - 180
            val heading = before + turn / 2
            // A mitre grows with the turn; at most a full width from the line.
            val offset = min(width / 2 / cos(Math.toRadians(abs(turn) / 2)), width)
            left.add(MapUtils.computeOffset(point, offset, heading - 90))
            right.add(MapUtils.computeOffset(point, offset, heading + 90))
        }
        outsidePolygon = MyPolygon(left + right.reversed())
        // A corridor of no width (the wizard's dense coverage) is flown along the line itself.
        if (width <= 0.0) {
            path = points.toList()
            return
        }

        val lengths = points.zipWithNext { a, b -> MapUtils.distance(a, b) }
        val totalLength = lengths.sum()
        val legLength = width / tan(Math.toRadians(angle.coerceIn(1, 89).toDouble()))
        val legs = ceil(totalLength / legLength).toInt().coerceAtLeast(1)
        path = (0..legs).map { leg ->
            // Where along the line this turn is, and on which segment.
            var along = totalLength * leg / legs
            var segment = 0
            while (segment < lengths.size - 1 && along > lengths[segment]) {
                along -= lengths[segment]
                segment++
            }
            val onLine = MapUtils.computeOffset(points[segment], along, headings[segment])
            val side = if (leg % 2 == 0) -90 else 90
            MapUtils.computeOffset(onLine, width / 2, headings[segment] + side)
        }
    }
}
