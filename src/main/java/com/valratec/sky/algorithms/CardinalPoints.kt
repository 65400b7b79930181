/*
 * Enumerates the four compass directions as lowercase constants.
 */
package com.valratec.sky.algorithms

enum class CardinalPoints {
    west,
    east,
    north,
    south,
}
