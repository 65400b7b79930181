/*
 * Drives FlightLogsActivity against a BackendServer to check how mission logs are listed,
 * uploaded, failed, retried, shared, searched and deleted. setUp gives Robolectric a validated
 * network, starts WorkManager through the startup provider, and starts the server with a fresh
 * uploads folder. It then points sky.backend.url at the server, initialises DefaultDataRepository
 * and logs in. fly records one flight's logs through missionLogsRepository. open builds the
 * activity and waits for rows. shown reads each laid-out row as its name and a LogState inferred
 * from which controls are visible. Tests produce a failed upload by stopping the server.
 */
package com.valratec.sky.ui.flight_logs

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import backend.BackendServer
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LogState
import com.valratec.sky.data.db.DroneUpdate
import com.valratec.sky.data.model.Credentials
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.drone_control.StandInDrone.waitUntil
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.work_manager.UploadMissionLogsWorker
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class FlightLogsActivityTest {

    private lateinit var uploads: Path
    private var server: BackendServer? = null
    /**
     * A getter rather than a stored value, so each use reads from whatever
     * DefaultDataRepository.instance holds after this test's init.
     */
    private val logs get() = DefaultDataRepository.instance.missionLogsRepository

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // A validated network (WorkManager waits for one), and WorkManager started as the app's
        // manifest starts it, anew for each test's application.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // Clears the delegated WorkManager left from an earlier test, so the provider below does
        // not meet an already set instance.
        WorkManagerImpl.setDelegate(null)
        // Runs androidx-startup's InitializationProvider under the app's startup authority, the
        // way the manifest would at launch.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.valratec.sky.androidx-startup")
        uploads = Files.createTempDirectory("uploads")
        // Port 0 lets the server pick a free port, read back through server.port. Files uploaded
        // to it land in uploads, which uploaded() reads later.
        server = BackendServer(0, Paths.get("stubs/backend").toAbsolutePath(), uploads)
        System.setProperty("sky.backend.url", "http://127.0.0.1:${server!!.port}/")
        DefaultDataRepository.init(app)
        login()
    }

    /**
     * toList collects the login flow to its end, so the session is stored before setUp returns;
     * remember is true.
     */
    private fun login() = runBlocking { DefaultDataRepository.instance.login(Credentials("pilot@fieldapp.example", "SkyPilot-2024"), true).toList() }

    @After
    fun tearDown() {
        // server is null when a test stopped it and started no other, hence the safe call.
        server?.stop()
        System.clearProperty("sky.backend.url")
    }

    /** One flight of a mission, logged as the flight does it; its logs wait for upload. */
    private fun fly(id: Long, name: String) {
        // lastActiveMission is set first, then an image and a drone update are added.
        // saveLastActiveMissionLogs writes the log, which the later tests expect to hold
        // drone_updates.json, images.json and mission.json.
        logs.lastActiveMission = ScoutingMission().apply {
            missionId = id
            this.name = name
            // Adding the id keeps each flight's start time distinct.
            startTime = 1_700_000_000_000 + id
            polygon = MyPolygon(listOf(MyLatLng(32.1001, 34.8501), MyLatLng(32.1024, 34.8532), MyLatLng(32.1001, 34.8532)))
        }
        logs.addMissionImage(MyLatLng(32.1002, 34.8502))
        logs.addDroneUpdate(DroneUpdate(1_700_000_000_500 + id, "{\"height\":30}"))
        logs.saveLastActiveMissionLogs()
    }

    private fun stopServer() {
        server!!.stop()
        server = null
    }

    /**
     * setup() takes the activity through create, start and resume. The wait then covers rows
     * arriving after that, so open cannot be used for an empty list.
     */
    private fun open() = Robolectric.buildActivity(FlightLogsActivity::class.java).setup().get().also { screen ->
        waitUntil { screen.adapter.itemCount > 0 }
    }

    private val FlightLogsActivity.rows: List<FlightLogItemViewHolder>
        get() {
            val list = binding.recyclerView
            // Measuring and laying out at a fixed 1080 by 1920 makes RecyclerView create child
            // views. Without a layout pass childCount is zero, and only rows that fit are
            // returned.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) as FlightLogItemViewHolder }
        }

    /**
     * The checks run in order, so a visible delete button means UPLOADED whatever else shows.
     * FAILED needs both the upload button and the failure mark, and a row matching none gives
     * null.
     */
    private fun FlightLogItemViewHolder.state() = when {
        deleteButton.visibility == View.VISIBLE -> LogState.UPLOADED
        uploadButton.visibility == View.VISIBLE && uploadFailed.visibility == View.VISIBLE -> LogState.FAILED
        uploadLottieView.visibility == View.VISIBLE -> LogState.UPLOADING
        else -> null
    }

    private fun FlightLogsActivity.shown() = rows.map { it.missionNameTextView.text.toString() to it.state() }

    /**
     * Sorted so the check does not depend on listing order; a missing directory gives an empty
     * list through orEmpty.
     */
    private fun uploaded(flight: String) = uploads.resolve("mission_logs/1001/$flight").toFile().list().orEmpty().sorted()

    @Test
    fun listShowsEachFlightWithItsUploadStateAndSearchFiltersByName() {
        fly(1, "North orchard")
        // The first flight is sent while the server runs. The second is logged afterwards, so it
        // is still pending when the screen opens.
        runBlocking { logs.sendMissionLogs() }
        fly(2, "South vineyard")
        val screen = open()
        // The newer flight is listed first.
        assertEquals(listOf("South vineyard" to LogState.UPLOADING, "North orchard" to LogState.UPLOADED), screen.shown())

        stopServer()
        // With the server down, sending again turns the pending flight to FAILED while the
        // uploaded one stays UPLOADED.
        runBlocking { logs.sendMissionLogs() }
        val again = open()
        assertEquals(listOf("South vineyard" to LogState.FAILED, "North orchard" to LogState.UPLOADED), again.shown())

        again.binding.searchButton.performClick()
        assertEquals(View.VISIBLE, again.binding.searchEditText.visibility)
        // An upper-case fragment still matches, so the filter ignores case.
        again.binding.searchEditText.setText("ORCH")
        assertEquals(listOf("North orchard" to LogState.UPLOADED), again.shown())
        // Closing search brings back both rows and the screen title.
        again.binding.closeSearchButton.performClick()
        assertEquals(2, again.shown().size)
        assertEquals(View.VISIBLE, again.binding.screenTitleTextView.visibility)
    }

    @Test
    fun shareSendsTheFlightsFilesAndAClickShowsTheMissionSummary() {
        fly(1, "North orchard")
        val screen = open()
        val row = screen.rows.single()
        row.shareButton.performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        // The started activity is a chooser; the send intent itself travels in its EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.map { it.lastPathSegment }
        // Only each Uri's last path segment is compared, in the order the intent lists them.
        assertEquals(listOf("drone_updates.json", "images.json", "mission.json"), files)

        row.view.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Mission summary", dialog.findViewById<TextView>(R.id.titleTextView).text.toString())
        // startsWith limits the check to the summary's first line.
        assertTrue(dialog.findViewById<TextView>(R.id.messageTextView).text.startsWith("Mission name: North orchard\n"))
    }

    @Test
    fun failedUploadIsRetriedByTheWorkerAndTheUploadedLogCanBeDeleted() {
        fly(1, "North orchard")
        // The port is kept so the server started again below answers at the same sky.backend.url.
        val port = server!!.port
        stopServer()
        runBlocking { logs.sendMissionLogs() }
        // started again on its port and data, the server still knows the session
        server = BackendServer(port, Paths.get("stubs/backend").toAbsolutePath(), uploads)
        val screen = open()
        assertEquals(listOf("North orchard" to LogState.FAILED), screen.shown())

        // The wait polls until the clicked row reads UPLOADED, since the upload finishes off the
        // click's call.
        screen.rows.single().uploadButton.performClick()
        waitUntil { screen.shown().single().second == LogState.UPLOADED }
        // The server stores the log under the local directory's name, which uploaded() looks up.
        val directory = logs.getAllMissionsLogs().single().directory
        assertEquals(listOf("drone_updates.json", "images.json", "mission.json"), uploaded(directory.name))

        screen.rows.single().deleteButton.performClick()
        // The row's delete button opens a dialog whose own deleteButton confirms.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteButton).performClick()
        waitUntil { screen.adapter.itemCount == 0 }
        // Deleting removes the local directory as well as the repository entry.
        assertFalse(directory.exists())
        assertTrue(logs.getAllMissionsLogs().isEmpty())
    }

    @Test
    fun workerAsksForARetryWhileTheServerIsDown() {
        fly(1, "North orchard")
        stopServer()
        // The wait ends after the first run, once the work is ENQUEUED again, which is how
        // WorkManager shows a retry result.
        val work = UploadMissionLogsWorker.enqueue(RuntimeEnvironment.getApplication())
        var info: WorkInfo? = null
        work.observeForever { info = it }
        waitUntil { info?.runAttemptCount == 1 && info?.state == WorkInfo.State.ENQUEUED }
        // The failed attempt also marks the log FAILED.
        assertEquals(LogState.FAILED, logs.getAllMissionsLogs().single().logState)
    }
}
