/*
 * Compass calibration stages passed to CompassModule's calibration state callback.
 */
package com.valratec.sky.drone_control.drone

enum class CompassCalibrationState {
    NOT_CALIBRATING,
    HORIZONTAL,
    VERTICAL,
    SUCCESSFUL,
    FAILED,
    UNKNOWN
}
