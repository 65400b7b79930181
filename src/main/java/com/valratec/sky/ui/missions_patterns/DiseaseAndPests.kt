/*
 * The disease and pests target, with its title key and icon.
 */
package com.valratec.sky.ui.missions_patterns

import com.valratec.sky.R

object DiseaseAndPests : Target("disease_and_pests", R.drawable.ic_disease_and_pests)
