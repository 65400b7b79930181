package com.valratec.sky.algorithms

import com.valratec.sky.models.MyLatLng

/**
 * The path from the last pattern of zone fromZone to the first of zone toZone.
 */
class RouteZone(
    var fromZone: Int = 0,
    var toZone: Int = 0,
    val values: MutableList<MyLatLng> = mutableListOf()
)
