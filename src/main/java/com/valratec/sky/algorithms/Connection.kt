/*
 * Holds a Node together with a Double weight, and both fields are read-only.
 */
package com.valratec.sky.algorithms

data class Connection(
    val node: Node,
    val weight: Double
)
