/*
 * Defines a fixed set of layer-panel states, each a singleton holding the layers-button icon and
 * flags for which buttons and overlays are visible. Each "Opened" state shows the cancel icon, the
 * two other imagery buttons and reset, while each "Closed" state only swaps the layers-button icon
 * for that imagery's icon.
 */
package com.valratec.sky.ui.planmission.base

import com.valratec.sky.R

/**
 * The defaults describe the idle panel, with the layers icon and every flag false, so each object
 * lists only the values that differ.
 */
sealed class LayersState(
    var layersButtonIcon: Int = R.drawable.ic_layers_yellow,
    var orthoButton: Boolean = false,
    var ndviButton: Boolean = false,
    var rgbButton: Boolean = false,
    var resetButton: Boolean = false,
    var demOverlay: Boolean = false,
    var fieldSelection: Boolean = false,
    var goBackButton: Boolean = false
) {
    object NoSelection : LayersState()
    /**
     * LayerSelection is the only state that turns on demOverlay.
     */
    object LayerSelection : LayersState(
        layersButtonIcon = R.drawable.ic_cancel_yellow, orthoButton = true, ndviButton = true,
        rgbButton = true, demOverlay = true
    )

    /**
     * FieldSelection keeps the default layers icon and shows no imagery buttons.
     */
    object FieldSelection : LayersState(fieldSelection = true, goBackButton = true)
    object OrthoClosed : LayersState(layersButtonIcon = R.drawable.ic_ortho_yellow)
    object OrthoOpened : LayersState(
        layersButtonIcon = R.drawable.ic_cancel_yellow, ndviButton = true, rgbButton = true,
        resetButton = true
    )

    object NdviClosed : LayersState(layersButtonIcon = R.drawable.ic_ndvi_yellow)
    object NdviOpened : LayersState(
        layersButtonIcon = R.drawable.ic_cancel_yellow, orthoButton = true,
        rgbButton = true, resetButton = true
    )

    object RgbClosed : LayersState(layersButtonIcon = R.drawable.ic_rgb_yellow)
    object RgbOpened : LayersState(
        layersButtonIcon = R.drawable.ic_cancel_yellow, orthoButton = true,
        ndviButton = true, resetButton = true
    )
}
