/*
 * The linear pattern, offered when the wizard's pattern switch is on.
 */
package com.valratec.sky.ui.missions_patterns

import com.valratec.sky.R

object Linear : Pattern("linear", R.drawable.ic_map_linear)
