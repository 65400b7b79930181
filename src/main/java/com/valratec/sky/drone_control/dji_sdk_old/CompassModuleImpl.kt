/*
 * Adapts a DJI flight controller's compass to the app's CompassModule interface. Start and stop
 * results arrive through SDK completion callbacks, and each becomes null on success or a
 * DJIErrorException. Calibration state updates pass through one fixed SDK callback object, which
 * maps each DJI state to the app enum and forwards it to whatever listener is stored in a field.
 * Setting or clearing that listener also registers or unregisters the callback with the SDK, and
 * release clears both.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.drone_control.drone.CompassCalibrationState
import com.valratec.sky.drone_control.drone.CompassModule
import com.valratec.sky.drone_control.drone.DJIErrorException
import com.valratec.sky.drone_control.drone.DroneError

import dji.common.flightcontroller.CompassCalibrationState as DJICompassCalibrationState
import dji.sdk.flightcontroller.FlightController

import timber.log.Timber

class CompassModuleImpl(private val flightController: FlightController) : CompassModule {

    private var _calibrationStateListener: ((CompassCalibrationState) -> Unit)? = null
    /**
     * The SDK is only ever given this one object, so replacing the listener just swaps the field.
     * Any state without a matching branch falls into the empty else branch and is dropped.
     */
    private val calibrationStateListener = DJICompassCalibrationState.Callback { state ->
        when(state) {
            DJICompassCalibrationState.VERTICAL -> _calibrationStateListener?.invoke(CompassCalibrationState.VERTICAL)
            DJICompassCalibrationState.HORIZONTAL -> _calibrationStateListener?.invoke(CompassCalibrationState.HORIZONTAL)
            DJICompassCalibrationState.SUCCESSFUL -> _calibrationStateListener?.invoke(CompassCalibrationState.SUCCESSFUL)
            DJICompassCalibrationState.FAILED ->  _calibrationStateListener?.invoke(CompassCalibrationState.FAILED)
            DJICompassCalibrationState.NOT_CALIBRATING -> _calibrationStateListener?.invoke(CompassCalibrationState.NOT_CALIBRATING)
            DJICompassCalibrationState.UNKNOWN -> _calibrationStateListener?.invoke(CompassCalibrationState.UNKNOWN)
            else -> {}
        }
    }

    override val isCalibrating: Boolean
        get() = flightController.compass.isCalibrating

    /**
     * When the controller is disconnected, the && short-circuits and the compass is never queried,
     * so the result is false. Every read writes a debug log.
     */
    override val hasError: Boolean
        get() {
            // Only a connected flight controller can report a compass error
            val res = flightController.isConnected && flightController.compass.hasError()
            Timber.d("Compass.hasError=%s", res)
            return res
        }

    override fun startCalibration(callback: (DroneError?) -> Unit) {
        flightController.compass.startCalibration { djiError ->
            if (djiError == null) {
                callback(null)
            } else {
                // Failures reach the caller as a DJIErrorException typed as DroneError.
                callback(DJIErrorException(djiError))
            }
        }
    }

    override fun stopCalibration(callback: (DroneError?) -> Unit) {
        flightController.compass.stopCalibration { djiError ->
            if (djiError == null) {
                callback(null)
            } else {
                callback(DJIErrorException(djiError))
            }
        }
    }

    override fun setCalibrationStateCallback(callback: ((CompassCalibrationState) -> Unit)?) {
        // A null callback unregisters from the SDK first and then clears the field, so no more
        // states are forwarded.
        if (callback == null) {
            flightController.compass.setCalibrationStateCallback(null)
            _calibrationStateListener = null
        } else {
            // The field is stored before registering, so the first state the SDK delivers already
            // finds the listener.
            _calibrationStateListener = callback
            flightController.compass.setCalibrationStateCallback(calibrationStateListener)
        }
    }

    /**
     * Does the same as passing null to setCalibrationStateCallback.
     */
    override fun release() {
        flightController.compass.setCalibrationStateCallback(null)
        _calibrationStateListener = null
    }
}
