package com.valratec.sky.algorithms

/**
 * The patterns of a route, each tagged with its zone, and the links between consecutive zones.
 */
class Route(
    var values: MutableList<Pattern> = mutableListOf(),
    val routeZones: MutableList<RouteZone> = mutableListOf()
)
