/*
 * The flight modes an AircraftState reports, UNKNOWN among them.
 */
package com.valratec.sky.mission_execution.data

enum class FlightMode {
    MANUAL, ATTI, GPS_ATTI, GPS_WAYPOINT, GO_HOME, JOYSTICK, CONFIRM_LANDING, MOTORS_JUST_STARTED, UNKNOWN
}
