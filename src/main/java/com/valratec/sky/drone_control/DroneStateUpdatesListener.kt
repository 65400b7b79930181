package com.valratec.sky.drone_control

import com.valratec.sky.mission_execution.data.AircraftState

interface DroneStateUpdatesListener {
    /**
     * DroneManager calls this only while the SDK drone is the current one.
     */
    fun onDroneStateUpdate(
        aircraftState: AircraftState) // не должно быть null, для этого есть emptyDrone показывающий что дрон отсутствует
}
