/*
 * Gives both SdkConnector.SdkStateListener callbacks empty default bodies, so implementers
 * override only the callback they need.
 */
package com.valratec.sky.drone_control

import com.valratec.sky.drone_control.dji_sdk_old.SdkConnector
import dji.common.flightcontroller.FlightControllerState

interface DefaultSdkStateListener : SdkConnector.SdkStateListener {
    override fun droneConnectionChanged(isConnected: Boolean) {}
    override fun updateFlightControllerState(flightControllerState: FlightControllerState) {}
}
