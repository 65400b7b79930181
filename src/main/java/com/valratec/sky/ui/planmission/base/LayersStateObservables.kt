/*
 * Turns a LayersState into one LiveData per field so views can observe each button separately. The
 * default values match LayersState.NoSelection, which is also the starting currentState, so
 * observers see a consistent panel before any state is set.
 */
package com.valratec.sky.ui.planmission.base

import androidx.lifecycle.MutableLiveData
import com.valratec.sky.R

data class LayersStateObservables(
    var layersButtonIcon: MutableLiveData<Int> = MutableLiveData(R.drawable.ic_layers_yellow),
    var orthoButton: MutableLiveData<Boolean> = MutableLiveData(false),
    var ndviButton: MutableLiveData<Boolean> = MutableLiveData(false),
    var rgbButton: MutableLiveData<Boolean> = MutableLiveData(false),
    var resetButton: MutableLiveData<Boolean> = MutableLiveData(false),
    var demOverlay: MutableLiveData<Boolean> = MutableLiveData(false),
    var fieldSelection: MutableLiveData<Boolean> = MutableLiveData(false),
    var goBackButton: MutableLiveData<Boolean> = MutableLiveData(false)
) {
    var currentState: LayersState = LayersState.NoSelection

    /**
     * currentState changes at once, but postValue delivers each value later on the main thread.
     * Observers therefore get eight separate updates, and rapid calls may merge into the last
     * posted value.
     */
    fun setNewState(state: LayersState) {
        currentState = state
        layersButtonIcon.postValue(state.layersButtonIcon)
        orthoButton.postValue(state.orthoButton)
        rgbButton.postValue(state.rgbButton)
        ndviButton.postValue(state.ndviButton)
        resetButton.postValue(state.resetButton)
        demOverlay.postValue(state.demOverlay)
        fieldSelection.postValue(state.fieldSelection)
        goBackButton.postValue(state.goBackButton)
    }
}
