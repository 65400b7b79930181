package com.valratec.sky.mission_execution.data

import com.valratec.sky.models.MyLatLng3D

/**
 * The drone's state at one moment, taken from the flight controller (toAircraftState). Wind and
 * battery are not part of that state: they keep their defaults unless set.
 */
data class AircraftState(
    val timeInMillis: Long,
    val aircraftLocation: MyLatLng3D,
    val isUltrasonicBeingUsed: Boolean,
    val visionPositioningSensorBeingUsed: Boolean,
    val ultrasonicError: Boolean,
    val aircraftHeadDirection: Int,
    val ultrasonicHeightInMeters: Float,
    val isActiveBrakeEngaged: Boolean,
    val velocityX: Float,
    val velocityY: Float,
    val velocityZ: Float,
    val gpsSignalLevel: GPSSignalLevel,
    val flightMode: FlightMode,
    val isGoingHome: Boolean,
    val isFlying: Boolean,
    val satelliteCount: Int,
    val remainingFlightTime: Int?,
    /** In tenths of a metre per second. */
    val windSpeed: Int = 0,
    val windDirection: WindDirection = WindDirection.UNKNOWN,
    var batteryLevelPercent: Int? = null
)
