/*
 * Tests what MissionManager does with an unfinished mission left in the mission logs repository,
 * and with a mission prepared right after another finishes. Before each test a BackendServer is
 * started and StandInDrone connected. Afterwards the manager is reset, the drone disconnected, the
 * server stopped and the sky.backend.url property cleared. The mission helper builds a short route
 * next to the drone. interruptedMission writes that route into the logs as the last active
 * mission, with one photo and one drone update dated the given number of minutes back. The tests
 * then call MissionManager.instance.init, or drive a flight's end by hand, and wait for dialogs,
 * started activities or saved logs.
 */
package com.valratec.sky.mission_execution

import android.app.AlertDialog
import android.content.DialogInterface
import backend.BackendServer
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.LogState
import com.valratec.sky.data.db.DroneUpdate
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.helpers.ActivityLifecycleCallbacks
import com.valratec.sky.ui.base.BaseActivity
import com.valratec.sky.ui.precheck.PreFlightCheckActivity
import com.valratec.sky.utils.MapUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * What MissionManager.init, called once the app starts, does with a mission that a crash or a
 * kill left unfinished.
 */
@RunWith(RobolectricTestRunner::class)
class MissionManagerTest {

    private lateinit var server: BackendServer

    @Before
    fun connect() {
        server = StandInDrone.startBackend()
        StandInDrone.connect()
        ActivityLifecycleCallbacks.instance.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun disconnect() {
        // MissionManager.instance is shared by every test in the process, so its prepared mission
        // and executor are reset before the drone and server go away.
        MissionManager.instance.reset()
        StandInDrone.disconnect()
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    /**
     * Builds a ScoutingMission for the connected drone's model. Its route starts 8 m north of
     * StandInDrone.location() (heading 0) and runs 20 m east from there (heading 90), so both
     * points lie within about 22 m of the drone.
     */
    private fun mission(name: String) = ScoutingMission().apply {
        this.name = name
        droneModel = DroneManager.instance.drone.droneModel
        val start = MapUtils.computeOffset(StandInDrone.location(), 8.0, 0.0)
        missionPoints = listOf(start, MapUtils.computeOffset(start, 20.0, 90.0))
    }

    /** The logs a flight leaves when it stops: the mission, a photo near the drone, its last update. */
    private fun interruptedMission(minutesAgo: Int) {
        val mission = mission("North field").apply { picturesToTake = 10 }
        val logs = DefaultDataRepository.instance.missionLogsRepository
        logs.lastActiveMission = mission
        logs.addMissionImage(mission.missionPoints[0])
        // The update is stamped minutesAgo before now, so 5 gives 300,000 ms earlier; the L suffix
        // makes the product a Long.
        logs.addDroneUpdate(DroneUpdate(System.currentTimeMillis() - minutesAgo * 60_000L, "{}"))
    }

    @Test
    fun withinFifteenMinutesNearTheSamePlaceTheInterruptedMissionIsOfferedAndResumed() {
        // Five minutes old and with its photo 8 m from the drone, the mission falls inside the
        // window named by the test, so init offers it in a dialog.
        interruptedMission(5)
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

        MissionManager.instance.init()
        StandInDrone.waitUntil(30) { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Incomplete mission", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Accepting the dialog starts PreFlightCheckActivity from the built activity and leaves
        // the interrupted mission as MissionManager's prepared one.
        StandInDrone.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(PreFlightCheckActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("North field", MissionManager.instance.getPreparedMission()!!.name)
    }

    @Test
    fun anOlderInterruptedMissionIsNotOfferedAndItsLogsAreKept() {
        // At twenty minutes the mission is past the fifteen-minute window: init files it among all
        // mission logs, clears lastActiveMission and shows no dialog.
        interruptedMission(20)
        val logs = DefaultDataRepository.instance.missionLogsRepository

        MissionManager.instance.init()
        StandInDrone.waitUntil { logs.getAllMissionsLogs().isNotEmpty() }
        assertEquals("North field", logs.getAllMissionsLogs().single().mission.name)
        assertNull(logs.lastActiveMission)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun aMissionPreparedJustAfterAnotherFinishesStaysPrepared() {
        val manager = MissionManager.instance
        manager.prepareMission(mission("North field"))
        // North field is prepared, moved to flight and finished, and then South field is prepared
        // at once, while the finished mission's logs are still being handled.
        manager.prepareToFlight()
        manager.onMissionFinished(manager.getPreparedMission()!!)
        manager.prepareMission(mission("South field"))

        // The finished mission's logs are saved and sent before it is let go.
        val logs = DefaultDataRepository.instance.missionLogsRepository
        StandInDrone.waitUntil { logs.getAllMissionsLogs().any { it.mission.name == "North field" && it.logState != LogState.UPLOADING } }
        // A further 500 ms pass after the logs settle, so a late release of the finished mission
        // would already have cleared or replaced South field by the time of the asserts.
        val until = System.currentTimeMillis() + 500
        StandInDrone.waitUntil { System.currentTimeMillis() > until }
        assertEquals("South field", manager.getPreparedMission()?.name)
        // The executor must hold a mission equal to the prepared one, not North field.
        assertEquals(manager.getPreparedMission(), manager.getMissionExecutor()?.activeMission)
    }
}
