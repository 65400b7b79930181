package com.valratec.sky.algorithms

import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng

/**
 * A squares mission's grid: its lines clipped to the field and the squares' center points.
 */
class Grid(
    var lines: List<LineSegment>,
    val points: List<MyLatLng>
)
