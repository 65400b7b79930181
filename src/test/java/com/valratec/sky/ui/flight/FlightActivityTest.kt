/*
 * Tests FlightActivity on a mission that MissionManager has already prepared and moved to flight.
 * It covers the countdown dialog, the calibration photo and its brightness, pause and resume, the
 * flight-mode warning, and the return home. Setup connects StandInDrone and prepares a
 * ScoutingMission at 9 m and 30 kph over a 20 m route next to home. Teardown resets the manager,
 * lands the aircraft and waits until it is no longer flying before disconnecting. The class's own
 * waitUntil steps the main looper between checks, and the tests change the drone's flight mode
 * through the sky.drone.mode property.
 */
package com.valratec.sky.ui.flight

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import backend.BackendServer
import com.valratec.sky.R
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.mission_execution.executor.MissionExecutorState
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import com.warkiz.widget.IndicatorSeekBar
import dji.sdk.products.Aircraft
import dji.sdk.sdkmanager.DJISDKManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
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
        // The drone is kept so teardown and the cancel test can ask whether it is flying.
        drone = StandInDrone.connect()
        val home = StandInDrone.location()
        val start = MapUtils.computeOffset(home, 8.0, 0.0)
        MissionManager.instance.prepareMission(ScoutingMission().apply {
            capturingHeightMeters = 9f
            speedKph = 30.0
            missionPoints = listOf(start, MapUtils.computeOffset(start, 20.0, 90.0))
            // The polygon runs from home through both route points and back, a 20 m wide area that
            // contains the route.
            polygon = MyPolygon(listOf(home, missionPoints[0], missionPoints[1], MapUtils.computeOffset(home, 20.0, 90.0)))
        })
        MissionManager.instance.prepareToFlight()
    }

    @After
    fun land() {
        MissionManager.instance.reset()
        (DJISDKManager.getInstance().product as? Aircraft)?.flightController?.startLanding(null)
        // The drone must be on the ground before it is disconnected.
        waitUntil { drone.flightControllerModule?.isFlying() != true }
        StandInDrone.disconnect()
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    @Test
    fun theScreenCountsDownFliesCalibratesPausesWarnsOfAWrongFlightModeAndReturnsHomeOnRequest() {
        val activity = Robolectric.buildActivity(FlightActivity::class.java).setup().get()
        val executor = MissionManager.instance.getMissionExecutor()!!
        waitUntil { activity.supportFragmentManager.fragments.any { it is PrepareFlightDialog } }

        // the calibration photo shows; a brighter setting takes it again; taking off now accepts it
        waitUntil { photoDialog(activity)?.view?.findViewById<ImageView>(R.id.imageView)?.drawable != null }
        val photo = photoDialog(activity)!!.requireView().findViewById<ImageView>(R.id.imageView)
        val first = (photo.drawable as BitmapDrawable).bitmap
        val seekBar = photoDialog(activity)!!.requireView().findViewById<IndicatorSeekBar>(R.id.brightnessSeekBar)
        // The seek bar is moved to the index of brightness 2 in the offered list, and the end of a
        // drag is sent by hand so the new value is applied.
        seekBar.setProgress(activity.flightViewModel.brightnessListLiveData.value!!.indexOf(2).toFloat())
        seekBar.onSeekChangeListener.onStopTrackingTouch(seekBar)
        // Only a new bitmap object counts, which shows the photo was taken again.
        waitUntil { (photo.drawable as BitmapDrawable).bitmap.let { it != null && it !== first } }
        assertEquals(2, activity.flightViewModel.brightnessLiveData.value)
        assertEquals(MissionExecutorState.CALIBRATION_IMAGE, executor.state)
        photoDialog(activity)!!.requireView().findViewById<View>(R.id.takeoffNowButton).performClick()
        // Taking off accepts the photo: the executor plays the path and the photo dialog is gone.
        waitUntil { executor.state == MissionExecutorState.PLAYING_MISSION_PATH && photoDialog(activity) == null }

        activity.activityFlightBinding.pauseButton.performClick()
        waitUntil { activity.activityFlightBinding.resumeButton.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.activityFlightBinding.pauseButton.visibility)
        activity.activityFlightBinding.resumeButton.performClick()
        waitUntil { executor.isPlaying() && activity.activityFlightBinding.pauseButton.visibility == View.VISIBLE }

        // the remote's switch out of P pauses the route with a warning; back in P the route goes on
        System.setProperty("sky.drone.mode", "A")
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val warning = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Set the remote controller's flight mode switch to P.", shadowOf(warning).message)
        assertEquals("Continue manually", warning.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertEquals("Return home", warning.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        // The route pauses while the warning shows.
        assertFalse(executor.isPlaying())
        System.setProperty("sky.drone.mode", "P")
        waitUntil { executor.isPlaying() && !warning.isShowing }

        activity.activityFlightBinding.returnHomeButton.performClick()
        // The return-home confirmation must be a new dialog, not the flight-mode warning still
        // held.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { it !== warning && it.isShowing } == true }
        assertFalse(executor.isPlaying())
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming sets the executor to GO_TO_HOME and the aircraft itself reports going home.
        waitUntil { executor.state == MissionExecutorState.GO_TO_HOME }
        waitUntil { (DJISDKManager.getInstance().product as Aircraft).flightController.state.isGoingHome }
    }

    @Test
    fun cancellingTheCountdownClosesTheScreenAndTheDroneStaysOnTheGround() {
        val activity = Robolectric.buildActivity(FlightActivity::class.java).setup().get()
        waitUntil { activity.supportFragmentManager.fragments.any { it is PrepareFlightDialog } }

        val countdown = activity.supportFragmentManager.fragments.first { it is PrepareFlightDialog }
        countdown.requireView().findViewById<View>(R.id.cancelButton).performClick()
        waitUntil { activity.isFinishing }
        // A further 3 s pass after the screen finishes, so a late takeoff would show before the
        // asserts.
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
        // After 30 s, check throws IllegalStateException with "timed out".
        val deadline = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // Each round runs main-looper tasks due in the next 2 ms and sleeps 1 ms so other
            // threads move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
            Thread.sleep(1)
        }
    }

    /**
     * Returns null when no added TakePhotoDialog is among the fragments.
     */
    private fun photoDialog(activity: FlightActivity) =
        activity.supportFragmentManager.fragments.firstOrNull { it is TakePhotoDialog && it.isAdded } as TakePhotoDialog?
}
