/*
 * Sealed set of drone events: connection changes and aircraft state snapshots.
 */
package com.valratec.sky.data

import com.valratec.sky.mission_execution.data.AircraftState

sealed class DroneEvent {
    data class Connection(val isConnected: Boolean) : DroneEvent()

    data class State(val aircraftState: AircraftState) : DroneEvent()
}
