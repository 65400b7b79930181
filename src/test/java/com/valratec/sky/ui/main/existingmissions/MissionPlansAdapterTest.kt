/*
 * Robolectric tests for MissionPlansAdapter on its own. It is bound to the RecyclerView inflated
 * from saved_mission_plans_fragment inside a plain Activity, and the bare Application config keeps
 * the app's own application class out. Each test builds MissionWithLogs values in memory (a plan,
 * its logged flights and, optionally, a last flight) and hands them to setPlans. It then reads the
 * laid-out rows: their names, the resource behind each type icon, and which action buttons are
 * visible.
 */
package com.valratec.sky.ui.main.existingmissions

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valratec.sky.R
import com.valratec.sky.data.LogState
import com.valratec.sky.data.MissionLogs
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.models.MyLatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MissionPlansAdapterTest {

    /**
     * Sets the fields the rows read and returns the same receiver, so chained calls keep the
     * concrete mission type.
     */
    private fun <T : Mission> T.planned(id: Long, name: String, pictures: Int) = apply {
        missionId = id
        this.name = name
        picturesToTake = pictures
    }

    /** A logged flight whose mission took [taken] pictures. */
    private fun flight(taken: Int) = MissionLogs(
        Mission().apply { picturesTaken = MutableList(taken) { MyLatLng(32.0, 35.0) } },
        LogState.UPLOADED, emptyList(), File("logs")
    )

    /** The rows as the saved missions screen lays them out. */
    private fun rows(vararg plans: MissionWithLogs): List<View> {
        // A new activity is built on every call, so each test gets a fresh list and adapter.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(R.layout.saved_mission_plans_fragment)
        val list = activity.findViewById<RecyclerView>(R.id.plans_recycler_view)
        // The plans reach the adapter in the order they were passed as varargs.
        list.adapter = MissionPlansAdapter().apply { setPlans(plans.toList()) }
        list.measure(0, 0)
        // A fixed-size layout makes the RecyclerView create child views for the rows that fit in
        // 1920 px.
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun eachSavedMissionShowsItsNameAndTypeIcon() {
        val rows = rows(
            MissionWithLogs(ScoutingMission().planned(3, "North field", 40), emptyList()),
            MissionWithLogs(MappingMission().planned(2, "Orchard", 120), emptyList()),
            MissionWithLogs(SquaresMission().planned(1, "Vineyard", 12), emptyList())
        )

        assertEquals(listOf("North field", "Orchard", "Vineyard"), rows.map { it.findViewById<TextView>(R.id.mission_name).text.toString() })
        // createdFromResId on the drawable's shadow gives the resource each icon was loaded from,
        // in the same order as the rows.
        assertEquals(
            listOf(R.drawable.ic_pattern_scouting, R.drawable.ic_pattern_mapping, R.drawable.ic_pattern_squares),
            rows.map { shadowOf(it.findViewById<ImageView>(R.id.mission_type_icon).drawable).createdFromResId }
        )
    }

    @Test
    fun editOnlyBeforeAnyFlightAndResumeOnlyWhileTheLastFlightTookFewerPicturesThanPlanned() {
        // Four cases: never flown; a last flight with 39 of 40 photos; a last flight with 40 of
        // 40; and logged flights but no last flight, built without the third argument.
        val rows = rows(
            MissionWithLogs(ScoutingMission().planned(4, "Never flown", 40), emptyList()),
            MissionWithLogs(ScoutingMission().planned(3, "Stopped at 39", 40), listOf(flight(39)), flight(39)),
            MissionWithLogs(ScoutingMission().planned(2, "Done", 40), listOf(flight(40)), flight(40)),
            MissionWithLogs(ScoutingMission().planned(1, "No last run", 40), listOf(flight(10)))
        )

        // Edit appears only on the row with no flight logs at all.
        assertEquals(listOf(true, false, false, false), rows.map { it.shown(R.id.editButton) })
        // Resume appears only where the last flight took fewer photos than planned (39 < 40). 40
        // of 40 hides it, and so does having no last flight, even though a logged flight took only
        // 10.
        assertEquals(listOf(false, true, false, false), rows.map { it.shown(R.id.resumeButton) })
        // Duplicate and delete stay visible on every row, whatever its flight history.
        assertEquals(listOf(true, true, true, true), rows.map { it.shown(R.id.duplicateButton) && it.shown(R.id.deleteButton) })
    }
}
