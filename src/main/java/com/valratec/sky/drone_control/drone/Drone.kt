package com.valratec.sky.drone_control.drone

import com.valratec.sky.drone_control.DroneSpecs
import com.valratec.sky.drone_control.ShutterSoundPlayer
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyLatLng3D

/**
 * The drone the app flies: SdkConnector while an aircraft is connected, EmptyDrone otherwise. The
 * modules are null while there is none.
 */
interface Drone {
    val headDirection: Int?
    val droneLocation: MyLatLng
    val flightControllerModule: FlightControllerModule?
    val cameraModule: CameraModule?
    val gimbalModule: GimbalModule?
    val batteryModule: BatteryModule?
    val compassModule: CompassModule?
    val droneModel: DroneSpecs?
    var takeoffLocation: MyLatLng?
    val diagnosticsInformation: DroneDiagnosticsInformation

    fun getShutterSoundPlayer(): ShutterSoundPlayer

    fun isConnected(): Boolean

    fun getControllerFlightMode(): ControllerFlightMode

    fun getDroneLocation3D(): MyLatLng3D

    /** Metres above the takeoff point. */
    fun getDroneHeight(): Float

    fun getSatelliteCount(): Int
}
