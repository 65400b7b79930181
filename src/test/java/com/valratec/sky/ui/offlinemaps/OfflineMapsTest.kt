/*
 * Robolectric tests for the offline maps flow. OfflineMapsActivity lists the downloaded regions
 * and opens DownloadedRegionActivity with an int flag extra that picks create, read-only view or
 * view with edit. A region is made by pressing the download control in the region screen's top
 * panel and confirming a name in an AlertDialog. The test then polls until the region screen
 * starts the next activity. MyMapBox keeps a static region list and a chosen region, and start()
 * clears both so every test begins with none stored. The helpers run in a fixed order
 * (newRegionScreen, pressDownload, nameDialog, listAfterDownload, openList), and createRegion
 * chains them. Tests read what was stored through a fresh MyMapBox's offlineRegionList or
 * fetchOfflineMaps.
 */
package com.valratec.sky.ui.offlinemaps

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.plugins.places.autocomplete.PlaceAutocomplete
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.valratec.sky.R
import com.valratec.sky.activities.DownloadedRegionActivity
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.maps.MyMapBox
import com.valratec.sky.models.MyOfflineRegion
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class OfflineMapsTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        // The server gets port 0 and a new upload directory, and its real port goes into the
        // property that the repository set up on the following lines reads.
        server = BackendServer(0, Paths.get("stubs/backend").toAbsolutePath(), Files.createTempDirectory("uploads"))
        System.setProperty("sky.backend.url", "http://127.0.0.1:${server.port}/")
        DefaultDataRepository.init(RuntimeEnvironment.getApplication())
        // As when the app starts: no region list fetched yet, no region chosen.
        MyMapBox::class.java.getDeclaredField("offlineRegionList").apply { isAccessible = true }.set(null, null)
        MyMapBox.setStaticOfflineRegion(null)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * idle() runs after setup, so work the list posts while starting is done before the caller
     * looks at it.
     */
    private fun openList(): OfflineMapsActivity =
        Robolectric.buildActivity(OfflineMapsActivity::class.java).setup().get().also { idle() }

    private fun open(intent: Intent): DownloadedRegionActivity =
        Robolectric.buildActivity(DownloadedRegionActivity::class.java, intent).setup().get().also { idle() }

    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    /**
     * Only the first laid-out row is returned; the tests that use it have exactly one region
     * listed.
     */
    private fun row(list: Activity): View =
        list.findViewById<RecyclerView>(R.id.offline_maps_recyclerview).getChildAt(0)

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The map arrives through a callback. idle() lets it run, and the !! fails if it has not run
     * by then.
     */
    private fun mapOf(activity: Activity): MapboxMap {
        var map: MapboxMap? = null
        activity.findViewById<MapView>(R.id.offlineMapRegion).getMapAsync { map = it }
        idle()
        return map!!
    }

    /**
     * The download control is found by position as the top panel's second child. Reordering the
     * panel's children would make this press something else.
     */
    private fun pressDownload(region: DownloadedRegionActivity) =
        region.findViewById<ViewGroup>(R.id.top_panel).getChildAt(1).performClick()

    private fun nameDialog(): Pair<AlertDialog, EditText> {
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Searches depth-first from the dialog's decor view and returns the first EditText it
        // reaches, or null when the tree has none.
        fun find(view: View): EditText? = view as? EditText
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // The !! fails the test if the dialog holds no EditText.
        return dialog to find(dialog.window!!.decorView)!!
    }

    /** Waits for the screen to hand over to the list once its download is done. */
    private fun listAfterDownload(region: DownloadedRegionActivity): Intent {
        // Up to 50 rounds of draining the looper and sleeping 100 ms, about 5 s in all. The sleep
        // lets work outside the main looper advance in real time.
        repeat(50) {
            idle()
            // repeat is inline, so this return leaves listAfterDownload as soon as any start has
            // been recorded.
            shadowOf(region).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("the download never finished")
    }

    /** From the list's add button: the new-region screen, its map ready. */
    private fun newRegionScreen(): DownloadedRegionActivity {
        val list = openList()
        list.findViewById<View>(R.id.addOfflineMap).performClick()
        val intent = started(list)
        // getIntExtra gives 0 when the flag is missing, so this checks the add button really asked
        // for a new region.
        assertEquals(DownloadedRegionActivity.CREATE_NEW_REGION, intent.getIntExtra("flag", 0))
        return open(intent)
    }

    private fun createRegion(name: String): OfflineMapsActivity {
        val region = newRegionScreen()
        pressDownload(region)
        val (dialog, input) = nameDialog()
        input.setText(name)
        // The positive button is the one that checks the name and starts the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = listAfterDownload(region)
        assertEquals(OfflineMapsActivity::class.java.name, next.component!!.className)
        return openList()
    }

    /**
     * A fresh MyMapBox reads the stored regions. single() fails if there are none, or more than
     * one.
     */
    private fun region(): MyOfflineRegion = MyMapBox(RuntimeEnvironment.getApplication(), null).offlineRegionList.single()

    @Test
    fun aFramedAreaFoundBySearchIsDownloadedUnderItsNameAndListedWithDateSizeAndArea() {
        val empty = openList()
        // With nothing downloaded yet, the list shows its empty message.
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.no_maps_found_message).visibility)
        empty.finish()

        val region = newRegionScreen()
        assertEquals(View.VISIBLE, region.findViewById<View>(R.id.top_panel).visibility)
        // The place search answers with a place; the map flies there and the place names the region.
        region.findViewById<View>(R.id.search_bar_text).performClick()
        val search = started(region)
        assertEquals(PlaceAutocomplete.ACTION_SEARCH, search.action)
        // In GeoJSON the point is longitude then latitude, so the map should centre on latitude
        // 32.105 and longitude 34.805. The text field is the name the region screen takes.
        val place = """{"type":"Feature","id":"place.1","text":"Kfar Field","place_name":"Kfar Field, Israel",
            |"geometry":{"type":"Point","coordinates":[34.805,32.105]},"properties":{}}""".trimMargin()
        // The search result is delivered as if the search activity had returned RESULT_OK with
        // this place.
        shadowOf(region).receiveResult(search, Activity.RESULT_OK, Intent().putExtra(PlaceAutocomplete.EXTRA_PLACE, place))
        assertEquals("Kfar Field", region.findViewById<TextView>(R.id.search_bar_text).text.toString())

        pressDownload(region)
        val (dialog, input) = nameDialog()
        // The name field starts filled with the place's text.
        assertEquals("Kfar Field", input.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The top panel hides as soon as the name is accepted, before the download ends.
        assertEquals(View.GONE, region.findViewById<View>(R.id.top_panel).visibility)
        assertEquals(OfflineMapsActivity::class.java.name, listAfterDownload(region).component!!.className)
        val list = openList()

        val saved = region()
        val bounds = saved.bounds
        // The saved bounds must be centred on the searched point to within 0.001 degrees.
        assertEquals(32.105, (bounds.latNorth + bounds.latSouth) / 2, 1e-3)
        assertEquals(34.805, (bounds.lonEast + bounds.lonWest) / 2, 1e-3)
        // A 200 x 200 px frame at zoom 14 there: about 810 m a side, some 162 acres.
        assertEquals(162.0, saved.area, 3.0)
        val row = row(list)
        assertEquals(View.GONE, list.findViewById<View>(R.id.no_maps_found_message).visibility)
        assertEquals("Kfar Field", row.text(R.id.map_name))
        assertEquals(SimpleDateFormat("dd/MM/yyyy").format(Date()), row.text(R.id.captureDate))
        // Only a prefix is checked, because the row may put a unit after the number.
        assertTrue(row.text(R.id.sizeMB).startsWith("${saved.size}"))
        // The area is shown truncated by toInt, so 162.7 would show as 162.
        assertEquals("${saved.area.toInt()}", row.text(R.id.landSizeNumber))
    }

    @Test
    fun aRegionNeedsANameNotUsedYet() {
        createRegion("North field")
        val region = newRegionScreen()
        pressDownload(region)
        val (dialog, input) = nameDialog()
        val download = dialog.getButton(AlertDialog.BUTTON_POSITIVE)

        // An empty name is refused with an error on the field.
        download.performClick()
        assertEquals("Must fill in name.", input.error)
        input.setText("North field")
        download.performClick()
        // Reusing an existing region's name is refused the same way, and the dialog stays open.
        assertEquals("This name is already exist, please select another name.", input.error)
        assertTrue(dialog.isShowing)
        idle()
        // After idling, no activity has started, so no download ran for either attempt.
        assertNull(shadowOf(region).nextStartedActivity)
        // region() uses single(), so this also proves no second region was stored.
        assertEquals("North field", region().name)
    }

    @Test
    fun aScreenLeftWhileItsRegionDownloadsOpensNoOtherOnceTheDownloadIsDone() {
        val region = newRegionScreen()
        pressDownload(region)
        val (dialog, input) = nameDialog()
        input.setText("North field")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Back is pressed right after confirming, while the download is still going.
        region.onBackPressedDispatcher.onBackPressed()
        // About 1.5 s of idling and real sleep, giving the download time to finish after the
        // screen has been left.
        repeat(15) {
            idle()
            Thread.sleep(100)
        }
        assertEquals("North field", region().name)
        // The region is stored, yet the screen that was left starts nothing.
        assertNull(shadowOf(region).nextStartedActivity)
    }

    @Test
    fun aListedRegionIsShownOnItsMap() {
        val list = createRegion("North field")
        val row = row(list)
        // The row's overflow button expands its menu, which holds the show, edit and delete
        // actions.
        row.findViewById<View>(R.id.more_vertical_button).performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.map_menu_expanded).visibility)
        row.findViewById<View>(R.id.show_map_button).performClick()
        val intent = started(list)
        assertEquals(DownloadedRegionActivity.SHOW_REGION_RO, intent.getIntExtra("flag", 0))

        val shown = open(intent)
        assertEquals(View.GONE, shown.findViewById<View>(R.id.top_panel).visibility)
        val bounds = region().bounds
        val map = mapOf(shown)
        // The outline is one polygon feature in the MY_POLYGON_SOURCE source, and coordinates()[0]
        // is its outer ring.
        val outline = map.style!!.getSourceAs<GeoJsonSource>("MY_POLYGON_SOURCE")!!.featureCollection.features()!!
        val ring = (outline.single().geometry() as Polygon).coordinates()[0]
        // The ring's highest latitude must equal the north edge and its lowest longitude the west
        // edge, so the outline follows the stored bounds.
        assertEquals(bounds.latNorth, ring.maxOf { it.latitude() }, 1e-9)
        assertEquals(bounds.lonWest, ring.minOf { it.longitude() }, 1e-9)
        // The camera centres on the middle latitude of the bounds.
        assertEquals((bounds.latNorth + bounds.latSouth) / 2, map.cameraPosition.target!!.latitude, 1e-6)
    }

    @Test
    fun editingARegionDownloadsItAgainUnderItsName() {
        val list = createRegion("North field")
        val old = region()
        row(list).findViewById<View>(R.id.edit_map_button).performClick()
        val intent = started(list)
        assertEquals(DownloadedRegionActivity.SHOW_REGION_WITH_EDIT, intent.getIntExtra("flag", 0))

        val edit = open(intent)
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.top_panel).visibility)
        pressDownload(edit)
        listAfterDownload(edit)

        val again = region()
        assertEquals("North field", again.name)
        // A different offlineRegion object shows that the region was downloaded again, not just
        // renamed.
        assertNotSame(old.offlineRegion, again.offlineRegion)
        var stored = listOf<MyOfflineRegion>()
        MyMapBox(RuntimeEnvironment.getApplication(), null).fetchOfflineMaps { stored = it }
        idle()
        // Only the new download is stored on the device, so the old one was removed.
        assertEquals(listOf(again.offlineRegion), stored.map { it.offlineRegion })
    }

    @Test
    fun aDeletedRegionLeavesTheListAndTheDevice() {
        createRegion("North field")
        val list = createRegion("South field")
        // Both are deleted before either deletion has come back.
        val rows = list.findViewById<RecyclerView>(R.id.offline_maps_recyclerview).let { view -> (0 until 2).map { view.getChildAt(it) } }
        for (row in rows) {
            row.findViewById<View>(R.id.more_vertical_button).performClick()
            row.findViewById<View>(R.id.trash_button).performClick()
        }
        idle()

        // Deleting both before idling must still empty the adapter completely.
        assertEquals(0, list.findViewById<RecyclerView>(R.id.offline_maps_recyclerview).adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.no_maps_found_message).visibility)
        // Nullable here, so the !! below fails if the fetch callback never ran, instead of passing
        // on an empty default.
        var stored: List<MyOfflineRegion>? = null
        MyMapBox(RuntimeEnvironment.getApplication(), null).fetchOfflineMaps { stored = it }
        idle()
        assertEquals(0, stored!!.size)
    }
}
