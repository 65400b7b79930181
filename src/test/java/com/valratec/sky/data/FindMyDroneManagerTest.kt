/*
 * Exercises FindMyDroneManager, which listens to DroneManager for connection and state updates. It
 * keeps a queue of recent AircraftState values and saved camera frames, and moves
 * findMyDroneStateFlow between Idle, Connected and SuspicionOfIncident. The tests drive
 * StandInDrone through system properties and poll with waitUntil, which also runs the main looper.
 * The singleton manager is shared across tests, so startManager disconnects the drone and nulls
 * the private framesDir field, making the manager find the current test's folder. The tests cover
 * the 180-second window, the video made when the connection is lost, and the NO_GPS suspicion.
 */
package com.valratec.sky.data

import com.valratec.sky.data.prefs.FindMyDronePrefs
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.mission_execution.data.AircraftState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class FindMyDroneManagerTest {

    private lateinit var manager: FindMyDroneManager

    /**
     * Reads the flow's current value on every access, so each wait condition sees the latest
     * state.
     */
    private val state get() = manager.findMyDroneStateFlow.value

    private val framesDirectory
        get() = File(manager.application.getExternalFilesDir("Sky"), FindMyDroneManager.DRONE_FRAMES_DIRECTORY_NAME)

    /**
     * Frame names carry a 13-digit millisecond time, so comparing a name with "frame_$start" as
     * text orders frames by time.
     */
    private fun frames() = framesDirectory.listFiles().orEmpty().filter { it.name.startsWith("frame_") }

    @Before
    fun startManager() {
        StandInDrone.disconnect()
        manager = FindMyDroneManager.instance
        // Each test has its own app folders and the manager outlives them: it finds its frames folder anew
        FindMyDroneManager::class.java.getDeclaredField("framesDir").apply { isAccessible = true }.set(manager, null)
    }

    @After
    fun disconnect() = StandInDrone.disconnect()

    @Test
    fun withNoDroneSinceTheStartThereIsNoIncident() {
        // A new manager is built instead of the singleton, so it has seen no drone since it
        // started. After 500 ms it must still be Idle.
        val fresh = FindMyDroneManager(RuntimeEnvironment.getApplication())
        try {
            Thread.sleep(500)
            assertEquals(FindMyDroneState.Idle, fresh.findMyDroneStateFlow.value)
        } finally {
            // The manager is registered as a DroneManager listener, and these calls stop it from
            // receiving events in later tests.
            DroneManager.instance.unregisterDroneConnectionListener(fresh)
            DroneManager.instance.unregisterDroneStateUpdatesListener(fresh)
        }
    }

    @Test
    fun whileItFliesTheLast180SecondsOfStatesAndFramesAreKept() {
        val start = System.currentTimeMillis()
        val drone = StandInDrone.connect()
        drone.flightControllerModule!!.startTakeoffProcedure(null)
        // Waits until a flying state has been queued and a frame newer than the test's start has
        // been written.
        StandInDrone.waitUntil { manager.droneStatesQueue.any { it.isFlying } && frames().any { it.name > "frame_$start" } }

        // Older states first, as they come; the trimming runs every 5 s and the frames' every 6 s.
        val now = System.currentTimeMillis()
        val live = manager.droneStatesQueue.toList()
        manager.droneStatesQueue.clear()
        // Both states copy the latest live state and differ only in time. tooOld is 181 s back,
        // just outside the 180-s window, and kept is 120 s back, inside it. They are offered ahead
        // of the live states to keep oldest-first order.
        val tooOld = live.last().copy(timeInMillis = now - 181_000)
        val kept = tooOld.copy(timeInMillis = now - 120_000)
        (listOf(tooOld, kept) + live).forEach { manager.droneStatesQueue.offer(it) }
        // Makes MAX_FRAMES_TO_SAVE + 10 empty frames named from frame_1000000000000 upward. These
        // sort before any current frame, so trimming should delete the first of them and keep the
        // last.
        val oldFrames = (0 until FindMyDroneManager.MAX_FRAMES_TO_SAVE + 10).map {
            File(framesDirectory, "frame_${1_000_000_000_000L + it}.jpg").apply { createNewFile() }
        }
        try {
            // Waits for both the state trim and the frame trim to have run at least once.
            StandInDrone.waitUntil { tooOld !in manager.droneStatesQueue && !oldFrames.first().exists() }
            // The head of the queue is now kept, which shows that only tooOld was removed.
            assertEquals(kept, manager.droneStatesQueue.peek())
            assertTrue(oldFrames.last().exists())
            assertTrue(frames().any { it.name > "frame_$start" && it.length() > 0 })
        } finally {
            oldFrames.forEach { it.delete() }
        }
    }

    @Test
    fun aLostDroneIsASuspectedIncidentWithAVideoOfItsLastFramesAndItsLastPlace() {
        StandInDrone.connect()
        // Waits for at least FRAME_RATE saved frames, so the video has frames to use.
        StandInDrone.waitUntil { state == FindMyDroneState.Connected && frames().size >= FindMyDroneManager.FRAME_RATE }
        StandInDrone.setBattery(64)
        val videoStates = CopyOnWriteArrayList<FindMyDroneVideoState>()
        // The listener is set before the disconnect, so it receives VideoInProgress as well as
        // VideoReady.
        manager.findMyDroneVideoStateListener = FindMyDroneVideoStateListener { videoStates.add(it) }

        StandInDrone.disconnect()
        StandInDrone.waitUntil { videoStates.any { it is FindMyDroneVideoState.VideoReady } }
        assertEquals(FindMyDroneState.SuspicionOfIncident(IncidentType.NO_CONNECTION), state)
        assertTrue(videoStates.any { it is FindMyDroneVideoState.VideoInProgress })
        val video = (videoStates.last() as FindMyDroneVideoState.VideoReady).file
        // Bytes 4 to 8 of an MP4 file hold the ftyp box type, which shows the video was written in
        // that format.
        assertEquals("ftyp", String(video.readBytes().copyOfRange(4, 8)))

        val videoInfo = FindMyDronePrefs.instance.videoInfo!!
        assertEquals(video.path, videoInfo.videoFilePath)
        assertTrue(videoInfo.videoStartTime < videoInfo.videoEndTime)
        assertTrue(File(videoInfo.videoFramePath).exists())
        assertTrue(videoInfo.droneStates.isNotEmpty())
        // videoInfoSharedFlow replays exactly one value, and it matches what was stored in
        // FindMyDronePrefs.
        assertEquals(videoInfo, manager.videoInfoSharedFlow.replayCache.single())
        val last: AircraftState = videoInfo.lastValidDroneState!!
        // The battery level set before the disconnect, 64, appears in the last valid state.
        assertEquals(64, last.batteryLevelPercent)
        assertTrue(last.aircraftLocation.groundLocation.isValid)
        StandInDrone.waitUntil { FindMyDronePrefs.instance.lastDroneValidState == manager.lastDroneStateFlow.value }

        // Reconnecting takes the state from the suspected incident back to Connected.
        StandInDrone.connect()
        StandInDrone.waitUntil { state == FindMyDroneState.Connected }
    }

    @Test
    fun noSatellitesAndNoPositionIsASuspectedIncidentUntilTheGpsIsBack() {
        StandInDrone.connect()
        StandInDrone.waitUntil { state == FindMyDroneState.Connected }

        StandInDrone.setSatellites(0)
        StandInDrone.waitUntil { state == FindMyDroneState.SuspicionOfIncident(IncidentType.NO_GPS) }
        // lastDroneStateFlow still holds a state with a valid ground position, not one from after
        // the satellites were lost.
        val lastValid = manager.lastDroneStateFlow.value!!
        assertTrue(lastValid.aircraftLocation.groundLocation.isValid)

        // Bringing the satellites back clears NO_GPS, and a second loss raises it again.
        StandInDrone.setSatellites(18)
        StandInDrone.waitUntil { state == FindMyDroneState.Connected }

        StandInDrone.setSatellites(0)
        StandInDrone.waitUntil { state == FindMyDroneState.SuspicionOfIncident(IncidentType.NO_GPS) }
        StandInDrone.disconnect()
        // A disconnect during NO_GPS turns the incident into NO_CONNECTION, and the state queue is
        // kept rather than cleared.
        StandInDrone.waitUntil { state == FindMyDroneState.SuspicionOfIncident(IncidentType.NO_CONNECTION) }
        assertFalse(manager.droneStatesQueue.isEmpty())
    }
}
