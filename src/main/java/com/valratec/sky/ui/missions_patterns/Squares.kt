/*
 * The squares pattern: one shared instance with its key and drawable.
 */
package com.valratec.sky.ui.missions_patterns

import com.valratec.sky.R

object Squares : Pattern("squares", R.drawable.ic_map_squares)
