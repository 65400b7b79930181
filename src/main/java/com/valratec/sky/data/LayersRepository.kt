/*
 * Fetches field layers from ApiService. For every layer that is not ORTHO and has layer data, it
 * also downloads the layer's image to disk before returning the layer with downloaded set.
 */
package com.valratec.sky.data

import android.content.Context
import com.google.gson.Gson
import com.valratec.sky.data.model.layers.Layer
import com.valratec.sky.data.network.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The layers of the user's fields. An NDVI or RGB layer is fetched with its image, which is kept in
 * the layer's directory as layer.png.
 */
class LayersRepository(private val context: Context, private val apiService: ApiService) {

    suspend fun fetchFieldsHaveLayersIds(): List<String> = apiService.fieldsHaveLayersIds()

    suspend fun fetchDatesOfFieldLayer(layerType: String, fieldId: String): List<String> =
        apiService.layerDates(fieldId, layerType)

    suspend fun fetchLayer(date: String, layerType: String, fieldId: String): Layer {
        val layer = apiService.layer(fieldId, layerType, date)
        if (layer.layerType != ApiService.LayerType.ORTHO.type && layer.layerData != null) {
            // Gson turns the loosely typed layerData back into a JSON tree to read
            // data.layer.data.path. If any step is missing, this throws, so no file is written and
            // no layer is returned.
            val path = Gson().toJsonTree(layer.layerData).asJsonObject["data"].asJsonObject["layer"].asJsonObject
                .get("data").asJsonObject["path"].asString
            val image = apiService.download(path).bytes()
            // mkdirs creates layersTiles/<id> on the first download, and a later fetch of the same
            // layer id overwrites layer.png.
            withContext(Dispatchers.IO) {
                File(getLayerDirectoryPath(context, layer.id.toString())).apply { mkdirs() }
                    .resolve("layer.png").writeBytes(image)
            }
            layer.downloaded = true
        }
        return layer
    }

    companion object {
        @JvmStatic
        fun getLayerDirectoryPath(context: Context, layerId: String): String =
            "${context.filesDir.path}/layersTiles/$layerId"
    }
}
