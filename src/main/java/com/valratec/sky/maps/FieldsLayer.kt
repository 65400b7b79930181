/*
 * Holds the field list, the ids of fields that have layers and the current selection options, and
 * rewrites three GeoJSON sources from them. A change to the fields or to the ids runs
 * enableFieldSelectionState again while a selection is on, so the filled set stays current. A tap
 * is tested against each offered field's outer ring, in list order.
 */
package com.valratec.sky.maps

import android.content.Context
import com.google.android.gms.maps.model.LatLng as GoogleLatLng
import com.google.maps.android.PolyUtil
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.valratec.sky.R
import com.valratec.sky.data.model.fields.Feature
import com.valratec.sky.data.model.fields.FeatureCollection
import com.mapbox.geojson.Feature as MapboxFeature
import com.mapbox.geojson.FeatureCollection as MapboxFeatureCollection

const val FIELD_BORDER_LAYER_ID = "FIELD_BORDER_LAYER_ID"
private const val FIELDS_SOURCE_ID = "FIELDS_SOURCE_ID"
private const val SELECTABLE_FIELDS_LAYER_ID = "SELECTABLE_FIELDS_LAYER_ID"
private const val SELECTABLE_FIELDS_SOURCE_ID = "SELECTABLE_FIELDS_SOURCE_ID"
private const val SELECTED_FIELD_LAYER_ID = "SELECTED_FIELD_LAYER_ID"
private const val SELECTED_FIELD_SOURCE_ID = "SELECTED_FIELD_SOURCE_ID"

/**
 * The user's fields on a planning map: their borders always (the imagery stacks above them), the
 * fields a selection offers filled while it is on, and the chosen one highlighted. Fields are
 * GeoJSON polygons; a field's outer ring decides what a tap hits.
 */
class FieldsLayer(val context: Context, val style: Style, val mapboxMap: MapboxMap) {

    private var fields: List<Feature> = emptyList()
    private var fieldsHaveLayersIds: List<String> = emptyList()
    private var selectionOptions: FieldSelectionStateOptions? = null

    /**
     * Property initializers run in declaration order, so these sources exist before the init block
     * adds the layers that read them.
     */
    private val fieldsSource = GeoJsonSource(FIELDS_SOURCE_ID).also { style.addSource(it) }
    private val selectableSource = GeoJsonSource(SELECTABLE_FIELDS_SOURCE_ID).also { style.addSource(it) }
    private val selectedSource = GeoJsonSource(SELECTED_FIELD_SOURCE_ID).also { style.addSource(it) }

    /**
     * Each layer added draws above the ones before it: the offered fill, then the chosen fill over
     * it, then the white borders on top.
     */
    init {
        style.addLayer(FillLayer(SELECTABLE_FIELDS_LAYER_ID, SELECTABLE_FIELDS_SOURCE_ID).withProperties(
            PropertyFactory.fillColor(context.getColor(R.color.field_selectable)), PropertyFactory.fillOpacity(0.4f)))
        style.addLayer(FillLayer(SELECTED_FIELD_LAYER_ID, SELECTED_FIELD_SOURCE_ID).withProperties(
            PropertyFactory.fillColor(context.getColor(R.color.field_selected)), PropertyFactory.fillOpacity(0.6f)))
        style.addLayer(LineLayer(FIELD_BORDER_LAYER_ID, FIELDS_SOURCE_ID).withProperties(
            PropertyFactory.lineColor(context.getColor(R.color.white)), PropertyFactory.lineWidth(2f)))
    }

    fun drawFields(fields: FeatureCollection) {
        // Only features of type "Polygon" are kept; any other geometry is neither drawn nor
        // offered.
        this.fields = fields.features.filter { it.geometry.type == "Polygon" }
        fieldsSource.setGeoJson(toMapbox(this.fields))
        // A non-null selectionOptions means a selection is on.
        selectionOptions?.let { enableFieldSelectionState(it) }
    }

    fun setFieldsHaveLayers(fieldsHaveLayersIds: List<String>) {
        this.fieldsHaveLayersIds = fieldsHaveLayersIds
        selectionOptions?.let { enableFieldSelectionState(it) }
    }

    fun enableFieldSelectionState(options: FieldSelectionStateOptions) {
        selectionOptions = options
        selectableSource.setGeoJson(toMapbox(selectableFields()))
    }

    fun disableFieldSelectionState() {
        selectionOptions = null
        selectableSource.setGeoJson(toMapbox(emptyList()))
        // Disabling clears the offered fill and the highlight together.
        resetFieldSelection()
    }

    fun resetFieldSelection() = selectedSource.setGeoJson(toMapbox(emptyList()))

    /** The offered field under the tap, now highlighted, or null. */
    fun handleClickOnField(point: LatLng): Feature? {
        // The first offered field that contains the tap wins, so where fields overlap the earlier
        // one in the list is chosen.
        val field = selectableFields().firstOrNull { field ->
            val ring = outerRing(field).map { GoogleLatLng(it[1], it[0]) }
            // With geodesic false, PolyUtil treats the ring's edges as rhumb lines.
            PolyUtil.containsLocation(point.latitude, point.longitude, ring, false)
        } ?: return null
        selectedSource.setGeoJson(toMapbox(listOf(field)))
        return field
    }

    private fun selectableFields() =
        if (selectionOptions?.onlyFieldsWithLayers == true) fields.filter { it.id in fieldsHaveLayersIds } else fields

    @Suppress("UNCHECKED_CAST")
    private fun outerRing(field: Feature): List<List<Double>> =
        (field.geometry.coordinates[0] as List<List<Number>>).map { position -> position.map { it.toDouble() } }

    private fun toMapbox(fields: List<Feature>) = MapboxFeatureCollection.fromFeatures(fields.map { field ->
        MapboxFeature.fromGeometry(Polygon.fromLngLats(listOf(outerRing(field).map { Point.fromLngLat(it[0], it[1]) })), null, field.id)
    })
}
