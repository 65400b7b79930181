package com.valratec.sky.ui.planmission.scouting

import com.valratec.sky.models.MyLatLng

/** One angle of the scouting angle sweep: its route, the route's length and the mission's time in seconds. */
data class ScoutingAlgorithmResult(
    val angle: Int,
    val route: List<MyLatLng>,
    val distance: Double,
    val time: Int
)
