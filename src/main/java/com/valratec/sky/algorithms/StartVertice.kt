package com.valratec.sky.algorithms

import com.valratec.sky.models.MyLatLng

/**
 * Where a route starts: the polygon's vertex nearest the takeoff point, and the side of the
 * polygon's rectangle that the lines start from.
 */
class StartVertice(
    var cardinal: CardinalPoints,
    val point: MyLatLng
)
