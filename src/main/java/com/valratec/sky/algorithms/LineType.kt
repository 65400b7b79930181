/*
 * Four line kinds whose entries carry no data beyond their names.
 */
package com.valratec.sky.algorithms

enum class LineType {
    route,
    normal,
    midLine,
    grid,
}
