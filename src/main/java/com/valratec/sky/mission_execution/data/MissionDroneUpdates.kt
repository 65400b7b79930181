/*
 * Converts DJI SDK flight-controller types into the app's own models. toAircraftState builds one
 * AircraftState snapshot from a FlightControllerState and hands location, GPS level and flight
 * mode to the other converters here. Enum values map one-to-one by name.
 */
package com.valratec.sky.mission_execution.data

import com.valratec.sky.models.MyLatLng3D
import dji.common.flightcontroller.FlightControllerState
import dji.common.flightcontroller.LocationCoordinate3D
import dji.common.flightcontroller.FlightMode as DJIFlightMode
import dji.common.flightcontroller.GPSSignalLevel as DJIGPSSignalLevel
import dji.common.flightcontroller.WindDirection as DJIWindDirection

/**
 * Copies latitude, longitude and altitude field by field, so the app model carries no reference to
 * the SDK object.
 */
fun LocationCoordinate3D.toMyLatLng3D(): MyLatLng3D {
    return MyLatLng3D(
        latitude = latitude,
        longitude = longitude,
        altitude = altitude
    )
}

/**
 * Any DJI mode not named here, for example one outside these nine, reaches the else branch and
 * becomes UNKNOWN rather than failing.
 */
fun DJIFlightMode.convertToAppFormat(): FlightMode {
    return when (this) {
        DJIFlightMode.MANUAL -> FlightMode.MANUAL
        DJIFlightMode.ATTI -> FlightMode.ATTI
        DJIFlightMode.GPS_ATTI -> FlightMode.GPS_ATTI
        DJIFlightMode.GPS_WAYPOINT -> FlightMode.GPS_WAYPOINT
        DJIFlightMode.GO_HOME -> FlightMode.GO_HOME
        DJIFlightMode.JOYSTICK -> FlightMode.JOYSTICK
        DJIFlightMode.CONFIRM_LANDING -> FlightMode.CONFIRM_LANDING
        DJIFlightMode.MOTORS_JUST_STARTED -> FlightMode.MOTORS_JUST_STARTED
        DJIFlightMode.UNKNOWN -> FlightMode.UNKNOWN
        else -> FlightMode.UNKNOWN
    }
}

/**
 * The timestamp comes from the caller, not from the controller state, so snapshots share whatever
 * clock the caller uses. The ultrasonic error flag is read through doesUltrasonicHaveError().
 * Remaining flight time is taken from the nested goHomeAssessment.
 */
fun FlightControllerState.toAircraftState(timeInMillis: Long): AircraftState {
    return AircraftState(
        timeInMillis = timeInMillis,
        aircraftLocation = aircraftLocation.toMyLatLng3D(),
        isUltrasonicBeingUsed = isUltrasonicBeingUsed,
        visionPositioningSensorBeingUsed = isVisionPositioningSensorBeingUsed,
        ultrasonicError = doesUltrasonicHaveError(),
        aircraftHeadDirection = aircraftHeadDirection,
        ultrasonicHeightInMeters = ultrasonicHeightInMeters,
        isActiveBrakeEngaged = isActiveBrakeEngaged,
        velocityX = velocityX,
        velocityY = velocityY,
        velocityZ = velocityZ,
        gpsSignalLevel = gpsSignalLevel.convertToAppFormat(),
        flightMode = flightMode.convertToAppFormat(),
        isGoingHome = isGoingHome,
        isFlying = isFlying,
        satelliteCount = satelliteCount,
        remainingFlightTime = goHomeAssessment.remainingFlightTime
    )
}

/**
 * With no else branch, Kotlin requires this when to cover every DJI level, so these twelve cases
 * (LEVEL_0 to LEVEL_10 plus NONE) must match the SDK enum exactly.
 */
fun DJIGPSSignalLevel.convertToAppFormat(): GPSSignalLevel {
    return when (this) {
        DJIGPSSignalLevel.LEVEL_0 -> GPSSignalLevel.LEVEL_0
        DJIGPSSignalLevel.LEVEL_1 -> GPSSignalLevel.LEVEL_1
        DJIGPSSignalLevel.LEVEL_2 -> GPSSignalLevel.LEVEL_2
        DJIGPSSignalLevel.LEVEL_3 -> GPSSignalLevel.LEVEL_3
        DJIGPSSignalLevel.LEVEL_4 -> GPSSignalLevel.LEVEL_4
        DJIGPSSignalLevel.LEVEL_5 -> GPSSignalLevel.LEVEL_5
        DJIGPSSignalLevel.LEVEL_6 -> GPSSignalLevel.LEVEL_6
        DJIGPSSignalLevel.LEVEL_7 -> GPSSignalLevel.LEVEL_7
        DJIGPSSignalLevel.LEVEL_8 -> GPSSignalLevel.LEVEL_8
        DJIGPSSignalLevel.LEVEL_9 -> GPSSignalLevel.LEVEL_9
        DJIGPSSignalLevel.LEVEL_10 -> GPSSignalLevel.LEVEL_10
        DJIGPSSignalLevel.NONE -> GPSSignalLevel.NONE
    }
}

/**
 * WINDLESS and the eight compass directions map by name. Any other DJI value becomes UNKNOWN.
 */
fun DJIWindDirection.toAppWindDirection(): WindDirection = when (this) {
    DJIWindDirection.WINDLESS -> WindDirection.WINDLESS
    DJIWindDirection.NORTH -> WindDirection.NORTH
    DJIWindDirection.NORTH_EAST -> WindDirection.NORTH_EAST
    DJIWindDirection.EAST -> WindDirection.EAST
    DJIWindDirection.SOUTH_EAST -> WindDirection.SOUTH_EAST
    DJIWindDirection.SOUTH -> WindDirection.SOUTH
    DJIWindDirection.SOUTH_WEST -> WindDirection.SOUTH_WEST
    DJIWindDirection.WEST -> WindDirection.WEST
    DJIWindDirection.NORTH_WEST -> WindDirection.NORTH_WEST
    else -> WindDirection.UNKNOWN
}
