/*
 * Declares the OtherCrop singleton, a Crop with a title key and icon.
 */
package com.valratec.sky.ui.missions_patterns

import com.valratec.sky.R

object OtherCrop : Crop("other_crop", R.drawable.ic_other_crop)
