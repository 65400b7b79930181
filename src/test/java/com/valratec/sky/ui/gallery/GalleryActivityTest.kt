/*
 * Checks GalleryActivity's photo list against the drone from StandInDrone. Each test starts the
 * backend first. stop disconnects the drone, stops the server and clears sky.drone.time and
 * sky.backend.url, so no property carries into the next test. rows binds every adapter position
 * into a fresh view holder and reduces it to text: a header's date, "photo" when its ImageView
 * holds a bitmap, or "no preview". One test shoots photos at set times and expects date headers
 * above them. The other opens the gallery with no drone and expects the message and no rows.
 */
package com.valratec.sky.ui.gallery

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.valratec.sky.R
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.drone_control.drone.CameraModule
import com.valratec.sky.drone_control.drone.MediaFileInfo
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class GalleryActivityTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = StandInDrone.startBackend()
    }

    @After
    fun stop() {
        StandInDrone.disconnect()
        System.clearProperty("sky.drone.time")
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    private fun openGallery(): GalleryActivity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()

    /** Each row as the adapter binds it: a header's date, "photo" with a preview, "no preview". */
    private fun rows(gallery: GalleryActivity): List<String> {
        val list = gallery.findViewById<RecyclerView>(R.id.gallery_recycler_view)
        val adapter = list.adapter!!
        // Binding each position directly covers every item, not just those a layout would show,
        // and needs no measured RecyclerView.
        return (0 until adapter.itemCount).map { position ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            val view = holder.itemView
            if (view is TextView) view.text.toString()
            else if (((view as ImageView).drawable as? BitmapDrawable)?.bitmap != null) "photo" else "no preview"
        }
    }

    @Test
    fun listsTheDronesPhotosUnderTheirDatesWithTheirPreviews() {
        val camera = StandInDrone.connect().cameraModule!!
        // Counts file callbacks so each shot is awaited before the next time is set.
        val taken = AtomicInteger()
        camera.setMediaFileCallback(object : CameraModule.NewMediaFileInfoCallback {
            override fun onNewFileInfo(mediaFileInfo: MediaFileInfo) {
                taken.incrementAndGet()
            }
        })
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        for (time in listOf("2024-05-01 09:00", "2024-05-01 09:30", "2024-05-02 10:00")) {
            // The property holds the parsed time in milliseconds and is changed before each shot.
            // The headers expected below show the photos taking these times.
            System.setProperty("sky.drone.time", "${format.parse(time)!!.time}")
            val before = taken.get()
            runBlocking { camera.shootPhoto() }
            StandInDrone.waitUntil { taken.get() > before }
        }

        val gallery = openGallery()
        // Photos the drone took today in other tests come first, newest first.
        StandInDrone.waitUntil { rows(gallery).takeLast(5).firstOrNull() == "2024-05-02" && "no preview" !in rows(gallery) }
        // The last five rows are checked because earlier rows may be photos from other tests. Two
        // photos share the earlier day's header, and the later day comes first.
        assertEquals(listOf("2024-05-02", "photo", "2024-05-01", "photo", "photo"), rows(gallery).takeLast(5))
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.gallery_message).visibility)
    }

    @Test
    fun withNoDroneConnectedItSaysSo() {
        StandInDrone.disconnect()

        val gallery = openGallery()

        val message = gallery.findViewById<TextView>(R.id.gallery_message)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals("Drone not connected", message.text.toString())
        assertEquals(emptyList<String>(), rows(gallery))
    }
}
