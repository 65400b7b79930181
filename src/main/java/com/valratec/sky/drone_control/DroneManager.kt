/*
 * Keeps one process-wide DroneManager that chooses between the SDK-backed drone and a placeholder,
 * and passes SDK callbacks on to registered listeners. Its init registers with SdkConnector. That
 * listener swaps drone when the connection changes and forwards flight controller states as
 * time-stamped AircraftState values.
 */
package com.valratec.sky.drone_control

import com.valratec.sky.MyApplication
import com.valratec.sky.drone_control.dji_sdk_old.SdkConnector
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.mission_execution.data.toAircraftState
import dji.common.flightcontroller.FlightControllerState
import java.util.concurrent.CopyOnWriteArrayList

class DroneManager {

    // Текущий дрон: oldSdkDrone при подключении, иначе emptyDrone
    var drone: Drone

    private val shutterSoundPlayer: ShutterSoundPlayer

    private val emptyDrone: EmptyDrone

    private val oldSdkDrone: SdkConnector

    /**
     * Duplicates are ignored. A new listener gets the current connection state at once, so it
     * needs no separate query.
     */
    fun registerDroneConnectionListener(listener: DroneConnectionListener) {
        if (!droneConnectionListeners.contains(listener)) {
            droneConnectionListeners.add(listener)
            listener.onDroneConnectionChanged(drone.isConnected())
        }
    }

    fun unregisterDroneConnectionListener(droneConnectionListener: DroneConnectionListener) {
        droneConnectionListeners.remove(droneConnectionListener)
    }

    /**
     * Copy-on-write lists let the loops below iterate while listeners are added or removed from
     * other threads.
     */
    private val droneConnectionListeners: MutableList<DroneConnectionListener> = CopyOnWriteArrayList()
    private val droneStateListeners: MutableList<DroneStateUpdatesListener> = CopyOnWriteArrayList()

    /**
     * Unlike connection listeners, a new state listener gets nothing until the next flight
     * controller update.
     */
    fun registerDroneStateUpdatesListener(droneStateUpdatesListener: DroneStateUpdatesListener) {
        if (!droneStateListeners.contains(droneStateUpdatesListener)) {
            droneStateListeners.add(droneStateUpdatesListener)
        }
    }

    fun unregisterDroneStateUpdatesListener(droneStateUpdatesListener: DroneStateUpdatesListener) {
        droneStateListeners.remove(droneStateUpdatesListener)
    }

    /**
     * drone is set to emptyDrone before the SDK listener is attached, so it already holds a value
     * when that listener is registered.
     */
    init {
        shutterSoundPlayer = ShutterSoundPlayerImpl(MyApplication.getInstance())
        emptyDrone = EmptyDrone(
            _shutterSoundPlayer = shutterSoundPlayer
        )
        oldSdkDrone = SdkConnector.getInstance()
        drone = emptyDrone
        oldSdkDrone.registerListener(object : SdkConnector.SdkStateListener {
            override fun droneConnectionChanged(isConnected: Boolean) {
                // The swap happens under the singleton's lock, and listeners are notified
                // afterwards, outside it.
                synchronized(instance) {
                    if (isConnected) {
                        drone = oldSdkDrone
                    } else {
                        drone = emptyDrone
                    }
                }
                for (listener in droneConnectionListeners) {
                    listener.onDroneConnectionChanged(isConnected)
                }
            }

            override fun updateFlightControllerState(flightControllerState: FlightControllerState) {
                // States are forwarded only while the SDK drone is current. Each one is stamped
                // with the time it arrives here.
                if (drone == oldSdkDrone) {
                    for (droneStateUpdatesListener in droneStateListeners) {
                        droneStateUpdatesListener.onDroneStateUpdate(
                            flightControllerState.toAircraftState(
                                System.currentTimeMillis()
                            )
                        )
                    }
                }
            }
        })
    }

    companion object {
        @Volatile
        private var mInstance: DroneManager? = null

        @JvmStatic
        val instance: DroneManager
            get() = mInstance ?: synchronized(this) {
                mInstance ?: DroneManager().also { mInstance = it }
            }
    }
}
