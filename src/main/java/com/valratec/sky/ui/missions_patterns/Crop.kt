package com.valratec.sky.ui.missions_patterns

/**
 * A crop offered by CropsLayout.
 */
sealed class Crop(var titleKey: String, var image: Int)
