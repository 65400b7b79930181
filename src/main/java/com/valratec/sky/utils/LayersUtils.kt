package com.valratec.sky.utils

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngQuad

object LayersUtils {

    /** A layer's bbox [west, south, east, north] (degrees) as the corners an image is laid on. */
    @JvmStatic
    fun bboxToLatLngQuad(bbox: List<Double>): LatLngQuad {
        val (west, south, east, north) = bbox
        return LatLngQuad(LatLng(north, west), LatLng(north, east), LatLng(south, east), LatLng(south, west))
    }
}
