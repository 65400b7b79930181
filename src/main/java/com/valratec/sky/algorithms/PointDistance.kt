/*
 * Pairs a point with a distance, and as a data class its equality compares both values.
 */
package com.valratec.sky.algorithms

import com.valratec.sky.models.MyLatLng

data class PointDistance(
    val point: MyLatLng,
    val distance: Double
)
