/*
 * Flies a two-point ScoutingMission through FlightViewModel with StandInDrone and checks that two
 * safety errors cleared in one drone update each reach the screen. The test starts the backend and
 * connects the drone. It prepares the mission through MissionManager before creating the view
 * model, observes notifyUserAboutFlightSafetyErrorFixed, and only then calls init. Once the
 * executor is PLAYING above 3, it drops the satellites to zero, waits for the pause and the
 * GPS-lost delay, then restores them. The finally block lands, disconnects and stops everything,
 * and clears sky.backend.url so later tests start clean.
 */
package com.valratec.sky.ui.flight

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.mission_execution.LowGPSSignalException
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.mission_execution.WrongFlightModeException
import com.valratec.sky.mission_execution.executor.MissionExecutorState.PAUSED
import com.valratec.sky.mission_execution.executor.MissionExecutorState.PLAYING
import com.valratec.sky.utils.MapUtils
import dji.sdk.products.Aircraft
import dji.sdk.sdkmanager.DJISDKManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlightViewModelTest {

    @Test
    fun eachSafetyErrorFixedInOneDroneUpdateReachesTheScreen() {
        val server = StandInDrone.startBackend()
        val drone = StandInDrone.connect()
        val store = ViewModelStore()
        try {
            // Both waypoints are offsets made with MapUtils.computeOffset: the first from the
            // drone's reported location, the second from the first.
            val start = MapUtils.computeOffset(StandInDrone.location(), 8.0, 0.0)
            MissionManager.instance.prepareMission(ScoutingMission().apply { missionPoints = listOf(start, MapUtils.computeOffset(start, 20.0, 90.0)) })
            MissionManager.instance.prepareToFlight()
            val viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[FlightViewModel::class.java]
            val fixed = mutableListOf<Any?>()
            viewModel.notifyUserAboutFlightSafetyErrorFixed.observeForever { fixed += it }
            viewModel.init(false)
            StandInDrone.waitUntil(30) { viewModel.missionExecutor.state == PLAYING && drone.getDroneHeight() > 3 }

            // the drone drops to ATTI at once and counts the GPS as lost 3 s later; both are fixed in one update
            StandInDrone.setSatellites(0)
            StandInDrone.waitUntil { viewModel.missionExecutor.state == PAUSED }
            // 3500 ms is the 3 s GPS-lost delay plus a margin. Restoring satellites earlier would
            // let only the flight-mode error clear, not both.
            val lost = System.currentTimeMillis() + 3500
            StandInDrone.waitUntil { System.currentTimeMillis() > lost }
            StandInDrone.setSatellites(18)
            StandInDrone.waitUntil { fixed.size == 2 }
            // The comparison is ordered: the flight-mode fix must be observed before the GPS fix.
            assertEquals(listOf(WrongFlightModeException::class, LowGPSSignalException::class), fixed.map { it!!::class })
        } finally {
            store.clear()
            MissionManager.instance.reset()
            (DJISDKManager.getInstance().product as? Aircraft)?.flightController?.startLanding(null)
            StandInDrone.waitUntil(30) { drone.flightControllerModule?.isFlying() != true }
            StandInDrone.disconnect()
            server.stop()
            System.clearProperty("sky.backend.url")
        }
    }
}
