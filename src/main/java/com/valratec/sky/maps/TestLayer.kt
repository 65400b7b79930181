/*
 * Draws one polygon outline on the map from a GeoJSON source. The constructor adds a red line
 * layer and an initially empty source under fixed ids. setNewPolygon then replaces the source's
 * contents each time it is called, so only the latest polygon is shown.
 */
package com.valratec.sky.maps

import android.content.Context
import com.valratec.sky.R
import com.valratec.sky.models.MyPolygon
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource

const val TEST_LAYER_ID = "TEST_LAYER_ID"
const val TEST_SOURCE_SOURCE_ID = "TEST_SOURCE_SOURCE_ID"

class TestLayer(val context: Context, val style: Style, val mapboxMap: MapboxMap) {

    private val testSource: GeoJsonSource

    init {
        val layer = LineLayer(
            TEST_LAYER_ID,
            TEST_SOURCE_SOURCE_ID
        )
        layer.setProperties(
            PropertyFactory.lineColor(context.getColor(R.color.red)),
            PropertyFactory.lineWidth(2f),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
        )
        style.addLayer(layer)

        testSource = GeoJsonSource(
            TEST_SOURCE_SOURCE_ID,
            FeatureCollection.fromFeatures(arrayOf<Feature>())
        )
        style.addSource(testSource)
    }

    fun setNewPolygon(polygon: MyPolygon) {
        // An empty point list clears the outline instead of building a polygon with no points.
        if (polygon.points.isEmpty()) {
            this.testSource.setGeoJson(
                FeatureCollection.fromFeatures(
                    emptyArray<Feature>()
                )
            )
            return
        }

        // GeoJSON points take longitude first, so the order is swapped from latitude and
        // longitude.
        val list =
            polygon.points.map { Point.fromLngLat(it.longitude, it.latitude) }.toMutableList()
        // Closes the ring as GeoJSON requires: points A, B, C become A, B, C, A. The list is
        // non-empty here, so first() cannot fail.
        list.add(list.first())

        val rowPolygonGeoJSON =
            FeatureCollection.fromFeature(
                Feature.fromGeometry(
                    Polygon.fromLngLats(listOf(list))
                )
            )

        this.testSource.setGeoJson(rowPolygonGeoJSON)
    }
}
