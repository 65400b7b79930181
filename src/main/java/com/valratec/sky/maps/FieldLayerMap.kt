package com.valratec.sky.maps

import com.valratec.sky.data.model.fields.FeatureCollection

/**
 * A planning map that shows the user's fields and lets the user pick one: while field selection is
 * on, map taps choose a field instead of editing the plan.
 */
interface FieldLayerMap {
    fun drawFields(fields: FeatureCollection)

    fun setFieldsHaveLayersIds(fieldsHaveLayersIds: List<String>)

    fun enableFieldSelectionState(options: FieldSelectionStateOptions, fieldSelectedListener: FieldSelectedListener)

    fun disableFieldSelectionState()

    fun isFieldSelectionState(): Boolean

    fun resetFieldSelection()
}
