package com.valratec.sky.ui.planmission.base

/** A date (yyyy-MM-dd) that a field has a layer of layerType for; selected while it is shown. */
data class SelectableLayerDate(
    val date: String,
    val timestamp: Long,
    val layerType: String,
    var selected: Boolean = false
)
