package com.valratec.sky.mission_execution.data

/** The virtual-stick values sent at one moment: heading (degrees), speed and vertical speed (m/s). */
data class VirtualStickUpdates(
    var time: Long = 0,
    var droneDirection: Float = 0f,
    var speed: Float = 0f,
    var verticalSpeed: Float = 0f
)
