/*
 * Receives aircraft-state, captured-image location and virtual-stick updates while a mission runs,
 * and saves the mission instance.
 */
package com.valratec.sky.mission_execution.data

import com.valratec.sky.models.MyLatLng

interface MissionStateUpdater{

    fun logAircraftState(aircraftState: AircraftState)
    fun logNewMissionImage(latLng: MyLatLng)
    fun logVirtualStickUpdate(virtualStick: VirtualStickUpdates)

    fun saveMissionInstance(forceSave: Boolean = false)

}
