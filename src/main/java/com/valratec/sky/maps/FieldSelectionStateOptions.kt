package com.valratec.sky.maps

/** Which fields a field selection offers: all of them, or only those that have layers. */
data class FieldSelectionStateOptions(val onlyFieldsWithLayers: Boolean)
