package com.valratec.sky.ui.missions_patterns

/**
 * The wizard's result: the pattern whose planning screen opens, and the settings it starts with.
 */
data class PatternSelected(val pattern: Pattern, val patternConfig: PatternConfig? = null)
