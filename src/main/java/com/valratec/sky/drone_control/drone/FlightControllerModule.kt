/*
 * Declares the drone's flight control: takeoff, virtual-stick mode, state and battery queries,
 * return home and an ESC beep. Disabling virtual-stick mode and sending stick data each come in a
 * suspend form and a callback form.
 */
package com.valratec.sky.drone_control.drone

/**
 * The flight controller. The update methods only store the virtual-stick values; a send transmits
 * them.
 */
interface FlightControllerModule {
    fun startTakeoffProcedure(callback: CompletionCallback<DroneError>?)

    suspend fun enableVirtualStickModeSuspend()

    suspend fun disableVirtualStickModeSuspend()

    fun disableVirtualStickMode()

    suspend fun sendVirtualStickFlightControlDataSuspend()

    /**
     * The callback defaults to null, so a caller may send without hearing the outcome.
     */
    fun sendVirtualStickFlightControlData(callback: CompletionCallback<DroneError>? = null)

    fun isConnected(): Boolean

    fun isFlying(): Boolean

    fun getBatteryPercentageNeededToGoHome(): Int

    fun isLowerThanSeriousBatteryWarningThreshold(): Boolean

    fun updateVerticalSpeed(speed: Float)

    fun updateDirectionAndGroundSpeed(direction: Float, speed: Float)

    fun updateDirection(direction: Float)

    fun updateSpeed(speed: Float)

    fun goHome(callback: CompletionCallback<DroneError>? = null)

    fun beepESC()
}
