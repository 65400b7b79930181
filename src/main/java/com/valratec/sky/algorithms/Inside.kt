package com.valratec.sky.algorithms

import com.valratec.sky.models.MyLatLng

/**
 * Whether a straight way stays inside the polygon, and if not, its first point outside it.
 */
class Inside(
    val isInside: Boolean,
    val outsidePoint: MyLatLng?
)
