/*
 * The stand-count target, with "stand_count" as its titleKey and its image.
 */
package com.valratec.sky.ui.missions_patterns

import com.valratec.sky.R

object StandCount : Target("stand_count", R.drawable.ic_stand_count)
