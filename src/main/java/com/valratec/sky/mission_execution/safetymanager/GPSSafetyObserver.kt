/*
 * Derives a three-level GPS safety state from how long the aircraft has gone without a good fix.
 * Each drone state update refreshes the time of the last good fix when the location is valid and
 * the signal is above level 1. It then maps the elapsed time onto SAFE, RISK or GO_HOME and
 * notifies listeners only when the state changes.
 */
package com.valratec.sky.mission_execution.safetymanager

import com.valratec.sky.drone_control.DroneStateUpdatesListener
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.mission_execution.data.GPSSignalLevel
import com.valratec.sky.models.MyLatLng
import timber.log.Timber

class GPSSafetyObserver : DroneStateUpdatesListener {

    enum class SafetyState {
        SAFE, RISK, GO_HOME
    }

    companion object {
        private const val ONE_SECOND = 1000L
        /**
         * Values are in milliseconds: 3000 and 15000.
         */
        private const val MIN_WAIT_WITHOUT_GPS = 3 * ONE_SECOND
        private const val MAX_WAIT_WITHOUT_GPS = 15 * ONE_SECOND
    }

    /**
     * Starts at zero, so until the first good fix the elapsed time equals the current epoch time
     * and the first update moves straight to GO_HOME.
     */
    private var timeOfLastGps = 0L
    private var currentSafetyState = SafetyState.SAFE

    private val safetyStatusListeners = mutableListOf<SafetyStatusListener>()

    /* Setters */

    private fun setCurrentSafetyState(value: SafetyState) {
        // Logged before assignment so the message shows both the old and new states.
        Timber.d("new safety state: $value, old state: $currentSafetyState")

        currentSafetyState = value
        updateListeners()
    }

    /* Listener management */

    fun addSafetyStatusListener(safetyStatusListener: SafetyStatusListener) {
        safetyStatusListeners.add(safetyStatusListener)
    }

    fun removeSafetyStatusListener(safetyStatusListener: SafetyStatusListener) {
        safetyStatusListeners.remove(safetyStatusListener)
    }

    /* DroneStateUpdatesListener */

    override fun onDroneStateUpdate(aircraftState: AircraftState) {
        val aircraftLocation = aircraftState.aircraftLocation
        val location = MyLatLng(aircraftLocation.latitude, aircraftLocation.longitude)
        val currentTime = System.currentTimeMillis()

        if (location.isValid() && goodGpsSignal(aircraftState)) {
            timeOfLastGps = currentTime
        }

        val timeWithoutGps = currentTime - timeOfLastGps

        // With a last good fix at 10000 and an update at 15000, the gap is 5000, inside [3000,
        // 15000), so the state becomes RISK. A gap of exactly 15000 gives GO_HOME.
        if (timeWithoutGps < MIN_WAIT_WITHOUT_GPS && currentSafetyState != SafetyState.SAFE) {
            setCurrentSafetyState(SafetyState.SAFE)
        } else if (timeWithoutGps in MIN_WAIT_WITHOUT_GPS until MAX_WAIT_WITHOUT_GPS && currentSafetyState != SafetyState.RISK) {
            setCurrentSafetyState(SafetyState.RISK)
        } else if (timeWithoutGps >= MAX_WAIT_WITHOUT_GPS && currentSafetyState != SafetyState.GO_HOME) {
            setCurrentSafetyState(SafetyState.GO_HOME)
        }
    }

    private fun updateListeners() {
        safetyStatusListeners.forEach { l -> l.onNewSafetyState(currentSafetyState) }
    }

    private fun goodGpsSignal(flightControllerState: AircraftState) = when (flightControllerState.gpsSignalLevel) {
        // Every other signal level counts as good.
        GPSSignalLevel.NONE, GPSSignalLevel.LEVEL_0, GPSSignalLevel.LEVEL_1 -> false
        else -> true
    }

    interface SafetyStatusListener {
        fun onNewSafetyState(safetyState: SafetyState)
    }
}
