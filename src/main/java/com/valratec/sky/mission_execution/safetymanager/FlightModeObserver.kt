/*
 * Tracks whether the remote controller is in P mode and tells listeners when that status flips.
 * Each drone state update reads the controller mode from the drone held by DroneManager and moves
 * between the two states. The state starts as FLIGHT_MODE_P, so a first update in any other mode
 * reports WRONG_FLIGHT_MODE.
 */
package com.valratec.sky.mission_execution.safetymanager

import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.DroneStateUpdatesListener
import com.valratec.sky.drone_control.drone.ControllerFlightMode
import com.valratec.sky.mission_execution.data.AircraftState
import timber.log.Timber

class FlightModeObserver : DroneStateUpdatesListener {

    enum class FlightModeState {
        FLIGHT_MODE_P,
        WRONG_FLIGHT_MODE
    }

    private val listeners = mutableListOf<FlightModeObserverListener>()

    private var flightMode: FlightModeState = FlightModeState.FLIGHT_MODE_P
        private set(value) {
            // Listeners only hear real changes, and they are called before the field is written,
            // so getFlightModeState inside a callback still returns the old state.
            if (value != field) {
                Timber.d("flightMode = $value")
                listeners.forEach { it.onChangeFlightMode(value) }
            }
            field = value
        }

    fun getFlightModeState() = flightMode

    fun addListener(flightModeObserverListener: FlightModeObserverListener) {
        listeners.add(flightModeObserverListener)
    }

    fun removeListener(flightModeObserverListener: FlightModeObserverListener) {
        listeners.remove(flightModeObserverListener)
    }

    override fun onDroneStateUpdate(aircraftState: AircraftState) {
        // Each branch fires only when the stored state disagrees with the current mode, so
        // repeated updates in the same mode do nothing.
        if (flightMode != FlightModeState.FLIGHT_MODE_P && userChangedFlightModeToP(aircraftState)) {
            flightMode = FlightModeState.FLIGHT_MODE_P
        } else if (flightMode == FlightModeState.FLIGHT_MODE_P && !userChangedFlightModeToP(aircraftState)) {
            flightMode = FlightModeState.WRONG_FLIGHT_MODE
        }
    }

    private fun userChangedFlightModeToP(flightControllerState: AircraftState) =
        DroneManager.instance.drone.getControllerFlightMode() == ControllerFlightMode.P

    interface FlightModeObserverListener {
        fun onChangeFlightMode(flightModeState: FlightModeState)
    }

}
