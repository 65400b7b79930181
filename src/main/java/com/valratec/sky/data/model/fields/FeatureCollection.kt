package com.valratec.sky.data.model.fields

/**
 * The user's fields as GeoJSON: each feature's id is the field id, a polygon's coordinates are
 * rings of [longitude, latitude] positions.
 */
data class FeatureCollection(val type: String, val features: List<Feature>)

data class Feature(val id: String, val properties: Map<String, Any>?, val geometry: Geometry)

data class Geometry(val type: String, val coordinates: List<Any>)
