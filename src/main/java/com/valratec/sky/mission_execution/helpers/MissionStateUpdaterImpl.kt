package com.valratec.sky.mission_execution.helpers

import com.google.gson.GsonBuilder
import com.valratec.sky.data.MissionLogsRepository
import com.valratec.sky.data.db.DroneUpdate
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.mission_execution.data.MissionStateUpdater
import com.valratec.sky.mission_execution.data.VirtualStickUpdates
import com.valratec.sky.models.MyLatLng

/**
 * Keeps the flown mission's state in its logs: the drone's states and the virtual-stick commands
 * sent as drone updates, each photo's position, and the mission itself as the last active one.
 */
class MissionStateUpdaterImpl(
    var mission: Mission,
    private val missionLogsRepository: MissionLogsRepository
) : MissionStateUpdater {

    /** A state without a position fix holds NaN. */
    private val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()

    override fun logAircraftState(aircraftState: AircraftState) = logDroneUpdate(aircraftState.timeInMillis, aircraftState)

    override fun logVirtualStickUpdate(virtualStick: VirtualStickUpdates) = logDroneUpdate(virtualStick.time, virtualStick)

    /**
     * The photo counts toward the mission's accomplishment, the share of its pictures taken.
     */
    @Synchronized
    override fun logNewMissionImage(latLng: MyLatLng) {
        mission.picturesTaken.add(latLng)
        if (mission.picturesToTake > 0) {
            mission.accomplishment = minOf(100, mission.picturesTaken.size * 100 / mission.picturesToTake)
        }
        missionLogsRepository.addMissionImage(latLng)
        saveMissionInstance()
    }

    @Synchronized
    override fun saveMissionInstance(forceSave: Boolean) {
        missionLogsRepository.lastActiveMission = mission
    }

    /**
     * The finished flight's logs are kept as a mission log of their own, then sent.
     */
    suspend fun onMissionFinished() {
        synchronized(this) {
            mission.endTime = System.currentTimeMillis()
            saveMissionInstance()
            missionLogsRepository.saveLastActiveMissionLogs()
        }
        missionLogsRepository.sendMissionLogs()
    }

    private fun logDroneUpdate(timeInMillis: Long, update: Any) =
        missionLogsRepository.addDroneUpdate(DroneUpdate(timeInMillis, gson.toJson(update)))
}
