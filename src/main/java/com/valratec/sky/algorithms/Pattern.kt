package com.valratec.sky.algorithms

import com.valratec.sky.models.MyLatLng

/**
 * One leg of a route, from one point to another inside a zone; points holds the detour that keeps
 * the way to it inside the polygon.
 */
class Pattern(
    var zone: Int = 0,
    var from: MyLatLng = MyLatLng(),
    var to: MyLatLng = MyLatLng(),
    val points: MutableList<MyLatLng> = mutableListOf()
)
