package com.valratec.sky.drone_control.drone

/** The problems the drone reports that may keep it from flying, one readable line each. */
interface DroneDiagnosticsInformation {
    val possibleProblemsList: List<String>
}
