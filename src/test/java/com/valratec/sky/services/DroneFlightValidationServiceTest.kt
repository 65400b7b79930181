/*
 * Tests the items that DroneFlightValidationService.doPreCheckup lists: distance to the field,
 * battery, GPS, and a missing drone. Each test starts a backend and connects StandInDrone, whose
 * battery, satellite count and connection the tests change between calls. fieldAway places the
 * mission's field a set distance north of the drone. The item extension finds one result entry by
 * its translated title. Each check asserts both the item's status and that isAllSystemsGo is false
 * exactly when that item is ERROR.
 */
package com.valratec.sky.services

import backend.BackendServer
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.model.precheck.PreCheckModel
import com.valratec.sky.data.model.precheck.PreCheckResult
import com.valratec.sky.data.model.precheck.PreCheckStatus.ERROR
import com.valratec.sky.data.model.precheck.PreCheckStatus.VALID
import com.valratec.sky.data.model.precheck.PreCheckStatus.WARNING
import com.valratec.sky.data.translate
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DroneFlightValidationServiceTest {

    private lateinit var server: BackendServer
    private lateinit var service: DroneFlightValidationService

    @Before
    fun connect() {
        server = StandInDrone.startBackend()
        StandInDrone.connect()
        service = DroneFlightValidationService(RuntimeEnvironment.getApplication())
    }

    @After
    fun disconnect() {
        StandInDrone.disconnect()
        server.stop()
        System.clearProperty("sky.backend.url")
    }

    @Test
    fun theFieldMayBe300mAwayAnd500mWithAWarningOrForMappingMissions600mAnd1000m() {
        // Each case puts the field on one side of a limit. Scouting and Squares missions give
        // VALID at 250 m, WARNING at 400 m and ERROR at 550 m, while Mapping missions give VALID
        // at 550 m, WARNING at 800 m and ERROR at 1100 m.
        for ((mission, metres, status) in listOf(
            Triple(ScoutingMission(), 250.0, VALID),
            Triple(SquaresMission(), 400.0, WARNING),
            Triple(ScoutingMission(), 550.0, ERROR),
            Triple(MappingMission(), 550.0, VALID),
            Triple(MappingMission(), 800.0, WARNING),
            Triple(MappingMission(), 1100.0, ERROR)
        )) {
            val result = service.doPreCheckup(fieldAway(mission, metres))
            assertEquals("${mission.javaClass.simpleName} $metres m", status, result.item("pre_check_item_title_drone_distance").status)
            // With only the distance changing, this also shows that no other item is ERROR in this
            // setup.
            assertEquals(status != ERROR, result.isAllSystemsGo)
        }
        assertEquals(
            "The drone is between 300 and 500 meters from the field.",
            service.doPreCheckup(fieldAway(ScoutingMission(), 400.0)).item("pre_check_item_title_drone_distance").description
        )
        assertEquals(
            "The drone is more than 1000 meters from the field.",
            service.doPreCheckup(fieldAway(MappingMission(), 1100.0)).item("pre_check_item_title_drone_distance").description
        )

        // A resumed mission (photos taken) is flown from wherever the drone is.
        val resumed = fieldAway(ScoutingMission(), 2000.0).apply { picturesTaken = mutableListOf(MyLatLng(32.0, 35.0)) }
        val result = service.doPreCheckup(resumed)
        // This matches on the translated title directly, because item uses single and would throw
        // when the distance entry is absent.
        assertTrue(result.list.none { it.title == translate("pre_check_item_title_drone_distance") })
        assertTrue(result.isAllSystemsGo)
    }

    @Test
    fun underFiftyPercentTheBatteryWarnsFromThirtyDownItStopsAndSixSatellitesAreTooFew() {
        val mission = fieldAway(ScoutingMission(), 100.0)
        // 30 % is already ERROR while 31 % is only WARNING, so the lower limit is inclusive;
        // running 31 after 30 also shows the item recovering.
        for ((percent, status) in listOf(45 to WARNING, 30 to ERROR, 31 to WARNING)) {
            StandInDrone.setBattery(percent)
            val result = service.doPreCheckup(mission)
            assertEquals("$percent%", status, result.item("pre_check_item_title_battery_level").status)
            assertEquals(status != ERROR, result.isAllSystemsGo)
        }
        // The GPS limit sits between 6 satellites (ERROR) and 7 (VALID).
        for ((satellites, status) in listOf(6 to ERROR, 7 to VALID)) {
            StandInDrone.setSatellites(satellites)
            val result = service.doPreCheckup(mission)
            assertEquals("$satellites satellites", status, result.item("pre_check_item_title_gps_signal").status)
            assertEquals(status != ERROR, result.isAllSystemsGo)
        }
    }

    @Test
    fun withNoDroneOnlyItsAbsenceIsListed() {
        val mission = fieldAway(ScoutingMission(), 100.0)
        StandInDrone.disconnect()
        val result = service.doPreCheckup(mission)
        // The whole result is this one ERROR entry, so no other check runs without a drone.
        assertEquals(listOf(PreCheckModel(translate("pre_check_item_title_drone_not_connected"), ERROR)), result.list)
        assertFalse(result.isAllSystemsGo)
    }

    /**
     * single throws unless exactly one entry has the translated title.
     */
    private fun PreCheckResult.item(titleKey: String) = list.single { it.title == translate(titleKey) }

    companion object {
        /** The mission over a 50 m square field whose nearest corner is metres north of the drone. */
        fun fieldAway(mission: Mission, metres: Double): Mission = mission.apply {
            // apply changes and returns the mission passed in. The corners go from the near
            // corner, 50 m north, 50 m east, then back south, giving a 50 m square whose south
            // edge lies metres north of the drone.
            val corner = MapUtils.computeOffset(StandInDrone.location(), metres, 0.0)
            val north = MapUtils.computeOffset(corner, 50.0, 0.0)
            polygon = MyPolygon(listOf(corner, north, MapUtils.computeOffset(north, 50.0, 90.0), MapUtils.computeOffset(corner, 50.0, 90.0)))
            picturesToTake = 20
        }
    }
}
