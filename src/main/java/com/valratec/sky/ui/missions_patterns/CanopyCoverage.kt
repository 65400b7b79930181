/*
 * The canopy coverage target, with its title key and icon.
 */
package com.valratec.sky.ui.missions_patterns

import com.valratec.sky.R

object CanopyCoverage : Target("canopy_coverage", R.drawable.ic_canopy_coverage)
