/*
 * Pairs an integer angle with a list of distances and a maximum intersection count.
 */
package com.valratec.sky.algorithms

data class AngleDistances(
    var angle: Int,
    var distances: List<Double>,
    var maxIntersections: Int
)
