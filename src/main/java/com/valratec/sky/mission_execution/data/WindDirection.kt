/*
 * Wind directions an AircraftState holds; UNKNOWN is its default there.
 */
package com.valratec.sky.mission_execution.data

enum class WindDirection {
    WINDLESS, NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST, UNKNOWN
}
