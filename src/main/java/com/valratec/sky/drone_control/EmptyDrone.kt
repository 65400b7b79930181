/*
 * Implements Drone with fixed values: every module and the model are null, location, 3D location,
 * height and satellite count are default or zero, and isConnected is false. The injected shutter
 * sound player is the one collaborator it hands back, and takeoffLocation is the only mutable
 * property.
 */
package com.valratec.sky.drone_control

import com.valratec.sky.drone_control.drone.BatteryModule
import com.valratec.sky.drone_control.drone.CameraModule
import com.valratec.sky.drone_control.drone.CompassModule
import com.valratec.sky.drone_control.drone.ControllerFlightMode
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.DroneDiagnosticsInformation
import com.valratec.sky.drone_control.drone.FlightControllerModule
import com.valratec.sky.drone_control.drone.GimbalModule
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyLatLng3D

class EmptyDrone(private val _shutterSoundPlayer: ShutterSoundPlayer): Drone {
    override val headDirection: Int? = null
    override val droneLocation: MyLatLng = MyLatLng()
    override val flightControllerModule: FlightControllerModule? = null
    override val cameraModule: CameraModule? = null
    override val gimbalModule: GimbalModule? = null
    override val batteryModule: BatteryModule? = null
    override val compassModule: CompassModule? = null
    override val droneModel: DroneSpecs? = null
    override var takeoffLocation: MyLatLng? = null

    override fun getShutterSoundPlayer(): ShutterSoundPlayer = _shutterSoundPlayer

    override fun isConnected(): Boolean = false

    /**
     * A new object is built on each read, and its problem list is always empty.
     */
    override val diagnosticsInformation: DroneDiagnosticsInformation
        get() = object : DroneDiagnosticsInformation {
            override val possibleProblemsList: List<String> = emptyList()
        }

    /**
     * Reports flight mode P even though isConnected is false.
     */
    override fun getControllerFlightMode(): ControllerFlightMode = ControllerFlightMode.P

    override fun getDroneLocation3D(): MyLatLng3D = MyLatLng3D()

    override fun getDroneHeight(): Float = 0f

    override fun getSatelliteCount(): Int = 0
}
