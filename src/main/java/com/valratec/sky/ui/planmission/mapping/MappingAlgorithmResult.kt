package com.valratec.sky.ui.planmission.mapping

import com.valratec.sky.models.MyLatLng

/** One angle of the mapping angle sweep: its route, length, passes and the mission's time in seconds. */
data class MappingAlgorithmResult(
    val angle: Int,
    val route: List<MyLatLng>,
    val distance: Double,
    val mappingLines: List<List<MyLatLng>>,
    val time: Int
)
