/*
 * Opens each planning screen as the wizard does and drives it through its views, its map and its
 * view model under Robolectric. openAndName starts the planner from a plain Activity and rebuilds
 * the activity it launched from the recorded intent. It then waits for the field GeoJSON, types
 * the name into the dialog and confirms it. Tests then tap views, send synthesized touch events to
 * the map view (found by its position under the fragment container), or set view model state. Each
 * asynchronous result is awaited with waitUntil. Before each test the backend is started with a
 * user logged in, and after each test the drone is disconnected and the backend stopped.
 */
package com.valratec.sky.ui.planmission

import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import backend.BackendServer
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.sources.ImageSource
import com.mapbox.mapboxsdk.style.sources.Source
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.databinding.ActivityPlanMissionBinding
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.drone_control.StandInDrone.waitUntil
import com.valratec.sky.maps.RASTER_LAYER
import com.valratec.sky.maps.RASTER_LAYER_SOURCE
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.services.DroneFlightValidationServiceTest.Companion.fieldAway
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.base.MissionNameDialogFragment
import com.valratec.sky.ui.planmission.base.PlanMissionActivity
import com.valratec.sky.ui.planmission.base.SettingsPanelButton
import com.valratec.sky.ui.planmission.linear.LinearMissionActivity
import com.valratec.sky.ui.planmission.mapping.MappingMissionActivity
import com.valratec.sky.ui.planmission.scouting.ScoutingMissionActivity
import com.valratec.sky.ui.planmission.squares.SquaresMissionActivity
import com.valratec.sky.ui.precheck.PreFlightCheckActivity
import com.valratec.sky.utils.MapUtils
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
import org.robolectric.shadows.ShadowToast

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
        // A plain Activity stands in for the wizard, because each start lambda needs only a
        // Context.
        val wizard = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(wizard)
        // This reads the intent the start call fired and removes it from the recorded queue.
        val intent = shadowOf(wizard).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<PlanMissionActivity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // The name dialog is looked up only after the field GeoJSON arrives.
        waitUntil { activity.planMissionViewModel.fieldGeoJson.value != null }
        // The cast fails the test if the fragment tagged "dialog" is not the name dialog.
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog") as MissionNameDialogFragment
        dialog.requireView().findViewById<EditText>(R.id.planNameEditText).setText(name)
        dialog.requireView().findViewById<View>(R.id.okButton).performClick()
        // OK must dismiss the dialog before the activity is returned.
        waitUntil { !dialog.isAdded }
        return activity
    }

    @Test
    fun eachPlannerOpensOnItsMapWithItsSettingsAndTakesTheMissionsName() {
        // Two planners start with a PatternConfig and two start with null, so both paths are
        // opened.
        listOf<(Context) -> Unit>(
            { ScoutingMissionActivity.start(it, PatternConfig(missionHeightMeters = 15)) },
            { SquaresMissionActivity.start(it, null) },
            { MappingMissionActivity.start(it, null) },
            { LinearMissionActivity.start(it, PatternConfig(corridorWidth = 20)) }
        ).forEach { start ->
            val activity = openAndName(start, "Field plan")
            assertEquals("Field plan", activity.planMissionViewModel._mission.name)
            // The planner's map fragment must be inflated into the container.
            assertTrue(activity.findViewById<View>(R.id.fragment_container).let { it is android.view.ViewGroup && it.childCount > 0 })
            // The name typed in the dialog must also appear in the screen's own name field.
            assertEquals("Field plan", activity.findViewById<EditText>(R.id.planNameEditText).text.toString())
            // No drone is connected in this test, so the not-connected text must be shown.
            assertTrue(activity.findViewById<View>(R.id.droneNotConnectedTextView).isShown)
        }
    }

    @Test
    fun aFieldTooFarFromTheDroneShowsItsMessageAndANearOnesLetsFlyOpensThePreFlightChecks() {
        // A connected drone is needed for the panel to offer Let's fly.
        StandInDrone.connect()
        val activity = openAndName({ ScoutingMissionActivity.start(it, null) }, "Near")
        val viewModel = activity.planMissionViewModel
        viewModel._mission.polygon.points = fieldAway(ScoutingMission(), 2000.0).polygon.points
        viewModel.onLoadPolygonFromFieldEvent(viewModel._mission.polygon)
        // The far field must produce this toast before the near field is tried.
        waitUntil { ShadowToast.getTextOfLatestToast() == "The takeoff point is too far from the field." }
        // Replacing the points and raising the event again revalidates the same mission.
        viewModel._mission.polygon.points = fieldAway(ScoutingMission(), 100.0).polygon.points
        viewModel.onLoadPolygonFromFieldEvent(viewModel._mission.polygon)
        val letsFly = activity.findViewById<View>(R.id.letsFlyButton)
        // Let's fly must be both visible and enabled before it is clicked.
        waitUntil { letsFly.isShown && letsFly.isEnabled }

        letsFly.performClick()
        // peek waits for the start without taking it off the queue, and nextStartedActivity on the
        // next line then consumes it.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PreFlightCheckActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Let's fly also saves the mission under the name given in the dialog.
        val saved = runBlocking { DefaultDataRepository.instance.getMissionById(viewModel._mission.missionId) }!!
        assertEquals("Near", saved.name)
    }

    /** The planner's map view, under the fragment's hint. */
    private fun mapView(activity: Activity) = (activity.findViewById<ViewGroup>(R.id.fragment_container).getChildAt(0) as ViewGroup).getChildAt(0) as MapView

    @Test
    fun anOutlineDrawnByTapsWithAVertexDeletedAndOneMovedGetsARouteAndIsSaved() {
        // The squares planner is used because it starts with no field, so the outline must be
        // drawn by hand.
        val activity = openAndName({ SquaresMissionActivity.start(it, null) }, "Drawn")
        val viewModel = activity.planMissionViewModel
        val binding = DataBindingUtil.getBinding<ActivityPlanMissionBinding>(activity.findViewById(R.id.rootLayout))!!
        val mapView = mapView(activity)
        // The hint is the second child of the map's parent.
        val hint = (mapView.parent as ViewGroup).getChildAt(1) as TextView
        waitUntil { hint.isShown }
        assertEquals("Tap the map to mark the field's corners", hint.text.toString())
        var map: MapboxMap? = null
        // The camera is centred near the points used by the other tests, at zoom 15, so the taps
        // land in the same area.
        mapView.getMapAsync { map = it.apply { moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(32.1012, 34.8516), 15.0)) } }
        waitUntil { map != null }
        // w and h are tenths of the view, so taps use a 10 × 10 grid. For example, tap(7f, 3f)
        // touches 70 % across and 30 % down.
        val (w, h) = mapView.width / 10f to mapView.height / 10f
        // Each event uses the same down and event time and no meta state.
        fun touch(action: Int, x: Float, y: Float) = SystemClock.uptimeMillis().let { mapView.dispatchTouchEvent(MotionEvent.obtain(it, it, action, x * w, y * h, 0)) }
        // A down followed by an up at the same spot reads as a tap.
        fun tap(x: Float, y: Float) = touch(MotionEvent.ACTION_DOWN, x, y).also { touch(MotionEvent.ACTION_UP, x, y) }
        // Five taps mark a pentagon whose lower tip is at (5, 9).
        listOf(3f to 3f, 7f to 3f, 7f to 7f, 5f to 9f, 3f to 7f).forEach { (x, y) -> tap(x, y) }
        val polygon = viewModel._mission.polygon
        assertEquals(5, polygon.points.size)
        // The hint hides once corners have been marked.
        waitUntil { !hint.isShown }

        // Tapping an existing corner selects it, which shows the delete button.
        tap(5f, 9f)
        waitUntil { binding.deletePolygonPointButton.isShown }
        // Deleting the selected tip leaves four corners.
        binding.deletePolygonPointButton.performClick()
        waitUntil { !binding.deletePolygonPointButton.isShown }
        // A press followed by two moves drags the corner at (7, 7) to (8, 8) rather than adding a
        // new corner, so the count stays at four.
        touch(MotionEvent.ACTION_DOWN, 7f, 7f)
        touch(MotionEvent.ACTION_MOVE, 7.5f, 7.5f)
        touch(MotionEvent.ACTION_MOVE, 8f, 8f)
        touch(MotionEvent.ACTION_UP, 8f, 8f)
        assertEquals(4, polygon.points.size)
        // Corner order is kept, so the dragged corner stays at index 2. Each corner must sit
        // within 0.5, in MapUtils.distance's units, of the map position under its screen point.
        listOf(3f to 3f, 7f to 3f, 8f to 8f, 3f to 7f).forEachIndexed { i, (x, y) ->
            val at = map!!.projection.fromScreenLocation(PointF(x * w, y * h))
            assertEquals(0.0, MapUtils.distance(MyLatLng(at.latitude, at.longitude), polygon.points[i]), 0.5)
        }
        // Save appears only after a route has been computed for the edited outline.
        waitUntil { viewModel.settingsPanelButtonLiveData.value == SettingsPanelButton.SaveButton }
        assertTrue(viewModel._mission.missionPoints.isNotEmpty())
        activity.findViewById<View>(R.id.saveButton).performClick()
        // The saved mission must hold the four-corner outline, not the five-corner one.
        waitUntil { runBlocking { DefaultDataRepository.instance.getMissionById(viewModel._mission.missionId) }?.polygon?.points?.size == 4 }
    }

    @Test
    fun aTappedFieldsImageryShowsOnTheMapByTypeAndDate() {
        val activity = openAndName({ MappingMissionActivity.start(it, null) }, "Imagery")
        val binding = DataBindingUtil.getBinding<ActivityPlanMissionBinding>(activity.findViewById(R.id.rootLayout))!!
        val mapView = mapView(activity)
        var style: Style? = null
        // The style is captured for the layer checks. Zoom 17 brings the field under the view's
        // centre.
        mapView.getMapAsync { map ->
            style = map.style
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(32.1012, 34.8516), 17.0))
        }
        // The layers button opens the layers panel. The test waits for the DEM section to be
        // hidden and for the style to arrive.
        binding.layersLayout.layersButton.performClick()
        waitUntil { binding.layersLayout.demLayout.isShown.not() && style != null }
        val time = SystemClock.uptimeMillis()
        // A lone ACTION_UP at the map's centre is the touch the test sends to select the field
        // there. The NDVI button must then appear.
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, mapView.width / 2f, mapView.height / 2f, 0))
        waitUntil { binding.layersLayout.ndviButton.isShown }

        binding.layersLayout.ndviButton.performClick()
        // NDVI must list two dates and add the raster layer to the style.
        waitUntil { binding.layersDateRecycler.childCount == 2 && style!!.getLayer(RASTER_LAYER) != null }
        val dates = (0..1).map { binding.layersDateRecycler.getChildAt(it) as TextView }
        assertEquals(listOf("2024-06-11", "2024-05-02"), dates.map { it.text.toString() })
        // The first date listed is selected by default.
        assertTrue(dates[0].isSelected)
        // The current layer is kept so that a change after the click can be detected.
        val newest = activity.planMissionViewModel.currentSelectedLayer.value
        dates[1].performClick()
        waitUntil { activity.planMissionViewModel.currentSelectedLayer.value.let { it != null && it != newest } }
        // Choosing the second date must switch to its layer, whose id is 501.
        assertEquals(501L, activity.planMissionViewModel.currentSelectedLayer.value!!.id)
        // The imagery is drawn from an image source under the raster layer's source id.
        assertTrue(style!!.getSourceAs<Source>(RASTER_LAYER_SOURCE) is ImageSource)
    }
}
