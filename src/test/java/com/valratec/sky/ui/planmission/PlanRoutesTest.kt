/*
 * Drives each planner's view model over a field copied from the backend and checks that the route
 * it builds follows its settings. Before each test the backend is started with a user logged in,
 * and after each test it is stopped. Each test loads a new mission from a PatternConfig and copies
 * a field with Planner.copyField, which returns once the mission has route points. It then changes
 * one setting and calls newRouteLength, which waits until the total distance differs from the one
 * passed in, before comparing the lengths. The angle checks idle the main looper before observing
 * optimizedAngle, so values posted earlier are already delivered.
 */
package com.valratec.sky.ui.planmission

import android.os.Looper
import backend.BackendServer
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.result.Result
import com.valratec.sky.drone_control.DroneSpecs
import com.valratec.sky.drone_control.StandInDrone.waitUntil
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.Planner.copyField
import com.valratec.sky.ui.planmission.Planner.newRouteLength
import com.valratec.sky.ui.planmission.linear.LinearMissionViewModel
import com.valratec.sky.ui.planmission.mapping.MappingMissionViewModel
import com.valratec.sky.ui.planmission.scouting.ScoutingMissionViewModel
import com.valratec.sky.ui.planmission.squares.SquaresMissionViewModel
import dji.common.product.Model
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each planner's route over a field made up for the purpose or copied from the backend's fields. */
@RunWith(RobolectricTestRunner::class)
class PlanRoutesTest {

    /**
     * Set in start() and stopped in stop(), so each test gets its own backend instance.
     */
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = Planner.startBackend()
    }

    @After
    fun stop() {
        server.stop()
        // Cleared once the server is down, so no later test starts with this property still set.
        System.clearProperty("sky.backend.url")
    }

    @Test
    fun aFieldsScoutingRouteFitsTheFlightTimeFollowsTheDensityAndTakesTheBestAngle() {
        val viewModel = ScoutingMissionViewModel()
        // The 15 m in the config must reach the mission as its capturing height, checked two lines
        // below.
        viewModel.loadNewMission(PatternConfig(missionHeightMeters = 15))
        viewModel.copyField()
        val mission = viewModel._mission as ScoutingMission
        assertEquals(15f, mission.capturingHeightMeters)
        // The mission must take at least one second and at most 600 seconds, which is ten minutes.
        assertTrue(mission.missionTimeSeconds in 1..600)
        // The bar text is filled asynchronously, so the regex below runs only once the text is
        // non-empty.
        waitUntil { viewModel.coveredAreaBarTextLiveData.value!!.isNotEmpty() }
        // The photo count must equal the mission's picturesToTake, and the area must be 60.0 to
        // 69.9 Dunam with one decimal. The time must begin with "00:".
        assertTrue(viewModel.coveredAreaBarTextLiveData.value, Regex("${mission.picturesToTake} photos \\| 6\\d\\.\\d Dunam \\| 00:\\d\\d").matches(viewModel.coveredAreaBarTextLiveData.value!!))

        val length = mission.totalRouteDistance
        // Two steps more density must lengthen the route. newRouteLength blocks until the distance
        // differs from the saved length, so a route that has not been rebuilt yet is never
        // compared.
        viewModel.onDensityChange(mission.density + 2)
        assertTrue(viewModel.newRouteLength(length) > length)

        shadowOf(Looper.getMainLooper()).idle()
        val results = mutableListOf<Result<Int>>()
        viewModel.optimizedAngle.observeForever { results += it }
        // If optimizedAngle already holds a value, observeForever delivers it at once. Clearing
        // the list keeps only the results that follow the click.
        results.clear()
        val time = mission.missionTimeSeconds
        viewModel.onOptimizeRouteAngleClick()
        // Optimizing the angle can take longer than the other waits, so this wait gets a larger
        // bound than the default.
        waitUntil(60) { results.lastOrNull() is Result.Success }
        // The angle reported as the result must be the angle the mission now flies.
        assertEquals((results.last() as Result.Success).data, mission.routeAngle)
        // The chosen angle must not make the flight slower than the angle it replaced.
        assertTrue(mission.missionTimeSeconds <= time)
    }

    @Test
    fun aFieldsMappingRouteFollowsTheDroneHeightAndOverlapAndTakesTheBestAngle() {
        val viewModel = MappingMissionViewModel()
        viewModel.loadNewMission(PatternConfig(missionHeightMeters = 40))
        // The selected drone model decides the camera specs, so it must map to the matching
        // DroneSpecs entry.
        viewModel.onUserSelectDrone(Model.MAVIC_2_PRO)
        viewModel.copyField()
        val mission = viewModel._mission as MappingMission
        assertEquals(DroneSpecs.MAVIC_2_PRO, mission.droneModel)
        waitUntil { viewModel.coveredAreaBarTextLiveData.value!!.isNotEmpty() }
        // Unlike the scouting bar, the time here is shown in whole minutes.
        assertTrue(viewModel.coveredAreaBarTextLiveData.value, Regex("\\d+ photos \\| 6\\d\\.\\d Dunam \\| \\d+ min").matches(viewModel.coveredAreaBarTextLiveData.value!!))
        // At 40 m a photo is 51 m wide; 70 %% side overlap leaves 15 m between passes over the 245 m wide field.
        assertEquals(16.0, mission.mappingLines.size.toDouble(), 2.0)

        // Raising side overlap from 70 % to 85 % cuts the spacing between passes from about 15 m
        // to 51 × 0.15 ≈ 7.7 m. That gives roughly 32 passes instead of 16, so the route must grow
        // by more than half.
        var length = mission.totalRouteDistance
        viewModel.onSideOverlapChange(85)
        length = viewModel.newRouteLength(length).also { assertTrue(it > length * 1.5) }
        // Doubling the height to 80 m doubles the footprint to about 102 m, and at 85 % overlap
        // the spacing returns to about 15 m. The pass count falls back near 16, so the route must
        // shrink below two thirds of the previous length.
        viewModel.onDroneHeightChange(80)
        assertTrue(viewModel.newRouteLength(length) < length / 1.5)

        shadowOf(Looper.getMainLooper()).idle()
        val results = mutableListOf<Result<Int>>()
        viewModel.optimizedAngle.observeForever { results += it }
        results.clear()
        val time = mission.missionTimeSeconds
        viewModel.onOptimizeRouteAngleClick()
        waitUntil(60) { results.lastOrNull() is Result.Success }
        assertEquals((results.last() as Result.Success).data, mission.routeAngle)
        assertTrue(mission.missionTimeSeconds <= time)
    }

    @Test
    fun aFieldsSquaresRouteVisitsAGridOfTheChosenSampleArea() {
        val viewModel = SquaresMissionViewModel()
        // A 5-dunam square is 5 × 1000 = 5000 m², which is the sample area asserted next.
        viewModel.loadNewMission(PatternConfig(missionHeightMeters = 10, squareSizeDunam = 5f))
        viewModel.copyField()
        val mission = viewModel._mission as SquaresMission
        assertEquals(5000.0, mission.sampleAreaInMeterSquares, 0.0)
        val squares = mission.gridPoints.size
        // A field of about 60 to 70 dunam holds roughly a dozen 5000 m² samples, hence the range
        // of 8 to 16.
        assertTrue(squares in 8..16)
        waitUntil { viewModel.coveredAreaBarTextLiveData.value!!.isNotEmpty() }
        // The square count in the bar must match the grid size. Short routes may show seconds
        // instead of minutes.
        assertTrue(viewModel.coveredAreaBarTextLiveData.value, Regex("$squares squares \\| 6\\d\\.\\d Dunam \\| \\d+ (min|sec)").matches(viewModel.coveredAreaBarTextLiveData.value!!))

        // The return value is ignored here. The call only blocks until the grid is rebuilt for the
        // new 1000 m² sample. Samples one fifth the size must give more than three times as many
        // squares.
        viewModel.onSampleAreaChange(1000.0)
        viewModel.newRouteLength(mission.totalRouteDistance)
        assertTrue(mission.gridPoints.size > squares * 3)
    }

    @Test
    fun theCorridorFollowsTheTappedPointsAndItsWidthAndUndoTakesTheLastPointBack() {
        val viewModel = LinearMissionViewModel()
        // The wizard's dense coverage: no corridor, the drone flies along the line itself.
        viewModel.loadNewMission(PatternConfig(missionHeightMeters = 2, corridorWidth = 0))
        // The map must be loaded before the view model accepts tapped points.
        viewModel.onMapLoad()
        val points = listOf(MyLatLng(32.1001, 34.8501), MyLatLng(32.1010, 34.8520), MyLatLng(32.1020, 34.8510))
        // Each tap passes the new point together with all points so far, as the map would report
        // them.
        points.indices.forEach { viewModel.onLinearPointAdded(points[it], points.take(it + 1)) }
        val mission = viewModel._mission as LinearMission
        // Points are applied asynchronously, so the test waits before comparing the list.
        waitUntil { mission.missionPoints.size == 3 }
        assertEquals(points, mission.missionPoints)
        // Only the linear planner's bar starts with "Length", which tells the final text apart
        // from an earlier one.
        waitUntil { viewModel.coveredAreaBarTextLiveData.value!!.startsWith("Length") }
        // Three points spanning a few hundred metres give a length of 300.0 to 399.9 m and a time
        // under ten seconds.
        assertTrue(viewModel.coveredAreaBarTextLiveData.value, Regex("Length 3\\d\\d\\.\\d m \\| Time 00:0\\d \\| \\d+ photos").matches(viewModel.coveredAreaBarTextLiveData.value!!))

        // A 30 m corridor turns the path into more than the 6 points of a flat line.
        viewModel.onCorridorWidthChange(30.0)
        waitUntil { mission.missionPoints.size > 6 }
        // The outline has two vertices per tapped point, so 3 points give 6 vertices.
        assertEquals(6, mission.outsidePolygon.points.size)

        viewModel.onUndoButtonClick()
        assertEquals(points.take(2), mission.linearPointsList)
        // Undo removes the last tapped point, and the outline drops to two vertices for each of
        // the 2 points left.
        assertEquals(4, mission.outsidePolygon.points.size)
        // The redraw event must carry this very mission object, so identity is checked rather than
        // equality.
        waitUntil { viewModel.redrawMap.value === mission }
    }
}
