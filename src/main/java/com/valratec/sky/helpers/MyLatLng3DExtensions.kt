package com.valratec.sky.helpers

import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyLatLng3D

/** The ground point under the location, without its altitude. */
fun MyLatLng3D.toMyLatLng(): MyLatLng = MyLatLng(latitude, longitude)
