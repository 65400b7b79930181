package com.valratec.sky.ui.precheck

import android.view.LayoutInflater
import android.view.View
import backend.BackendServer
import com.valratec.sky.R
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.precheck.PreCheckStatus.ERROR
import com.valratec.sky.data.model.precheck.PreCheckStatus.VALID
import com.valratec.sky.databinding.FragmentCompassCalibrationBindingImpl
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.services.CompassErrorAdditional
import com.valratec.sky.services.DroneFlightValidationServiceTest.Companion.fieldAway
import com.valratec.sky.ui.base.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreFlightCheckViewModelTest {

    private lateinit var server: BackendServer
    /**
     * A new view model is built for each test, so no check results carry over.
     */
    private lateinit var viewModel: PreFlightCheckViewModel

    @Before
    fun connect() {
        server = StandInDrone.startBackend()
        StandInDrone.connect()
        viewModel = PreFlightCheckViewModel(RuntimeEnvironment.getApplication())
        // The same fieldAway argument of 100.0 gives a field that passes the distance check in the
        // first test.
        viewModel.mission = fieldAway(ScoutingMission(), 100.0)
    }

    @After
    fun disconnect() {
        StandInDrone.disconnect()
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    @Test
    fun withAllSystemsGoEveryCheckIsValidAndLetsFlyStartsTheFlight() {
        viewModel.runPreCheck()

        // The checks must come in this order, nine in all, and every one must be VALID.
        val checks = viewModel.preCheckResultLiveData.value!!.list
        assertEquals(
            listOf(
                "Drone connected", "Battery level", "SD card", "Memory space", "Compass calibration",
                "The drone is on the ground", "Distance from the field", "Flight mode P", "GPS signal"
            ),
            checks.map { it.title }
        )
        assertEquals(List(9) { VALID }, checks.map { it.status })
        assertEquals("Battery level is 100%", checks[1].description)
        assertNull(viewModel.preCheckErrorMessageLiveData.value)
        assertEquals("Let's fly", viewModel.preCheckLetsFlyButtonTextLiveData.value)
        assertEquals("Version 2.9.9", viewModel.versionNameLiveData.value)

        viewModel.onPreCheckLetsFlyClick()
        // The flight event must carry the very mission object the checks ran on.
        assertSame(viewModel.mission, viewModel.startFlightEvent.value)
    }

    @Test
    fun lowBatteryAFlightModeOtherThanPAndTooFewSatellitesShowTheErrorAndKeepTheDroneOnTheGround() {
        // Each of the three faults must fail only its own check, while the other six stay out of
        // the error list.
        StandInDrone.setBattery(25)
        System.setProperty("sky.drone.mode", "A")
        StandInDrone.setSatellites(4)
        viewModel.runPreCheck()

        // Filtering keeps the list order, so the errors come in check order.
        val errors = viewModel.preCheckResultLiveData.value!!.list.filter { it.status == ERROR }
        assertEquals(listOf("Battery level", "Flight mode P", "GPS signal"), errors.map { it.title })
        assertEquals("The battery is too low to fly.", errors[0].description)
        assertEquals("Fix the errors, then try again.", viewModel.preCheckErrorMessageLiveData.value)
        assertEquals("Try again", viewModel.preCheckLetsFlyButtonTextLiveData.value)

        // "Try again" checks again and flies only on a later click once all systems go.
        StandInDrone.setBattery(80)
        System.setProperty("sky.drone.mode", "P")
        StandInDrone.setSatellites(12)
        // With errors shown, the click runs the checks again instead of flying, so no flight event
        // is set even though every check now passes.
        viewModel.onPreCheckLetsFlyClick()
        assertNull(viewModel.startFlightEvent.value)
        assertNull(viewModel.preCheckErrorMessageLiveData.value)
        assertEquals("Let's fly", viewModel.preCheckLetsFlyButtonTextLiveData.value)
    }

    @Test
    fun aCompassInErrorOffersCalibrationWhichGoesThroughItsStepsToDoneAndClearsTheError() {
        System.setProperty("sky.drone.compass.error", "true")
        StandInDrone.waitUntil { DroneManager.instance.drone.compassModule!!.hasError }
        viewModel.runPreCheck()
        // The compass check must carry the extra info the calibration screen needs.
        assertTrue(compassCheck().status == ERROR && compassCheck().additionalInfo is CompassErrorAdditional)

        // The activity serves as the lifecycle owner, so the binding's LiveData updates the views.
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(R.layout.fragment_compass_calibration, null)
        val binding = FragmentCompassCalibrationBindingImpl(null, view)
        binding.lifecycleOwner = activity
        binding.preCheckViewModel = viewModel
        // Bindings are applied at once so the visibilities can be read immediately.
        binding.executePendingBindings()
        assertEquals(View.VISIBLE, binding.calibrateLayout.visibility)
        assertEquals(View.GONE, binding.doneLayout.visibility)

        val steps = mutableListOf<CompassCalibrationViewsVisibility>()
        // observeForever delivers the current state first, which is why the list starts with the
        // calibrate layout.
        viewModel.compassCalibrationViewsVisibility.observeForever { steps.add(it) }
        binding.calibrateButton.performClick()
        StandInDrone.waitUntil { viewModel.compassCalibrationViewsVisibility.value!!.doneLayout }
        // The final state is pushed to the views before their visibility is checked.
        binding.executePendingBindings()

        // The states must come in this order: calibrate, rotate horizontally, rotate vertically,
        // done, each showing only its own layout.
        assertEquals(
            listOf(
                CompassCalibrationViewsVisibility(calibrateLayout = true),
                CompassCalibrationViewsVisibility(rotateHorizontallyLayout = true),
                CompassCalibrationViewsVisibility(rotateVerticallyLayout = true),
                CompassCalibrationViewsVisibility(doneLayout = true)
            ),
            steps
        )
        assertEquals(View.VISIBLE, binding.doneLayout.visibility)
        assertEquals(View.VISIBLE, binding.lottieDoneAnimationView.visibility)
        assertEquals(View.GONE, binding.calibrateLayout.visibility)
        assertEquals(View.GONE, binding.rotateVerticallyLayout.visibility)
        // Closing the calibration screen must turn the compass check back to VALID.
        viewModel.onCompassCalibrationClosed()
        assertEquals(VALID, compassCheck().status)
        // The fault is cleared so that later tests get a drone with a working compass.
        System.clearProperty("sky.drone.compass.error")
    }

    /**
     * single throws when the title is missing or repeated, so a renamed check fails the test.
     */
    private fun compassCheck() = viewModel.preCheckResultLiveData.value!!.list.single { it.title == "Compass calibration" }
}
