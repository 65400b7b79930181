package com.valratec.sky.algorithms

import com.valratec.sky.models.MyLatLng

/**
 * A route's points in flying order and its length in meters.
 */
class RouteDistance(
    var route: List<MyLatLng>,
    var distance: Double
)
