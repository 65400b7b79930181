/*
 * Opens a MyMapBox on a MapView inside a Robolectric activity and checks two things. The first is
 * that what a mission draws (grid lines and points, the field outline as a line and as a polygon,
 * photo markers, a camera fit) ends up as features in the style's GeoJSON sources until resetMap
 * empties them. The second is that offline regions framed on screen are saved under their name
 * with their area, listed up to fifteen, and deleted. Each map call that answers through a
 * callback is followed by idle(), which runs whatever is queued on the main looper.
 */
package com.valratec.sky.maps

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.widget.ProgressBar
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.offline.OfflineRegion
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyOfflineRegion
import com.valratec.sky.models.MyPolygon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyMapBoxTest {

    private lateinit var activity: Activity
    private lateinit var mapView: MapView
    private lateinit var map: MyMapBox
    /**
     * Becomes true only once initMap has invoked its first callback.
     */
    private var initialised = false

    /**
     * A square 0.01° on a side, given as four corners without repeating the first one.
     */
    private val field = MyPolygon(
        listOf(MyLatLng(32.10, 34.80), MyLatLng(32.10, 34.81), MyLatLng(32.11, 34.81), MyLatLng(32.11, 34.80))
    )

    @Before
    fun openMap() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        mapView = MapView(activity)
        activity.setContentView(mapView)
        map = MyMapBox(activity, mapView)
        map.initMap(activity, { initialised = true }, null)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The !! fails the test with a NullPointerException when the source is missing or holds no
     * features list.
     */
    private fun features(id: String) = map.style.getSourceAs<GeoJsonSource>(id)!!.featureCollection.features()!!

    /**
     * The outer ring of the first feature's polygon.
     */
    private fun ring(id: String) = (features(id)[0].geometry() as Polygon).coordinates()[0]

    @Test
    fun theStyleKeepsWhatAMissionDraws() {
        assertTrue(initialised)
        map.loadGridPolyline(
            listOf(
                listOf(MyLatLng(32.10, 34.80), MyLatLng(32.11, 34.80)),
                listOf(MyLatLng(32.10, 34.81), MyLatLng(32.11, 34.81))
            ),
            listOf(MyLatLng(32.105, 34.805)), Color.WHITE
        )
        map.loadPolyline(field, Color.WHITE)
        map.loadPolygon(field, false)
        map.addPicturePointMarker(MyLatLng(32.101, 34.801))
        map.addPicturePointMarker(MyLatLng(32.102, 34.802))
        map.zoomToFitPolygon(field)

        assertNotNull(map.style.getLayer("MY_GRID_LINES_LAYER"))
        assertNotNull(map.style.getImage(MapIcon.DRONE_IMAGE.iconName))
        assertEquals(2, features(MyMapBox.GRID_LINES_SOURCE_ID).size)
        assertEquals(1, features(MyMapBox.GRID_POINTS_SOURCE_ID).size)
        assertEquals(2, features(MyMapBox.PICTURES_SOURCE_ID).size)
        // The polyline keeps the field's 4 vertices as given, without closing them into a ring.
        assertEquals(4, (features(MyMapBox.POLYLINE_SOURCE_ID)[0].geometry() as LineString).coordinates().size)
        // GeoJSON closes the ring: 4 vertices, 5 positions.
        val ring = ring(MyMapBox.POLYGON_SOURCE_ID)
        assertEquals(5, ring.size)
        assertEquals(ring.first(), ring.last())

        // Only after idle() is mapboxMap expected to be set.
        var mapboxMap: MapboxMap? = null
        mapView.getMapAsync { mapboxMap = it }
        idle()
        val target = mapboxMap!!.cameraPosition.target
        // zoomToFitPolygon centres on the middle of the field: 32.10 and 32.11 give 32.105, and
        // 34.80 and 34.81 give 34.805.
        assertEquals(32.105, target.latitude, 1e-4)
        assertEquals(34.805, target.longitude, 1e-4)

        // TestLayer draws the same field into its own source, closed the same way, and its layer
        // reads from that source.
        TestLayer(activity, map.style, mapboxMap!!).setNewPolygon(field)
        assertEquals(5, ring(TEST_SOURCE_SOURCE_ID).size)
        assertEquals(TEST_SOURCE_SOURCE_ID, map.style.getLayer(TEST_LAYER_ID)!!.sourceId)

        // After resetMap the pictures and polygon sources are still in the style, since features()
        // finds them, but they hold no features.
        map.resetMap()
        assertTrue(features(MyMapBox.PICTURES_SOURCE_ID).isEmpty())
        assertTrue(features(MyMapBox.POLYGON_SOURCE_ID).isEmpty())
    }

    @Test
    fun offlineRegionsAreSavedUnderTheirNameListedUpToFifteenAndDeleted() {
        var listed: List<MyOfflineRegion> = listOf()
        map.fetchOfflineMaps { listed = it }
        idle()
        assertTrue(listed.isEmpty())

        // Frame 100 x 100 px at zoom 15, as the region screen frames its area with a rectangle.
        map.moveCamera(MyLatLng(32.105, 34.805), 15f)
        val frame = Rect(0, 0, 100, 100)
        // getGlobalVisibleRect gives the map's place on screen, so the 100 px frame is moved to
        // the map's top-left corner in screen coordinates before setCoord takes it.
        Rect().also { mapView.getGlobalVisibleRect(it) }.let { frame.offset(it.left, it.top) }
        map.setCoord(frame)
        val progress = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        map.addOfflineMap("North field", activity, progress)
        idle()
        assertEquals(100, progress.progress)
        val saved = map.offlineRegionList.single()
        assertEquals("North field", saved.name)
        // About 202 m a side at this zoom and latitude.
        assertEquals(10.1, saved.area, 0.3)
        assertTrue(map.isOfflineMapNameExist("North field"))
        assertFalse(map.isOfflineMapNameExist("South field"))

        // Fifteen more regions, Field 0 to Field 14, bring the total saved to sixteen.
        repeat(15) { map.addOfflineMap("Field $it", activity, ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)) }
        idle()
        // A MyMapBox with no map view, as a list screen would have, still lists the saved regions:
        // fifteen of the sixteen, starting with North field, the first one saved.
        val listScreen = MyMapBox(activity, null)
        listScreen.fetchOfflineMaps { listed = it }
        idle()
        assertEquals(15, listed.size)
        assertEquals("North field", listed[0].name)
        assertEquals(saved.area, listed[0].area, 1e-9)

        var deleted = false
        // Deletes through the region's own callback; onError does nothing, so a failed delete
        // shows only as deleted staying false.
        listed[0].offlineRegion.delete(object : OfflineRegion.OfflineRegionDeleteCallback {
            override fun onDelete() {
                deleted = true
            }

            override fun onError(error: String) {}
        })
        idle()
        assertTrue(deleted)
        listScreen.fetchOfflineMaps { listed = it }
        idle()
        // With North field gone, the list starts at Field 0 and the name check on the first map no
        // longer finds it.
        assertEquals("Field 0", listed[0].name)
        assertFalse(map.isOfflineMapNameExist("North field"))
    }
}
