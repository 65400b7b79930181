package com.valratec.sky.ui.planmission.base

import androidx.lifecycle.MutableLiveData
import com.valratec.sky.helpers.SingleLiveEvent

/**
 * The layer dates panel: shown while a layer type is chosen, its list expanded or collapsed, and a
 * tooltip when the field has no dates of that type. Values are posted, so any thread may call.
 */
class DatesLayerState {
    val layoutVisibility = MutableLiveData(false)
    val layersDatesVisibility = MutableLiveData(false)
    val showTooltipNoDatesEvent = SingleLiveEvent<Any?>()

    fun showLayout() {
        layoutVisibility.postValue(true)
        expand()
    }

    fun hideLayout() = layoutVisibility.postValue(false)

    fun expand() = layersDatesVisibility.postValue(true)

    fun collapse() = layersDatesVisibility.postValue(false)

    fun showTooltipNoDates() = showTooltipNoDatesEvent.postValue(Any())
}
