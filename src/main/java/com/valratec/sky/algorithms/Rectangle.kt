package com.valratec.sky.algorithms

import com.valratec.sky.models.MyLatLng

/**
 * The bounding rectangle of points on the algorithms' plane (x the latitude, y the longitude):
 * top is the largest y, left the smallest x. Each read of a corner or the center gives a new
 * point, so the lines that callers build by moving one leave the rectangle as it is.
 */
class Rectangle(
    val minX: Double,
    val maxX: Double,
    val minY: Double,
    val maxY: Double
) {
    val topLeft get() = MyLatLng(minX, maxY)
    val topRight get() = MyLatLng(maxX, maxY)
    val bottomLeft get() = MyLatLng(minX, minY)
    val bottomRight get() = MyLatLng(maxX, minY)
    val center get() = MyLatLng((minX + maxX) / 2, (minY + maxY) / 2)
    val width get() = maxX - minX
    val height get() = maxY - minY

    companion object {
        fun create(points: List<MyLatLng>) = Rectangle(
            points.minOf { it.x },
            points.maxOf { it.x },
            points.minOf { it.y },
            points.maxOf { it.y }
        )
    }
}
