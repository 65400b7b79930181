package com.valratec.sky.maps

import com.valratec.sky.data.model.fields.Feature

/** Hears the field the user taps while the map is in field selection. */
fun interface FieldSelectedListener {
    fun onFieldSelected(field: Feature)
}
