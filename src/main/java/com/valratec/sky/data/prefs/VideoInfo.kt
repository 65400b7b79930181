/*
 * Holds one recorded video's start and end times, its frame and file paths, and the aircraft
 * states captured with it.
 */
package com.valratec.sky.data.prefs

import com.valratec.sky.mission_execution.data.AircraftState

data class VideoInfo(
    val videoStartTime: Long,
    val videoEndTime: Long,
    val videoFramePath: String,
    val videoFilePath: String = "",
    val droneStates: List<AircraftState> = emptyList(),
    val lastValidDroneState: AircraftState? = null
)
