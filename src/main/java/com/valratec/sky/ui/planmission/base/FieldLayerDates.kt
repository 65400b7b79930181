package com.valratec.sky.ui.planmission.base

/** The dates of one field's layers of one type, newest first. */
data class FieldLayerDates(
    val fieldId: String,
    val layerType: String,
    val layerDatesList: List<SelectableLayerDate>
)
