/*
 * The scouting pattern: one shared instance with its key and drawable.
 */
package com.valratec.sky.ui.missions_patterns

import com.valratec.sky.R

object Scouting : Pattern("scouting", R.drawable.ic_map_scouting)
