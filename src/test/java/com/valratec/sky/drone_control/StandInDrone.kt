package com.valratec.sky.drone_control

import android.os.Looper
import backend.BackendServer
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.translate
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.models.MyLatLng
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/**
 * The DJI stand-in's aircraft as DroneManager sees it. Its callbacks come on the simulation thread
 * and reach the main looper, which the waits run.
 */
object StandInDrone {

    fun waitUntil(seconds: Int = 15, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The backend stand-in with the data layer pointed at it, once the translations have come. */
    fun startBackend(): BackendServer {
        val server = BackendServer(0, Paths.get("stubs/backend").toAbsolutePath(), Files.createTempDirectory("uploads"))
        System.setProperty("sky.backend.url", "http://127.0.0.1:${server.port}/")
        DefaultDataRepository.init(RuntimeEnvironment.getApplication())
        waitUntil { translate("lets_fly") != "lets_fly" }
        return server
    }

    /** Connects it afresh with a full battery and 18 satellites, once its camera reports its storage. */
    fun connect(): Drone {
        disconnect()
        System.setProperty("sky.drone.battery", "100")
        System.setProperty("sky.drone.satellites", "18")
        System.setProperty("sky.drone.connected", "true")
        waitUntil {
            val drone = DroneManager.instance.drone
            drone.isConnected() && (drone.cameraModule?.getCameraStorageState()?.sdCardAvailableCaptureCount ?: 0) > 0
        }
        return DroneManager.instance.drone
    }

    fun disconnect() {
        System.setProperty("sky.drone.connected", "false")
        waitUntil { !DroneManager.instance.drone.isConnected() }
        System.clearProperty("sky.drone.connected")
        System.clearProperty("sky.drone.battery")
        System.clearProperty("sky.drone.satellites")
        System.clearProperty("sky.drone.mode")
    }

    /** Sets the battery and waits until the drone reports it. */
    fun setBattery(percent: Int) {
        System.setProperty("sky.drone.battery", "$percent")
        waitUntil { DroneManager.instance.drone.batteryModule?.getBatteryLevel() == percent }
    }

    fun location(): MyLatLng = DroneManager.instance.drone.droneLocation

    fun setSatellites(count: Int) {
        System.setProperty("sky.drone.satellites", "$count")
        waitUntil { DroneManager.instance.drone.getSatelliteCount() == count }
    }
}
