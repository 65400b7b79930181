/*
 * Two pattern modes whose entries carry no data beyond their names.
 */
package com.valratec.sky.algorithms

enum class PatternMode {
    mapping,
    scouting,
}
