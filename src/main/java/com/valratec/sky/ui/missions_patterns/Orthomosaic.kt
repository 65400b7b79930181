/*
 * Declares the Orthomosaic target singleton with its title key and map icon.
 */
package com.valratec.sky.ui.missions_patterns

import com.valratec.sky.R

object Orthomosaic : Target("orthomosaic", R.drawable.ic_map_ortho)
