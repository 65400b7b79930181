/*
 * The mapping pattern, offered when the wizard's pattern switch is on.
 */
package com.valratec.sky.ui.missions_patterns

import com.valratec.sky.R

object Mapping : Pattern("mapping", R.drawable.ic_map_mapping)
