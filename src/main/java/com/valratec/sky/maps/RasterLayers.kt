/*
 * Shows one raster overlay at a time on a Mapbox style. showLayer sends NDVI and RGB layers to an
 * image source, using the image path and bbox found in their layer data. It sends ORTHO layers to
 * a tile source built in initOrthoLayer. Both routes reuse the same layer and source ids, so each
 * removes the current overlay first. A non-null rasterLayerSource marks that an overlay is
 * present.
 */
package com.valratec.sky.maps

import android.content.Context
import com.valratec.sky.data.LayersRepository
import com.valratec.sky.data.model.layers.Layer
import com.valratec.sky.data.network.ApiService
import com.valratec.sky.utils.LayersUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.sources.ImageSource
import com.mapbox.mapboxsdk.style.sources.RasterSource
import com.mapbox.mapboxsdk.style.sources.Source
import com.mapbox.mapboxsdk.style.sources.TileSet
import timber.log.Timber
import java.net.URI

/**
 * Fixed ids shared by every overlay this class adds, so only one overlay can sit in the style at
 * once.
 */
val RASTER_LAYER = "RASTER_LAYER"
val RASTER_LAYER_SOURCE = "RASTER_LAYER_SOURCE"

class RasterLayers(val context: Context, val style: Style, val mapboxMap: MapboxMap) {

    /**
     * Assigned by initRasterLayer before rasterLayerSource is ever set, so every removal guarded
     * by a non-null source finds it initialised.
     */
    private lateinit var rasterLayer: RasterLayer
    private var rasterLayerSource: Source? = null

    private fun initRasterLayer() {
        rasterLayer = RasterLayer(RASTER_LAYER, RASTER_LAYER_SOURCE)
        style.addLayerAbove(rasterLayer, FIELD_BORDER_LAYER_ID)
    }


    private fun initOrthoLayer(layer: Layer) {
        layer.apply {
            Timber.d("initOrthoLayer(), layer=%s", this.toString())
            // A style cannot hold two layers or sources with the same id, so the previous overlay
            // is removed before new ones are added.
            if (rasterLayerSource != null) {
                style.removeLayer(rasterLayer)
                style.removeSource(rasterLayerSource!!)
            }

            val url: String
            val jsonUrl: String

            url =
                if (downloaded){
                    ("file://" + context.filesDir.path + "/layersTiles/{layerId}/{x}_{y}_{z}.png")
                        .replace("{layerId}", id.toString())
                }else{
                    "https://api.mapbox.com/v4/tileowner.{layerName}/{z}/{x}/{y}@2x.png?sku=101iXkRPQcUfk&access_token=YOUR_MAPBOX_ACCESS_TOKEN"
                        .replace("{layerName}", layerName)
                }

            jsonUrl =
                    if (downloaded){
                        "${context.filesDir.path}/layersTiles/{layerId}/tiles.json"
                            .replace("{layerId}", id.toString())
                    }else{
                        "mapbox://api.mapbox.com/v4/tileowner.{layerName}"
                            .replace("{layerName}", layerName)
                    }


            Timber.d("url=$url")
            Timber.d("jsonUrl=$jsonUrl")

            initRasterLayer()
            val tileSet = TileSet(jsonUrl, url)
            rasterLayerSource = RasterSource(RASTER_LAYER_SOURCE, tileSet)
            style.addSource(rasterLayerSource!!)
        }
    }

    /**
     * Replaces any current overlay with one image pinned to the corners that
     * LayersUtils.bboxToLatLngQuad derives from bbox. path must parse as a URI.
     */
    fun initNdviOrRgbLayer(path: String, bbox: List<Double>) {
        if (rasterLayerSource != null) {
            style.removeLayer(rasterLayer)
            style.removeSource(rasterLayerSource!!)
        }
        initRasterLayer()
        val box = LayersUtils.bboxToLatLngQuad(bbox)

        rasterLayerSource = ImageSource(RASTER_LAYER_SOURCE,
            box,
            URI(path))

        style.addSource(rasterLayerSource!!)
    }

    val gson = Gson()

    fun showLayer(layer: Layer) {
        Timber.d("showLayer(), %s", layer)
        // Layer types other than NDVI, RGB and ORTHO leave the map unchanged.
        if (layer.layerType == ApiService.LayerType.NDVI.type ||
            layer.layerType == ApiService.LayerType.RGB.type) {
            // The image settings sit under data.layer.data in the serialised layerData. A null
            // layerData skips the layer, and a missing key on that path makes these calls throw.
            layer.layerData?.let {
                val ndviOrRgbData =
                    gson.toJsonTree(layer.layerData).asJsonObject["data"].asJsonObject["layer"].asJsonObject
                        .get("data").asJsonObject
                var path = ndviOrRgbData["path"].asString
                val bbox = ndviOrRgbData["bbox"].asJsonArray
                val box = gson.fromJson<List<Double>>(bbox, object : TypeToken<List<Double>>() {}.type)

                // A downloaded layer ignores the JSON path and loads layer.png from its local
                // layer directory.
                if (layer.downloaded){
                    path = "file://"+LayersRepository.getLayerDirectoryPath(context,
                        layer.id.toString())+"/layer.png"
                }

                Timber.d(box.toString())
                Timber.d(path)
                initNdviOrRgbLayer(path, box)

            }
        }

        if (layer.layerType == ApiService.LayerType.ORTHO.type) {
            initOrthoLayer(layer)
        }
    }

    fun reset() {
        // Clearing the reference makes the next show skip its removal step. With no overlay
        // present, reset does nothing.
        rasterLayerSource?.let {
            style.removeLayer(rasterLayer)
            style.removeSource(it)
            this.rasterLayerSource = null
        }
    }

}
