package com.valratec.sky.models

/**
 * A straight segment from a to b, on a plane where x is the latitude and y the longitude.
 */
data class LineSegment(val a: MyLatLng, val b: MyLatLng) {

    /**
     * Halfway between a and b on the plane; a new point on every read.
     */
    val middlePoint: MyLatLng
        get() = MyLatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2)

    fun intersection(lineSegment: LineSegment): MyLatLng? = getIntersectionPoint(lineSegment)

    /**
     * Where this segment and lineSegment cross, or null when they are parallel or don't meet.
     * Touching at an end point counts only when checkIfIPIsBetweenPoints is true; with false only
     * a crossing inside both segments counts, so edges that share a vertex don't intersect.
     */
    fun getIntersectionPoint(lineSegment: LineSegment, checkIfIPIsBetweenPoints: Boolean = true): MyLatLng? {
        val dx = b.latitude - a.latitude
        val dy = b.longitude - a.longitude
        val ex = lineSegment.b.latitude - lineSegment.a.latitude
        val ey = lineSegment.b.longitude - lineSegment.a.longitude
        val denominator = dx * ey - dy * ex
        if (denominator == 0.0) return null
        val fx = lineSegment.a.latitude - a.latitude
        val fy = lineSegment.a.longitude - a.longitude
        val t = (fx * ey - fy * ex) / denominator
        val u = (fx * dy - fy * dx) / denominator
        val inside = if (checkIfIPIsBetweenPoints) {
            t in 0.0..1.0 && u in 0.0..1.0
        } else {
            t > 0.0 && t < 1.0 && u > 0.0 && u < 1.0
        }
        return if (inside) MyLatLng(a.latitude + t * dx, a.longitude + t * dy) else null
    }
}
