/*
 * Wraps a DJI SDK FlightController behind the app's FlightControllerModule. On construction it
 * pushes a fixed setup to the aircraft: yaw as an angle, roll and pitch as velocities in the body
 * frame, smart control mode, return-to-home on signal loss, heading turn settings and the home
 * location. Callers steer in virtual-stick mode by changing one shared FlightControlData through
 * synchronized setters, and they send a locked copy of it on each send call. The suspend functions
 * turn the SDK's callbacks into coroutine results and fail at once when the controller is
 * disconnected. A successful takeoff records the drone's location as the takeoff location, and
 * goHome turns off virtual stick before it starts return-to-home.
 */
package com.valratec.sky.drone_control.dji_sdk_old

import com.valratec.sky.Constants
import com.valratec.sky.drone_control.drone.CompletionCallback
import com.valratec.sky.drone_control.drone.DJIErrorException
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.DroneError
import com.valratec.sky.drone_control.drone.FlightControllerModule
import com.valratec.sky.logging.SkyNonFatalException
import com.valratec.sky.services.cwCritical
import dji.common.error.DJIError
import dji.common.flightcontroller.ConnectionFailSafeBehavior
import dji.common.flightcontroller.ControlMode
import dji.common.flightcontroller.virtualstick.FlightControlData
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem
import dji.common.flightcontroller.virtualstick.RollPitchControlMode
import dji.common.flightcontroller.virtualstick.VerticalControlMode
import dji.common.flightcontroller.virtualstick.YawControlMode
import dji.common.model.LocationCoordinate2D
import dji.common.remotecontroller.HardwareState
import dji.common.util.CommonCallbacks
import dji.sdk.flightcontroller.FlightController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

class FlightControllerModuleImpl(
    val flightController: FlightController,
    private val droneSdkDelegate: Drone,
) : FlightControllerModule, CoroutineScope {
    /**
     * The getter builds a new SupervisorJob on every read, so each launch gets its own job on the
     * Default dispatcher, and a failure in one launched coroutine does not cancel the others.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Default

    /**
     * This holds the shared virtual-stick command. The update methods change it only under this
     * instance's lock, and the send path copies it under the same lock. In this class yaw holds
     * the direction, roll holds the ground speed and verticalThrottle holds the vertical speed,
     * while pitch stays at its starting 0.
     */
    private var flightControlData = FlightControlData(0f, 0f, 0f, 0f)

    /**
     * Most of these setters pass a null callback, so if one fails nothing reports it. Only the
     * go-home height, the takeoff home location and the side-fly setting observe their results.
     */
    init {
        // NOTE: CONFIGURATION

        flightController.setYawControlMode(YawControlMode.ANGLE)
        // Because yaw is in ANGLE mode, the yaw field sent later is a heading to hold and not a
        // turn rate.
        flightController.setRollPitchControlMode(RollPitchControlMode.VELOCITY)
        flightController.setRollPitchCoordinateSystem(FlightCoordinateSystem.BODY)
        flightController.confirmSmartReturnToHomeRequest(true, null)
        flightController.setConnectionFailSafeBehavior(ConnectionFailSafeBehavior.GO_HOME, null)
        flightController.setControlMode(ControlMode.SMART, null)
        flightController.setMaxFlightHeight(Constants.MAX_FLIGHT_HEIGHT, null)
        flightController.setMaxFlightRadiusLimitationEnabled(false, null)
        // The same turning speed and smoothness are applied to switch positions TWO and THREE, so
        // the heading responds the same way in either position.
        flightController.setAircraftHeadingTurningSpeed(HardwareState.FlightModeSwitch.POSITION_TWO, Constants.AIRCRAFT_HEADING_TURNING_SPEED, null)
        flightController.setAircraftHeadingTurningSmoothness(HardwareState.FlightModeSwitch.POSITION_TWO, Constants.AIRCRAFT_HEADING_TURNING_SMOOTHNESS, null)
        flightController.setAircraftHeadingTurningSpeed(HardwareState.FlightModeSwitch.POSITION_THREE, Constants.AIRCRAFT_HEADING_TURNING_SPEED, null)
        flightController.setAircraftHeadingTurningSmoothness(HardwareState.FlightModeSwitch.POSITION_THREE, Constants.AIRCRAFT_HEADING_TURNING_SMOOTHNESS, null)

        // The home point is reset only below the altitude threshold, so a module built while the
        // aircraft is airborne does not move home to a point in the air.
        if (flightController.state.aircraftLocation.altitude < Constants.MAX_ALTITUDE_TO_SET_HOME_LOCATION) {
            // Aircraft is on the ground: use its current position as the home location
            flightController.setHomeLocationUsingAircraftCurrentLocation(null)
        }
        flightController.setGoHomeHeightInMeters(Constants.GO_HOME_HEIGHT_IN_METERS) { djiError ->
            if (djiError != null) {
                cwCritical("setGoHomeHeightInMeters 20 error")
                Timber.e(DJIErrorException(djiError))
            }
        }

        // A takeoff location that was recorded earlier, which startTakeoffProcedure does on
        // success, is sent as home after the current-location request above.
        val takeoffLocation = droneSdkDelegate.takeoffLocation
        if (takeoffLocation != null) {
            flightController.setHomeLocation(
                LocationCoordinate2D(takeoffLocation.latitude, takeoffLocation.longitude),
            ) { error: DJIError? ->
                Timber.d("setHomeLocation(), takeoffLocation=$takeoffLocation, djiError=$error")
            }
        }

        // Allow sideways flight
        flightController.flightAssistant?.setForbidSideFlyEnable(false) { error: DJIError? ->
            if (error != null) {
                Timber.e(DJIErrorException(error))
            } else {
                Timber.d("setForbidSideFlyEnable(false)")
            }
        }
    }

    /**
     * The vertical mode is set to VELOCITY before takeoff, so any later verticalThrottle is read
     * as a climb or descent speed. An SDK error reaches the caller wrapped in DJIErrorException.
     */
    override fun startTakeoffProcedure(callback: CompletionCallback<DroneError>?) {
        flightController.verticalControlMode = VerticalControlMode.VELOCITY
        flightController.startTakeoff { djiError ->
            Timber.d("startTakeoffProcedure() $djiError")
            when {
                djiError == null -> {
                    // takeoffLocation is updated before the callback runs, so code inside it sees
                    // the new value.
                    droneSdkDelegate.takeoffLocation = droneSdkDelegate.droneLocation
                    callback?.onResult(null)
                }
                else -> callback?.onResult(DJIErrorException(djiError))
            }
        }
    }

    /**
     * The SDK error goes straight to the caller, unconverted and unlogged, and callback defaults
     * to null.
     */
    fun startLanding(callback: CommonCallbacks.CompletionCallback<DJIError>? = null) {
        flightController.startLanding { djiError: DJIError? ->
            callback?.onResult(djiError)
        }
    }

    /**
     * The result is only logged here and then passed through unchanged. A null error means the
     * mode switch succeeded.
     */
    internal fun enableVirtualStickMode(callback: CommonCallbacks.CompletionCallback<DJIError>?) {
        flightController.setVirtualStickModeEnabled(true) { djiError: DJIError? ->
            Timber.d("enableVirtualStickMode() djiError=$djiError")
            callback?.onResult(djiError)
        }
    }

    internal fun disableVirtualStickMode(callback: CommonCallbacks.CompletionCallback<DJIError>?) {
        flightController.setVirtualStickModeEnabled(false) { djiError: DJIError? ->
            Timber.d("disableVirtualStickMode() djiError=$djiError")
            callback?.onResult(djiError)
        }
    }

    /**
     * This suspends until the SDK answers. It throws DJIErrorException on an SDK error, or
     * SkyNonFatalException without calling the SDK when the controller is disconnected.
     */
    override suspend fun enableVirtualStickModeSuspend() =
        suspendedInvocation { callback ->
            enableVirtualStickMode(callback)
        }

    override suspend fun disableVirtualStickModeSuspend() =
        suspendedInvocation { callback ->
            disableVirtualStickMode(callback)
        }

    /**
     * This is a fire-and-forget variant: its outcome shows up only in the debug log written by the
     * callback overload.
     */
    override fun disableVirtualStickMode() {
        Timber.d("disableVirtualStickMode()")
        disableVirtualStickMode(null)
    }

    /**
     * Unlike suspendedInvocation, this skips the connection check, so every failure comes from the
     * SDK as DJIErrorException.
     */
    suspend fun isVirtualStickModeEnabled(): Boolean =
        suspendCoroutine { continuation ->
            flightController.getVirtualStickModeEnabled(object : CommonCallbacks.CompletionCallbackWith<Boolean> {
                override fun onSuccess(value: Boolean) {
                    continuation.resume(value)
                }

                override fun onFailure(djiError: DJIError) {
                    continuation.resumeWithException(DJIErrorException(djiError))
                }
            })
        }

    /**
     * This uses suspendedInvocation2 because the send method reports through the app's
     * CompletionCallback<DroneError> and not through the SDK callback type.
     */
    override suspend fun sendVirtualStickFlightControlDataSuspend() =
        suspendedInvocation2 { callback ->
            sendVirtualStickFlightControlData(callback)
        }

    override fun isConnected(): Boolean = flightController.isConnected

    override fun isFlying(): Boolean = flightController.state.isFlying

    override fun getBatteryPercentageNeededToGoHome(): Int = flightController.state.goHomeAssessment.batteryPercentageNeededToGoHome

    override fun isLowerThanSeriousBatteryWarningThreshold(): Boolean = flightController.state.isLowerThanSeriousBatteryWarningThreshold

    /**
     * The vertical mode is set only here and in startTakeoffProcedure. Checking it on every send
     * keeps verticalThrottle a speed even when no takeoff ran in this instance.
     */
    override fun sendVirtualStickFlightControlData(callback: CompletionCallback<DroneError>?) {
        if (flightController.verticalControlMode != VerticalControlMode.VELOCITY) {
            flightController.verticalControlMode = VerticalControlMode.VELOCITY
        }
        // Copying under the lock gives a consistent snapshot. For example,
        // updateDirectionAndGroundSpeed(90f, 2f) changes yaw and roll together, and without the
        // lock a send could pair yaw 90 with the old roll.
        val data = synchronized(this) {
            FlightControlData(
                flightControlData.pitch,
                flightControlData.roll,
                flightControlData.yaw,
                flightControlData.verticalThrottle,
            )
        }
        flightController.sendVirtualStickFlightControlData(
            data,
        ) { djiError ->
            if (djiError != null) {
                Timber.d("sendVirtualStickFlightControlData() failed, $djiError")
                // This reads the live field without the lock, so the logged values can differ from
                // the copy that was actually sent.
                Timber.d(
                    "flightControlData={${flightControlData.pitch},${flightControlData.roll},${flightControlData.yaw},${flightControlData.verticalThrottle}}",
                )
                callback?.onResult(DJIErrorException(djiError))
            } else {
                callback?.onResult(null)
            }
        }
    }

    /**
     * Updates lock this instance. The send path copies flightControlData while holding the lock.
     */
    @Synchronized
    override fun updateVerticalSpeed(speed: Float) {
        // Under VELOCITY vertical mode this is a vertical speed. The next send picks it up.
        flightControlData.verticalThrottle = speed
    }

    @Synchronized
    override fun updateDirectionAndGroundSpeed(direction: Float, speed: Float) {
        // Yaw and roll change in one locked step, so a send sees either both old values or both
        // new ones.
        flightControlData.yaw = direction
        flightControlData.roll = speed
    }

    @Synchronized
    override fun updateDirection(direction: Float) {
        flightControlData.yaw = direction
    }

    @Synchronized
    override fun updateSpeed(speed: Float) {
        flightControlData.roll = speed
    }

    /**
     * The callback goes straight to the SDK, and with the default null the outcome is not
     * observed.
     */
    fun cancelGoHome(callback: CommonCallbacks.CompletionCallback<DJIError>? = null) {
        flightController.cancelGoHome(callback)
    }

    override fun goHome(callback: CompletionCallback<DroneError>?) {
        // The disable result is ignored, so go-home starts even when turning off virtual stick
        // failed. Any go-home error is logged and passed on as DJIErrorException.
        disableVirtualStickMode { _ ->
            flightController.startGoHome { djiError: DJIError? ->
                Timber.d("startGoHome() onResult: ")
                if (djiError != null) {
                    Timber.e("startGoHome: ERROR: ${djiError.description}")
                    callback?.onResult(DJIErrorException(djiError))
                } else {
                    callback?.onResult(null)
                }
            }
        }
    }

    override fun beepESC() {
        // The beep is turned on, left on for 1000 ms and then turned off. Only thrown exceptions
        // are caught here. If enabling throws, the disable step is skipped. SDK-reported errors
        // are not seen because both calls pass null callbacks.
        launch {
            Timber.d("runESCBeep")
            try {
                flightController.setESCBeepEnabled(true, null)
                delay(1000)
            } catch (ex: Exception) {
                Timber.e(ex)
                return@launch
            }
            try {
                flightController.setESCBeepEnabled(false, null)
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    }

    /**
     * This bridges an SDK callback call to a suspend function. When the controller is disconnected
     * it throws without running func. Otherwise it resumes with Unit on a null error and throws
     * DJIErrorException on a non-null one. func must call the callback exactly once for the caller
     * to resume.
     */
    suspend fun suspendedInvocation(
        func: (callback: CommonCallbacks.CompletionCallback<DJIError>) -> Unit,
    ): Unit =
        suspendCoroutine { continuation ->
            if (!flightController.isConnected) {
                continuation.resumeWithException(SkyNonFatalException("FlightController is not connected"))
            } else {
                val callback = object : CommonCallbacks.CompletionCallback<DJIError> {
                    override fun onResult(djiError: DJIError?) {
                        djiError?.let {
                            continuation.resumeWithException(DJIErrorException(it))
                        } ?: continuation.resume(Unit)
                    }
                }
                func(callback)
            }
        }

    /**
     * This is the same bridge for the app's CompletionCallback<DroneError>. A non-null error is
     * rethrown wrapped in a new DroneError, and a null error resumes with Unit.
     */
    suspend fun suspendedInvocation2(
        func: (callback: CompletionCallback<DroneError>) -> Unit,
    ): Unit =
        suspendCoroutine { continuation ->
            if (!flightController.isConnected) {
                continuation.resumeWithException(SkyNonFatalException("FlightController is not connected"))
            } else {
                val callback = object : CompletionCallback<DroneError> {
                    override fun onResult(djiError: DroneError?) {
                        djiError?.let {
                            continuation.resumeWithException(DroneError(it))
                        } ?: continuation.resume(Unit)
                    }
                }
                func(callback)
            }
        }
}
