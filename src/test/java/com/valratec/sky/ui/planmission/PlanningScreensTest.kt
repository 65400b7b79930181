package com.valratec.sky.ui.planmission

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.ImageSource
import com.mapbox.mapboxsdk.style.sources.Source
import android.widget.EditText
import backend.BackendServer
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.databinding.ActivityPlanMissionBinding
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.drone_control.StandInDrone.waitUntil
import com.valratec.sky.maps.RASTER_LAYER
import com.valratec.sky.maps.RASTER_LAYER_SOURCE
import com.valratec.sky.services.DroneFlightValidationServiceTest.Companion.fieldAway
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.base.MissionNameDialogFragment
import com.valratec.sky.ui.planmission.base.PlanMissionActivity
import com.valratec.sky.ui.planmission.linear.LinearMissionActivity
import com.valratec.sky.ui.planmission.mapping.MappingMissionActivity
import com.valratec.sky.ui.planmission.scouting.ScoutingMissionActivity
import com.valratec.sky.ui.planmission.squares.SquaresMissionActivity
import com.valratec.sky.ui.precheck.PreFlightCheckActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The planning screens as the wizard opens them. */
@RunWith(RobolectricTestRunner::class)
class PlanningScreensTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = Planner.startBackend()
    }

    @After
    fun stop() {
        StandInDrone.disconnect()
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    /** Starts the planner as start() asks, then names the mission in the dialog it opens. */
    private fun openAndName(start: (Context) -> Unit, name: String): PlanMissionActivity {
        val wizard = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(wizard)
        val intent = shadowOf(wizard).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<PlanMissionActivity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        waitUntil { activity.planMissionViewModel.fieldGeoJson.value != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog") as MissionNameDialogFragment
        dialog.requireView().findViewById<EditText>(R.id.planNameEditText).setText(name)
        dialog.requireView().findViewById<View>(R.id.okButton).performClick()
        waitUntil { !dialog.isAdded }
        return activity
    }

    @Test
    fun eachPlannerOpensOnItsMapWithItsSettingsAndTakesTheMissionsName() {
        listOf<(Context) -> Unit>(
            { ScoutingMissionActivity.start(it, PatternConfig(missionHeightMeters = 15)) },
            { SquaresMissionActivity.start(it, null) },
            { MappingMissionActivity.start(it, null) },
            { LinearMissionActivity.start(it, PatternConfig(corridorWidth = 20)) }
        ).forEach { start ->
            val activity = openAndName(start, "Field plan")
            assertEquals("Field plan", activity.planMissionViewModel._mission.name)
            assertTrue(activity.findViewById<View>(R.id.fragment_container).let { it is android.view.ViewGroup && it.childCount > 0 })
            assertEquals("Field plan", activity.findViewById<EditText>(R.id.planNameEditText).text.toString())
            assertTrue(activity.findViewById<View>(R.id.droneNotConnectedTextView).isShown)
        }
    }

    @Test
    fun letsFlyOpensThePreFlightChecks() {
        StandInDrone.connect()
        val activity = openAndName({ ScoutingMissionActivity.start(it, null) }, "Near")
        val viewModel = activity.planMissionViewModel
        viewModel._mission.polygon.points = fieldAway(ScoutingMission(), 100.0).polygon.points
        viewModel.onLoadPolygonFromFieldEvent(viewModel._mission.polygon)
        val letsFly = activity.findViewById<View>(R.id.letsFlyButton)
        waitUntil { letsFly.isShown && letsFly.isEnabled }

        letsFly.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PreFlightCheckActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val saved = runBlocking { DefaultDataRepository.instance.getMissionById(viewModel._mission.missionId) }!!
        assertEquals("Near", saved.name)
    }

    @Test
    fun aTappedFieldsImageryShowsOnTheMapByTypeAndDate() {
        val activity = openAndName({ MappingMissionActivity.start(it, null) }, "Imagery")
        val binding = DataBindingUtil.getBinding<ActivityPlanMissionBinding>(activity.findViewById(R.id.rootLayout))!!
        val mapView = (activity.findViewById<ViewGroup>(R.id.fragment_container)).getChildAt(0) as MapView
        var style: Style? = null
        mapView.getMapAsync { map ->
            style = map.style
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(32.1012, 34.8516), 17.0))
        }
        binding.layersLayout.layersButton.performClick()
        waitUntil { binding.layersLayout.demLayout.isShown.not() && style != null }
        val time = SystemClock.uptimeMillis()
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, mapView.width / 2f, mapView.height / 2f, 0))
        waitUntil { binding.layersLayout.ndviButton.isShown }

        binding.layersLayout.ndviButton.performClick()
        waitUntil { binding.layersDateRecycler.childCount == 2 && style!!.getLayer(RASTER_LAYER) != null }
        val dates = (0..1).map { binding.layersDateRecycler.getChildAt(it) as TextView }
        assertEquals(listOf("2024-06-11", "2024-05-02"), dates.map { it.text.toString() })
        assertTrue(dates[0].isSelected)
        val newest = activity.planMissionViewModel.currentSelectedLayer.value
        dates[1].performClick()
        waitUntil { activity.planMissionViewModel.currentSelectedLayer.value.let { it != null && it != newest } }
        assertEquals(501L, activity.planMissionViewModel.currentSelectedLayer.value!!.id)
        assertTrue(style!!.getSourceAs<Source>(RASTER_LAYER_SOURCE) is ImageSource)
    }
}
