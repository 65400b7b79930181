/*
 * Starts and stops compass calibration with error callbacks, and reports calibration stages to one
 * nullable, replaceable callback.
 */
package com.valratec.sky.drone_control.drone

interface CompassModule {

    fun startCalibration(callback: (DroneError?) -> Unit)

    fun stopCalibration(callback: (DroneError?) -> Unit)

    fun setCalibrationStateCallback(callback: ((CompassCalibrationState) -> Unit)?)

    val isCalibrating: Boolean

    val hasError: Boolean

    fun release()
}
