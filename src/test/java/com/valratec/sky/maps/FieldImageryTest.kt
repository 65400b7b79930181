/*
 * Drives a MyMapBox on a real MapView in a Robolectric activity, against the backend that
 * StandInDrone starts, with a login made through DefaultDataRepository. The test draws the
 * repository's fields and marks which of them have layers. It then picks a field by tapping the
 * map, asks LayersRepository for that field's layer dates and layers, and shows each one, checking
 * which kind of Mapbox source backs the raster layer. openMap drains the main looper after
 * initMap, so whatever initMap posted there has run before a test draws.
 */
package com.valratec.sky.maps

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import backend.BackendServer
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.ImageSource
import com.mapbox.mapboxsdk.style.sources.RasterSource
import com.mapbox.mapboxsdk.style.sources.Source
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LayersRepository
import com.valratec.sky.data.model.fields.Feature
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.models.MyLatLng
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A field's imagery, from the backend stand-in, on a planning map: choose the field, then a layer type and date. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FieldImageryTest {

    private lateinit var server: BackendServer
    private lateinit var mapView: MapView
    private lateinit var map: MyMapBox

    @Before
    fun openMap() {
        server = StandInDrone.startBackend()
        // toList collects the login flow to its end, so the login has finished before the test
        // asks for fields.
        runBlocking { DefaultDataRepository.instance.login(Credentials("pilot@fieldapp.example", "SkyPilot-2024"), false).toList() }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        mapView = MapView(activity)
        activity.setContentView(mapView)
        map = MyMapBox(activity, mapView)
        map.initMap(activity, null, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun stop() {
        server.stop()
        // System properties are shared by the whole JVM, so sky.backend.url is cleared to keep it
        // out of later tests in the same run.
        System.clearProperty("sky.backend.url")
    }

    /**
     * Centres the camera on the location at zoom 17, then sends a down and an up at the view's
     * centre with the same timestamp: a zero-length tap on that location.
     */
    private fun tapAt(location: MyLatLng) {
        map.moveCamera(location, 17f)
        val time = SystemClock.uptimeMillis()
        val x = mapView.width / 2f
        val y = mapView.height / 2f
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun rasterSource() = map.style.getSourceAs<Source>(RASTER_LAYER_SOURCE)

    @Test
    fun theChosenFieldsLayersShowByTypeAndDateOverTheFieldBorders() = runBlocking {
        val repository = DefaultDataRepository.instance
        val layers = repository.layersRepository
        map.drawFields(repository.getFieldsGeoJson())
        map.setFieldsHaveLayersIds(layers.fetchFieldsHaveLayersIds())
        // The fields GeoJSON holds two fields: the South plot and the North orchard tapped below.
        assertEquals(2, map.style.getSourceAs<GeoJsonSource>("FIELDS_SOURCE_ID")!!.featureCollection.features()!!.size)

        val chosen = mutableListOf<Feature>()
        map.enableFieldSelectionState(FieldSelectionStateOptions(onlyFieldsWithLayers = true)) { chosen += it }
        // With onlyFieldsWithLayers set, this tap must not reach the callback, so the list ends up
        // holding only field-1 from the next tap.
        tapAt(MyLatLng(32.0960, 34.8525)) // South plot: it has no layers
        tapAt(MyLatLng(32.1012, 34.8516)) // North orchard
        assertEquals(listOf("field-1"), chosen.map { it.id })
        map.disableFieldSelectionState()

        // Two ndvi dates for field-1, oldest first; each fetchLayer below picks one date and one
        // layer type.
        assertEquals(listOf("2024-05-02", "2024-06-11"), layers.fetchDatesOfFieldLayer("ndvi", "field-1"))
        val ndvi = layers.fetchLayer("2024-05-02", "ndvi", "field-1")
        map.showLayer(ndvi)
        assertTrue(rasterSource() is ImageSource)
        // The shown ndvi layer must have been stored as a non-empty layer.png under the directory
        // LayersRepository derives for the id 501.
        assertTrue(File(LayersRepository.getLayerDirectoryPath(mapView.context, "501"), "layer.png").length() > 0)

        map.showLayer(layers.fetchLayer("2024-06-11", "rgb", "field-1"))
        assertTrue(rasterSource() is ImageSource)
        // ndvi and rgb show through an ImageSource, while ortho is backed by a RasterSource; in
        // every case the raster layer reads from RASTER_LAYER_SOURCE.
        map.showLayer(layers.fetchLayer("2024-06-11", "ortho", "field-1"))
        assertTrue(rasterSource() is RasterSource)
        assertEquals(RASTER_LAYER_SOURCE, map.style.getLayer(RASTER_LAYER)!!.sourceId)

        // resetRasterLayer must remove both the source and the layer.
        map.resetRasterLayer()
        assertNull(rasterSource())
        assertNull(map.style.getLayer(RASTER_LAYER))
    }
}
