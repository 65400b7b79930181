package com.valratec.sky.data.model.layers

import com.google.gson.annotations.SerializedName

/**
 * A field layer (ApiService.LayerType.type). For NDVI and RGB, layerData holds
 * data.layer.data.path and bbox; downloaded tells that its image is in the layer directory.
 */
data class Layer(
    val id: Long,
    @SerializedName("layer_name") val layerName: String,
    var downloaded: Boolean,
    @SerializedName("layer_type") val layerType: String,
    @SerializedName("layer_data") val layerData: Any?
)
