/*
 * Robolectric tests that drive ExistingMissionsListFragment inside a bare FragmentActivity, with
 * missions saved into DefaultDataRepository.instance before each test. start() saves three plans
 * with ids 1 to 3. They share one three-point route and 12 planned photos, and two partial flights
 * are logged for the scouting plan. Each test opens the screen with open(), picks a row by its
 * name text and clicks one of its buttons. It then checks the started Intent, MissionManager's
 * prepared mission, the confirm dialog or the rebuilt list. rows() is the one place that drains
 * the main looper and lays the RecyclerView out, so every read of the list goes through it.
 */
package com.valratec.sky.ui.main.existingmissions

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.valratec.sky.R
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.events.SavedMissionListUpdatedEvent
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.planmission.base.PlanMissionActivity
import com.valratec.sky.ui.planmission.mapping.MappingMissionActivity
import com.valratec.sky.ui.planmission.squares.SquaresMissionActivity
import com.valratec.sky.ui.precheck.PreFlightCheckActivity
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The saved missions screen as a new user finds it with three missions saved, one flown in part. */
@RunWith(RobolectricTestRunner::class)
class ExistingMissionsListFragmentTest {

    /**
     * Kept so stop() can shut the server down after each test.
     */
    private lateinit var server: BackendServer
    /**
     * Set by open() or by the empty-list test and read by rows() and started(). Calling either
     * before it is set throws, because it is lateinit.
     */
    private lateinit var activity: FragmentActivity
    /**
     * A getter, not a stored value, so each access reads DefaultDataRepository.instance afresh.
     */
    private val repository get() = DefaultDataRepository.instance
    /**
     * Every saved plan uses these three points as its mission points, and each logged photo is
     * placed at the second one.
     */
    private val route = listOf(MyLatLng(32.2, 35.1), MyLatLng(32.201, 35.1), MyLatLng(32.201, 35.101))

    @Before
    fun start() {
        server = StandInDrone.startBackend()
        // save() returns the mission it saved, so the copies below are made from the stored
        // scouting plan with id 1.
        save(ScoutingMission(), 1, "North field").also { scouting ->
            // Flown twice, each flight stopped early: 2, then 5 of its 12 photos in all.
            listOf(1_700_000_000_000 to 2, 1_700_000_100_000 to 5).forEach { (start, photos) ->
                repository.missionLogsRepository.lastActiveMission = ScoutingMission(scouting).apply {
                    startTime = start
                    // The list length is the photo count the resume test reads; the points
                    // themselves are all the same.
                    picturesTaken = List(photos) { route[1] }
                    pathPointIndex = 1
                }
                // Called inside the loop, so both flights are logged and not just the last one
                // assigned.
                repository.missionLogsRepository.saveLastActiveMissionLogs()
            }
        }
        // The mapping and squares plans get no flight logs, so only the scouting row has a
        // history.
        save(MappingMission(), 2, "Orchard")
        save(SquaresMission(), 3, "Vineyard")
    }

    /**
     * Generic so that callers keep the concrete mission type. apply returns the same object after
     * it has been saved with the shared route and 12 photos.
     */
    private fun <T : Mission> save(mission: T, id: Long, name: String) = mission.apply {
        missionId = id
        this.name = name
        setMissionPoints(route)
        picturesToTake = 12
        repository.saveMissionPlan(this)
    }

    @After
    fun stop() {
        // Reset first so that a mission prepared by the resume test does not carry over through
        // the shared MissionManager instance into the next test.
        MissionManager.instance.reset()
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    /**
     * Runs every task pending on the main looper, so that posted UI work such as adapter updates
     * and click handlers has taken effect before anything is read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): List<View> {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment to android.R.id.content synchronously, before the wait
        // below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ExistingMissionsListFragment()).commitNow()
        // rows() is the condition, so every check drains the looper and lays the list out again
        // before it counts the children.
        StandInDrone.waitUntil { rows().isNotEmpty() }
        return rows()
    }

    private fun rows(): List<View> {
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.plans_recycler_view)
        // The list is measured and laid out into a fixed 1080 by 1920 box so that it creates child
        // views. childCount then counts only the rows that fit, not the adapter's items.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first() throws NoSuchElementException when no row shows that name, which fails the test at
     * the lookup.
     */
    private fun List<View>.named(name: String) = first { it.findViewById<TextView>(R.id.mission_name).text == name }

    /**
     * The idle after the click lets whatever the click handler posted, such as starting an
     * activity or showing a dialog, run before the caller checks it.
     */
    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Takes the next recorded activity start from the shadow's queue, or null if there is none.
     * Callers then fail on .component.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun listsTheSavedMissionsNewestFirst() {
        val rows = open()

        // Newest first is the reverse of save order: Vineyard (id 3) first, North field (id 1)
        // last.
        assertEquals(listOf("Vineyard", "Orchard", "North field"), rows.map { it.findViewById<TextView>(R.id.mission_name).text })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_plans_found_message).visibility)
    }

    @Test
    fun editOpensTheMissionsPlannerOnIt() {
        open().named("Orchard").click(R.id.editButton)

        val intent = started()
        assertEquals(MappingMissionActivity::class.java.name, intent.component!!.className)
        // The default 0 is what a missing extra would read, so 2L proves the Orchard id was
        // passed.
        assertEquals(2L, intent.getLongExtra(PlanMissionActivity.EXTRA_MISSION_ID, 0))
        assertEquals("edit", intent.getStringExtra(PlanMissionActivity.EXTRA_PLANING_TYPE))
    }

    @Test
    fun duplicateOpensThePlannerOnACopyAndTheSavedCopyJoinsTheList() {
        open().named("Vineyard").click(R.id.duplicateButton)

        val intent = started()
        assertEquals(SquaresMissionActivity::class.java.name, intent.component!!.className)
        assertEquals("duplicate", intent.getStringExtra(PlanMissionActivity.EXTRA_PLANING_TYPE))
        // The planner saves the copy under a new id and says so.
        save(SquaresMission(), 4, "Vineyard copy")
        // Nothing else posts this event in the test. The wait below passes only once a fourth row
        // has been laid out.
        EventBus.getDefault().post(SavedMissionListUpdatedEvent())
        StandInDrone.waitUntil { rows().size == 4 }
        // The copy saved with id 4 is now the newest, so it must head the list.
        assertEquals("Vineyard copy", rows().first().findViewById<TextView>(R.id.mission_name).text)
    }

    @Test
    fun resumeOfAMissionFlownInPartGoesToThePreFlightChecksFromItsLastFlight() {
        open().named("North field").click(R.id.resumeButton)

        assertEquals(PreFlightCheckActivity::class.java.name, started().component!!.className)
        val prepared = MissionManager.instance.getPreparedMission()!!
        assertEquals(1L, prepared.missionId)
        // 5, not 2 and not their sum of 7: the prepared mission takes its photos from the later of
        // the two logged flights.
        assertEquals(5, prepared.picturesTaken.size)
    }

    @Test
    fun deleteAsksFirstThenRemovesTheMissionFromTheListAndTheStore() {
        open().named("Orchard").click(R.id.deleteButton)
        // Cancelling the confirm dialog must leave all three rows in place.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancelButton).performClick()
        idle()
        assertEquals(3, rows().size)

        // Rows are fetched again, because the earlier views may have been rebound or replaced.
        rows().named("Orchard").click(R.id.deleteButton)
        // This deleteButton id is looked up inside the dialog, so it is the dialog's own confirm
        // button and not the row's.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deleteButton).performClick()
        StandInDrone.waitUntil { rows().size == 2 }

        assertEquals(listOf("Vineyard", "North field"), rows().map { it.findViewById<TextView>(R.id.mission_name).text })
        // The lookup runs inside runBlocking. A null result shows that mission 2 is gone from the
        // store and not only from the list.
        assertNull(runBlocking { repository.getMissionById(2) })
        assertEquals("Orchard deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withNoSavedMissionTheScreenSaysSo() {
        // All three saved ids are removed before the screen opens. The screen is built here
        // without open(), because open() waits for rows that never come.
        listOf(1L, 2L, 3L).forEach { repository.removeMission(it) }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ExistingMissionsListFragment()).commitNow()
        // The wait itself is the assertion: it passes only when the empty-state message becomes
        // visible.
        StandInDrone.waitUntil { activity.findViewById<View>(R.id.no_plans_found_message).visibility == View.VISIBLE }
    }
}
