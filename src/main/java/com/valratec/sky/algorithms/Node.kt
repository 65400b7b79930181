package com.valratec.sky.algorithms

import com.valratec.sky.models.MyLatLng

/**
 * A point of the detour graph and its edges; two nodes are equal only when they are the same one.
 */
class Node(
    var point: MyLatLng = MyLatLng(),
    val connections: MutableList<Connection> = mutableListOf()
)
