/*
 * Contract for a map that can show a raster layer and clear it.
 */
package com.valratec.sky.maps

import com.valratec.sky.data.model.layers.Layer

interface RasterLayersMap {

    fun resetRasterLayer()

    fun showLayer(layer: Layer)


}
