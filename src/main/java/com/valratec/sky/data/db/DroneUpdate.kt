package com.valratec.sky.data.db

/**
 * One update of the drone during a mission (its state as JSON), logged with the mission.
 */
data class DroneUpdate(val timeInMillis: Long, val update: String)
