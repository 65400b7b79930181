package com.valratec.sky.data

/**
 * The find-my-drone state FindMyDroneManager derives from the drone's connection and GPS: Idle until
 * a drone first connects, then Connected, or a suspected incident while it is lost or has no GPS.
 */
sealed class FindMyDroneState {
    object Idle : FindMyDroneState()

    object Connected : FindMyDroneState()

    data class SuspicionOfIncident(val incidentType: IncidentType) : FindMyDroneState()
}

enum class IncidentType {
    NO_GPS,
    NO_CONNECTION
}
