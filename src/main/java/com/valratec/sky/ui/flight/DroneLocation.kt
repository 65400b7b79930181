package com.valratec.sky.ui.flight

import com.valratec.sky.models.MyLatLng

/**
 * Where the drone is and where its nose points (degrees from north), as the map draws it.
 */
data class DroneLocation(val location: MyLatLng, val heading: Int)
