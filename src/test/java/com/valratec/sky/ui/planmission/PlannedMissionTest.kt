package com.valratec.sky.ui.planmission

import backend.BackendServer
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.drone_control.StandInDrone.waitUntil
import com.valratec.sky.services.DroneFlightValidationServiceTest.Companion.fieldAway
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.ui.planmission.Planner.copyField
import com.valratec.sky.ui.planmission.base.SettingsPanelButton
import com.valratec.sky.ui.planmission.scouting.ScoutingMissionViewModel
import com.valratec.sky.ui.planmission.squares.SquaresMissionViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Naming and saving a plan, and the plans that get no route. */
@RunWith(RobolectricTestRunner::class)
class PlannedMissionTest {

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = Planner.startBackend()
    }

    @After
    fun stop() {
        // Runs after every test, including the tests that never connected a drone.
        StandInDrone.disconnect()
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    /**
     * The repository call suspends, so runBlocking wraps it. single throws when no mission or
     * several missions share the id, so a missing or doubled save fails the test.
     */
    private fun savedMission(missionId: Long) = runBlocking { DefaultDataRepository.instance.getAllSavedMissions() }.single { it.missionId == missionId }

    @Test
    fun withNoDroneTheNamedPlanIsSavedToTheList() {
        val viewModel = SquaresMissionViewModel()
        // A null config leaves the mission at its defaults.
        viewModel.loadNewMission(null)
        // A new mission asks for its name first, so naming waits for that event.
        waitUntil { viewModel.showNameDialogEvent.value != null }
        viewModel.setMissionName("North orchard squares")
        // With no drone and no field yet, the panel shows the no-connection text.
        waitUntil { viewModel.settingsPanelButtonLiveData.value == SettingsPanelButton.NoConnectionText }
        viewModel.copyField()
        // Once a route exists, the panel offers Save even without a drone.
        waitUntil { viewModel.settingsPanelButtonLiveData.value == SettingsPanelButton.SaveButton }

        viewModel.onSaveMissionClick()
        waitUntil { viewModel.settingsPanelButtonLiveData.value == SettingsPanelButton.MissionSaved }
        val saved = savedMission(viewModel._mission.missionId) as SquaresMission
        assertEquals("North orchard squares", saved.name)
        // The saved mission must keep the grid computed in memory, not only the name.
        assertEquals((viewModel._mission as SquaresMission).gridPoints, saved.gridPoints)
        // The MissionSaved state is temporary and must fall back to SaveButton within the given
        // wait.
        waitUntil(5) { viewModel.settingsPanelButtonLiveData.value == SettingsPanelButton.SaveButton }
    }

    /** A new plan over a field made up for the purpose, loaded as a copied field boundary is. */
    private fun planOver(polygon: MyPolygon) = ScoutingMissionViewModel().apply {
        loadNewMission(null)
        onMapLoad()
        // The points are set into the mission's own polygon before that same polygon is passed on
        // as if it came from a field.
        _mission.polygon.points = polygon.points
        onLoadPolygonFromFieldEvent(_mission.polygon)
    }

    @Test
    fun aFieldTooFarFromTheDroneGetsNoRoute() {
        // Only this test connects the drone, so this refusal happens with a drone present.
        StandInDrone.connect()
        val viewModel = planOver(fieldAway(ScoutingMission(), 2000.0).polygon)
        waitUntil { viewModel.errorMessage.value != null }
        assertEquals("The takeoff point is too far from the field.", viewModel.errorMessage.value)
        assertTrue(viewModel._mission.missionPoints.isEmpty())
    }

    @Test
    fun aFieldWhoseEdgesCrossGetsNoRoute() {
        // The corners in this order are (32.100, 34.850), (32.102, 34.853), (32.102, 34.850),
        // (32.100, 34.853). The first edge and the third edge both run diagonally and cross, which
        // gives a bow-tie shape.
        val viewModel = planOver(MyPolygon(listOf(MyLatLng(32.100, 34.850), MyLatLng(32.102, 34.853), MyLatLng(32.102, 34.850), MyLatLng(32.100, 34.853))))
        waitUntil { viewModel.errorMessage.value != null }
        assertEquals("The field's edges must not cross each other.", viewModel.errorMessage.value)
        // A refused field must leave the mission with no route points at all.
        assertTrue(viewModel._mission.missionPoints.isEmpty())
    }
}
