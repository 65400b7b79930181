/*
 * Drives CameraTestActivity's buttons and reads the results from two places. One is the fileInfo
 * text; the other is private fields of the DJI Camera behind the drone's CameraModuleImpl, read by
 * reflection. Each test starts a backend, connects or disconnects StandInDrone and opens the
 * screen; afterwards the activity is torn down, the drone disconnected and the server stopped.
 * click finds a button by its text and runs the main looper afterwards, and the tests poll with
 * StandInDrone.waitUntil until the camera or the text changes.
 */
package com.valratec.sky.ui.cameratest

import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.drone_control.dji_sdk_old.CameraModuleImpl
import dji.common.camera.SettingsDefinitions.FocusMode
import dji.sdk.camera.Camera
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class CameraTestActivityTest {

    private lateinit var server: BackendServer
    private lateinit var controller: ActivityController<CameraTestActivity>
    private val screen get() = controller.get()
    private val fileInfo get() = screen.binding.fileInfo.text.toString()

    @Before
    fun startBackend() {
        server = StandInDrone.startBackend()
    }

    @After
    fun stop() {
        // The controller is only set once open ran, so a test that failed earlier does not throw
        // here.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        StandInDrone.disconnect()
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    private fun open() {
        controller = Robolectric.buildActivity(CameraTestActivity::class.java).setup()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Clicks the button that carries this word, as a user would. */
    private fun click(word: String) {
        val found = ArrayList<View>()
        // single fails the test unless exactly one view carries the word, so button labels must
        // stay distinct.
        screen.window.decorView.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT)
        found.single().performClick()
        idle()
    }

    /**
     * This cast fails if the drone's camera module is not a CameraModuleImpl.
     */
    private fun camera(): Camera = (screen.drone.cameraModule as CameraModuleImpl).camera

    /** What the camera stand-in holds under this name. */
    private fun held(name: String): String =
        Camera::class.java.getDeclaredField(name).apply { isAccessible = true }.get(camera()).toString()

    /**
     * Counts the entries in fileInfo of the form "MediaFile: digits 8000000 digits".
     */
    private fun photosListed() = Regex("MediaFile: \\d+ 8000000 \\d+").findAll(fileInfo).count()

    @Test
    fun modesSwitchAndIntervalShootingStartsAndStops() {
        StandInDrone.connect()
        open()
        click("Interval mode")
        StandInDrone.waitUntil { held("shootPhotoMode") == "INTERVAL" }
        click("Start shoot")
        // At least two photos are listed while interval shooting is still on, so the shooting
        // repeats.
        StandInDrone.waitUntil { photosListed() >= 2 && screen.drone.cameraModule!!.isIntervalShooting() }
        click("Stop shoot")
        StandInDrone.waitUntil { !screen.drone.cameraModule!!.isIntervalShooting() }
        idle()
        // After the stop, the count is taken and checked again 2.5 s later, so any photo taken
        // after the stop would fail the assert.
        val photos = photosListed()
        val end = System.currentTimeMillis() + 2500
        StandInDrone.waitUntil { System.currentTimeMillis() > end }
        assertEquals(photos, photosListed())

        click("Single mode")
        StandInDrone.waitUntil { held("shootPhotoMode") == "SINGLE" }
    }

    @Test
    fun aPhotoShowsItsPreviewAndFileInfo() {
        StandInDrone.connect()
        open()
        click("Take photo")
        StandInDrone.waitUntil { screen.binding.imageView.drawable != null }
        val preview = (screen.binding.imageView.drawable as BitmapDrawable).bitmap
        assertEquals(96 to 64, preview.width to preview.height)
        assertEquals(1, photosListed())
    }

    @Test
    fun eachMissionsSettingsReachTheCamera() {
        StandInDrone.connect()
        open()
        val names = listOf("iso", "shutterSpeed", "exposureMode", "exposureCompensation", "focusMode", "focusRingValue")
        // button: ISO, shutter, exposure mode and compensation, focus mode and ring (missions
        // without a drone model get the settings of the older drones)
        for ((button, expected) in listOf(
            "Scouting 2 m" to listOf("ISO_200", "SHUTTER_SPEED_1_2500", "MANUAL", "N_0_0", "MANUAL", "30"),
            "Squares 10-15 m" to listOf("AUTO", "SHUTTER_SPEED_1_2000", "SHUTTER_PRIORITY", "N_0_0", "AFC"),
            "Scouting 15 m" to listOf("AUTO", "SHUTTER_SPEED_1_2000", "MANUAL", "N_0_0", "AFC"),
            "Squares 16-30 m" to listOf("AUTO", "SHUTTER_SPEED_1_2000", "SHUTTER_PRIORITY", "N_0_0", "AFC"),
            "Squares 6-9 m" to listOf("AUTO", "SHUTTER_SPEED_1_2000", "SHUTTER_PRIORITY", "N_0_0", "MANUAL", "20"),
            "Mapping" to listOf("AUTO", "SHUTTER_SPEED_1_2000", "SHUTTER_PRIORITY", "N_0_0", "AFC"),
            "Squares 1-4 m" to listOf("ISO_200", "SHUTTER_SPEED_1_2000", "SHUTTER_PRIORITY", "N_0_0", "MANUAL", "30"),
            "Squares 31+ m" to listOf("AUTO", "SHUTTER_SPEED_1_2000", "SHUTTER_PRIORITY", "N_0_0", "AFC"),
        )) {
            // focus is set last: from a mode and ring value that no button gives, its arrival ends the wait
            camera().setFocusMode(FocusMode.AUTO, null)
            camera().setFocusRingValue(-1, null)
            StandInDrone.waitUntil { held("focusRingValue") == "-1" }
            click(button)
            // take(expected.size) compares only the first five fields for lists that end in AFC,
            // so the focus ring is not checked there.
            StandInDrone.waitUntil { names.take(expected.size).map(::held) == expected }
        }
    }

    @Test
    fun focusRingModesAndTarget() {
        StandInDrone.connect()
        open()
        click("Focus upper bound")
        // Each answer replaces fileInfo, so startsWith checks only the latest one.
        StandInDrone.waitUntil { fileInfo.startsWith("upperBoundValue: 100") }
        click("Set focus ring 50")
        StandInDrone.waitUntil { fileInfo.startsWith("setFocusRingValue success") }
        click("Get focus ring")
        StandInDrone.waitUntil { fileInfo.startsWith("getFocusRingValue: 50") }
        click("Adjustable focal point?")
        StandInDrone.waitUntil { fileInfo.startsWith("isAdjustableFocalPointSupported=true") }

        click("Manual focus")
        StandInDrone.waitUntil { fileInfo.startsWith("set manual focus success") && held("focusMode") == "MANUAL" }
        click("Auto focus")
        StandInDrone.waitUntil { fileInfo.startsWith("set auto focus success") && held("focusMode") == "AFC" }

        // The target is first moved away from the centre, so the wait after the click can only
        // pass once the centre has really been set.
        camera().setFocusTarget(PointF(0.1f, 0.9f), null)
        StandInDrone.waitUntil { held("focusTarget") == PointF(0.1f, 0.9f).toString() }
        click("Focus target center")
        StandInDrone.waitUntil { fileInfo.startsWith("setFocusTarget success") && held("focusTarget") == PointF(0.5f, 0.5f).toString() }
    }

    @Test
    fun withNoDroneTheButtonsDoNothingAndTheQueriesShowNull() {
        StandInDrone.disconnect()
        open()
        for (button in listOf("Take photo", "Single mode", "Interval mode", "Start shoot", "Stop shoot", "Scouting 2 m", "Mapping", "Squares 1-4 m")) {
            click(button)
            assertTrue(fileInfo, fileInfo.all { it.isDigit() || it == '\n' }) // the seconds counter at most
        }
        // Without a drone, the queries show null but the setters still report success.
        for ((button, shown) in listOf(
            "Focus upper bound" to "upperBoundValue: null", "Get focus ring" to "getFocusRingValue: null",
            "Adjustable focal point?" to "isAdjustableFocalPointSupported=null", "Set focus ring 50" to "setFocusRingValue success",
            "Manual focus" to "set manual focus success", "Auto focus" to "set auto focus success",
            "Focus target center" to "setFocusTarget success",
        )) {
            click(button)
            assertTrue(fileInfo, fileInfo.startsWith(shown))
        }
        assertEquals(null, screen.binding.imageView.drawable)
    }
}
