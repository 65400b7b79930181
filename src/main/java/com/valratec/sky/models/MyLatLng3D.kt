package com.valratec.sky.models

/** A location with its altitude in metres above the takeoff point. */
data class MyLatLng3D(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val altitude: Float = 0f
) {
    /** The point on the ground under it. */
    val groundLocation: MyLatLng
        get() = MyLatLng(latitude, longitude)
}
