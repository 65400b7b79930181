/*
 * Checks that DroneManager follows StandInDrone. Registered listeners get connection changes and
 * state updates, and drone is EmptyDrone while disconnected. The connected drone is an
 * SdkConnector exposing its model, modules and battery. LinkedBlockingQueues collect callbacks
 * from other threads so the test can poll them with time limits. The listeners are removed in
 * finally because DroneManager is a shared singleton.
 */
package com.valratec.sky.drone_control

import com.valratec.sky.drone_control.dji_sdk_old.SdkConnector
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.utils.MapUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DroneManagerTest {

    @After
    fun disconnect() = StandInDrone.disconnect()

    @Test
    fun theConnectedStandInDroneIsTheCurrentDroneAndItsStatesAreForwarded() {
        val connection = LinkedBlockingQueue<Boolean>()
        val states = LinkedBlockingQueue<AircraftState>()
        val connectionListener = object : DroneConnectionListener {
            override fun onDroneConnectionChanged(isConnected: Boolean) = connection.put(isConnected)
        }
        val stateListener = object : DroneStateUpdatesListener {
            override fun onDroneStateUpdate(aircraftState: AircraftState) = states.put(aircraftState)
        }
        val manager = DroneManager.instance
        try {
            StandInDrone.disconnect()
            manager.registerDroneConnectionListener(connectionListener)
            manager.registerDroneStateUpdatesListener(stateListener)
            // poll without a wait expects false to be queued already, so registering must report
            // the current connection state at once.
            assertEquals(false, connection.poll())
            assertTrue(manager.drone is EmptyDrone)

            val drone = StandInDrone.connect()
            assertEquals(true, connection.poll(1, TimeUnit.SECONDS))
            assertTrue(drone is SdkConnector)
            assertEquals(DroneSpecs.MAVIC_2_PRO, drone.droneModel)
            assertNotNull(drone.flightControllerModule)
            assertNotNull(drone.gimbalModule)
            assertNotNull(drone.compassModule)
            assertEquals(100, drone.batteryModule!!.getBatteryLevel())

            // Clearing first drops states queued before this point, so the next poll waits up to 2
            // s for a new one.
            states.clear()
            val state = states.poll(2, TimeUnit.SECONDS)!!
            assertEquals(18, state.satelliteCount)
            assertFalse(state.isFlying)
            // The state's ground location lies within 1 unit of MapUtils.distance of the drone's
            // reported location.
            assertTrue(MapUtils.distance(state.aircraftLocation.groundLocation, drone.droneLocation) < 1)

            StandInDrone.disconnect()
            assertEquals(false, connection.poll(1, TimeUnit.SECONDS))
            assertTrue(manager.drone is EmptyDrone)
            // The previously connected drone object no longer has a flight controller after the
            // disconnect.
            assertNull(drone.flightControllerModule)
            states.clear()
            // With the drone disconnected, no state update may arrive within 300 ms.
            Thread.sleep(300)
            assertTrue(states.isEmpty())
        } finally {
            manager.unregisterDroneConnectionListener(connectionListener)
            manager.unregisterDroneStateUpdatesListener(stateListener)
        }
    }
}
