package com.valratec.sky.ui.flight

import android.app.Application
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.valratec.sky.R
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import dji.sdk.products.Aircraft
import dji.sdk.sdkmanager.DJISDKManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The flight screen over a mission that MissionManager prepared, as the pre-flight checks leave it,
 * with the stand-in's drone.
 */
@RunWith(RobolectricTestRunner::class)
class FlightActivityTest {

    private lateinit var server: BackendServer
    private lateinit var drone: Drone

    @Before
    fun connect() {
        server = StandInDrone.startBackend()
        drone = StandInDrone.connect()
        val home = StandInDrone.location()
        val start = MapUtils.computeOffset(home, 8.0, 0.0)
        MissionManager.instance.prepareMission(ScoutingMission().apply {
            capturingHeightMeters = 9f
            speedKph = 30.0
            missionPoints = listOf(start, MapUtils.computeOffset(start, 20.0, 90.0))
            polygon = MyPolygon(listOf(home, missionPoints[0], missionPoints[1], MapUtils.computeOffset(home, 20.0, 90.0)))
        })
        MissionManager.instance.prepareToFlight()
    }

    @After
    fun land() {
        MissionManager.instance.reset()
        (DJISDKManager.getInstance().product as? Aircraft)?.flightController?.startLanding(null)
        waitUntil { drone.flightControllerModule?.isFlying() != true }
        StandInDrone.disconnect()
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    @Test
    fun cancellingTheCountdownClosesTheScreenAndTheDroneStaysOnTheGround() {
        val activity = Robolectric.buildActivity(FlightActivity::class.java).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is PrepareFlightDialog } }

        val countdown = activity.supportFragmentManager.fragments.first { it is PrepareFlightDialog }
        countdown.requireView().findViewById<View>(R.id.cancelButton).performClick()
        waitUntil { activity.isFinishing }
        val until = System.currentTimeMillis() + 3000
        waitUntil { System.currentTimeMillis() > until }
        assertFalse(MissionManager.instance.getMissionExecutor()!!.isPlaying())
        assertFalse(drone.flightControllerModule!!.isFlying())
    }

    /**
     * As StandInDrone.waitUntil, with the main looper run almost at once, as on a device: a value
     * the screen posts is seen before the next one replaces it.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
            Thread.sleep(1)
        }
    }
}
