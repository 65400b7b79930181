/*
 * Tests FindMyDroneActivity opened from a flight screen, with the phone's GPS location set through
 * Robolectric's LocationManager shadow. The test waits for the distance text and the map's drone
 * and line sources, then disconnects StandInDrone. It expects the last known place, time and
 * battery to be shown, and a dialog once the drone reconnects. Setup grants fine location, turns
 * GPS on and gives one fixed fix; teardown disconnects the drone and stops the backend.
 */
package com.valratec.sky.ui.findmydrone

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import backend.BackendServer
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.valratec.sky.R
import com.valratec.sky.data.translate
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.MapUtils
import com.valratec.sky.utils.TimeUtils
import dji.ux.widget.BatteryWidget
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FindMyDroneActivityTest {

    private lateinit var server: BackendServer
    /**
     * The phone's fixed place, used both for the simulated fix and for the expected distance and
     * line.
     */
    private val phone = MyLatLng(32.203, 35.1)

    @Before
    fun phoneWithItsLocation() {
        server = StandInDrone.startBackend()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = phone.latitude
            longitude = phone.longitude
            time = System.currentTimeMillis()
        })
    }

    @After
    fun stop() {
        StandInDrone.disconnect()
        server.stop()
    }

    @Test
    fun showsTheDroneAndThePhoneWithTheDistanceThenWhereAndWhenALostDroneWasLast() {
        StandInDrone.connect()
        val flightScreen = Robolectric.buildActivity(Activity::class.java).setup().get()
        FindMyDroneActivity.start(flightScreen, FindMyDroneActivity.OPEN_FROM_FLIGHT_MISSION)
        // The intent that FindMyDroneActivity.start fired from the flight screen builds the
        // screen, so whatever OPEN_FROM_FLIGHT_MISSION adds to it is used.
        val screen = Robolectric.buildActivity(FindMyDroneActivity::class.java, shadowOf(flightScreen).nextStartedActivity).setup().get()
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.container) as BaseMapFragment
        val drone = StandInDrone.location()
        val distance = screen.findViewById<TextView>(R.id.distanceToDrone)
        // The distance is expected with one decimal and "m", for example "21.5" and "m" passed to
        // the distance_to_drone string.
        val expected = translate("distance_to_drone", "%.1f".format(MapUtils.distance(phone, drone)), "m")
        StandInDrone.waitUntil { distance.text == expected }

        var map: MapboxMap? = null
        // The map is handed over in a callback, so the test waits until it has arrived.
        fragment.mapView.getMapAsync { map = it }
        StandInDrone.waitUntil { map != null }
        val style = map!!.style!!
        val dronePoint = style.getSourceAs<GeoJsonSource>("DRONE_SOURCE_ID")!!.featureCollection.features()!!.single().geometry() as Point
        assertEquals(drone.latitude, dronePoint.latitude(), 1e-6)
        val line = style.getSourceAs<GeoJsonSource>("dashed_line_source")!!.featureCollection.features()!!.single().geometry() as LineString
        // The dashed line runs from the phone to the drone, in that order.
        assertEquals(listOf(phone.longitude, drone.longitude), line.coordinates().map { it.longitude() })

        // The battery is set and the time noted before disconnecting, so these are the last values
        // the screen can show.
        StandInDrone.setBattery(57)
        val seen = System.currentTimeMillis()
        StandInDrone.disconnect()
        val lastLocation = screen.findViewById<TextView>(R.id.lastLocation)
        StandInDrone.waitUntil { lastLocation.isShown }
        assertEquals(translate("last_location", drone.latitude, drone.longitude), lastLocation.text.toString())
        val lastTime = screen.findViewById<TextView>(R.id.lastLocationTime).text.toString()
        // The stored time may fall in the second before seen, so either readable form passes.
        assertTrue(lastTime, lastTime == translate("last_location_time", TimeUtils.timestampToReadableTime(seen)) ||
            lastTime == translate("last_location_time", TimeUtils.timestampToReadableTime(seen - 1000)))
        assertEquals("57%", screen.findViewById<BatteryWidget>(R.id.batteryWidget).text.toString())

        StandInDrone.connect()
        StandInDrone.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Drone connected", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.titleTextView).text.toString())
        // Pending main-looper work runs before teardown.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
