/*
 * Links the GPS, flight mode and battery observers and the drone connection state to a
 * MissionExecutor2. A hazard pauses the mission with a specific exception, and its end clears that
 * exception and resumes. Drone state updates reach this class first and are forwarded to the
 * flight mode and GPS observers, while battery levels reach the battery observer directly from the
 * drone's battery module. reset detaches the manager's own listeners from the three observers.
 */
package com.valratec.sky.mission_execution.safetymanager

import com.valratec.sky.drone_control.DroneConnectionListener
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.DroneStateUpdatesListener
import com.valratec.sky.mission_execution.DroneDisconnectedException
import com.valratec.sky.mission_execution.LowGPSSignalException
import com.valratec.sky.mission_execution.WrongFlightModeException
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.mission_execution.executor.MissionExecutor2
import timber.log.Timber

class FlightSafetyManager(val missionExecutor: MissionExecutor2) : DroneStateUpdatesListener, DroneConnectionListener {

    private val gpsSafetyObserver = GPSSafetyObserver()
    private val flightModeObserver = FlightModeObserver()
    private val batterySafetyObserver = BatterySafetyObserver()

    /**
     * Starts as true, so a first report of a connected drone changes nothing, while a first report
     * of disconnection pauses the mission.
     */
    private var droneConnected = true

    fun reset() {
        gpsSafetyObserver.removeSafetyStatusListener(gpsSafetyStatusListener)
        flightModeObserver.removeListener(flightModeObserverListener)
        batterySafetyObserver.removeBatterySafetyListener(batterySafetyListener)
    }

    private val gpsSafetyStatusListener = object : GPSSafetyObserver.SafetyStatusListener {
        override fun onNewSafetyState(safetyState: GPSSafetyObserver.SafetyState) {
            when (safetyState) {
                GPSSafetyObserver.SafetyState.SAFE -> {
                    // Runs on each transition back to SAFE, including straight from GO_HOME, since
                    // the observer notifies only on change.
                    missionExecutor.errorFixed(LowGPSSignalException::class)
                    missionExecutor.resume()
                }
                GPSSafetyObserver.SafetyState.RISK -> missionExecutor.pause(LowGPSSignalException())
                GPSSafetyObserver.SafetyState.GO_HOME -> {

                }
            }
        }
    }

    private val flightModeObserverListener = object : FlightModeObserver.FlightModeObserverListener {
        override fun onChangeFlightMode(flightModeState: FlightModeObserver.FlightModeState) {
            when (flightModeState) {
                FlightModeObserver.FlightModeState.FLIGHT_MODE_P -> {
                    missionExecutor.errorFixed(WrongFlightModeException::class)
                    missionExecutor.resume()
                }
                FlightModeObserver.FlightModeState.WRONG_FLIGHT_MODE -> {
                    missionExecutor.pause(WrongFlightModeException())
                }
            }
        }
    }

    private val batterySafetyListener = object : BatterySafetyObserver.BatterySafetyListener {
        // Both battery callbacks only log the level and do not pause the mission.
        override fun onLowBatteryLevel(batteryLevel: Int) {
            Timber.d("onLowBatteryLevel(batterLevel=$batteryLevel)")
        }

        override fun onBatteryNotEnoughToGoHome(batteryLevel: Int) {
            Timber.d("onBatteryNotEnoughToGoHome(batterLevel=$batteryLevel)")
        }
    }

    /**
     * Kept below the listener properties: Kotlin runs property initializers and init blocks in
     * source order, so moving this block up would register listeners that are still null.
     */
    init {
        gpsSafetyObserver.addSafetyStatusListener(gpsSafetyStatusListener)
        flightModeObserver.addListener(flightModeObserverListener)
        batterySafetyObserver.addBatterySafetyListener(batterySafetyListener)
        // Skipped when the drone has no battery module, in which case no battery warnings are
        // produced.
        DroneManager.instance.drone.batteryModule?.addBatteryLevelListener(batterySafetyObserver)
    }

    override fun onDroneStateUpdate(aircraftState: AircraftState) {
        flightModeObserver.onDroneStateUpdate(aircraftState)
        gpsSafetyObserver.onDroneStateUpdate(aircraftState)
    }

    override fun onDroneConnectionChanged(isConnected: Boolean) {
        if (droneConnected != isConnected) {
            if (!isConnected) {
                missionExecutor.pause(DroneDisconnectedException())
            } else {
                missionExecutor.errorFixed(DroneDisconnectedException::class)
                missionExecutor.resume()
            }
        }
        // Stored on every call, so a repeated value is ignored by the check above.
        droneConnected = isConnected
    }
}
