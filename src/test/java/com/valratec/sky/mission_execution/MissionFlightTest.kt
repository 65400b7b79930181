/*
 * Flies missions end to end through MissionExecutor2 against the drone that StandInDrone connects,
 * with the backend running for the repositories. Each test builds a route from the drone's
 * starting position and prepares steps with the mission type's MissionStepsBuilder. fly then wires
 * the executor, state updater, listener and FlightSafetyManager together, and the test polls
 * StandInDrone.waitUntil for states, positions and listener events. Faults such as lost
 * satellites, a dropped connection or a low battery are set through StandInDrone and system
 * properties. land unregisters everything from DroneManager.instance, lands and disconnects, so
 * the next test starts on the ground.
 */
package com.valratec.sky.mission_execution

import backend.BackendServer
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.result.Result
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.StandInDrone
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.MediaFileInfo
import com.valratec.sky.mission_execution.executor.MissionExecutor2
import com.valratec.sky.mission_execution.executor.MissionExecutorListener
import com.valratec.sky.mission_execution.executor.MissionExecutorState
import com.valratec.sky.mission_execution.executor.MissionExecutorState.CALIBRATION_IMAGE
import com.valratec.sky.mission_execution.executor.MissionExecutorState.GO_TO_HOME
import com.valratec.sky.mission_execution.executor.MissionExecutorState.PAUSED
import com.valratec.sky.mission_execution.executor.MissionExecutorState.PLAYING
import com.valratec.sky.mission_execution.executor.MissionExecutorState.PLAYING_MISSION_PATH
import com.valratec.sky.mission_execution.helpers.MissionStateUpdaterImpl
import com.valratec.sky.mission_execution.safetymanager.FlightSafetyManager
import com.valratec.sky.mission_execution.steps.GoToPoint
import com.valratec.sky.mission_execution.steps.LinearMissionStepsBuilder
import com.valratec.sky.mission_execution.steps.MappingMissionStepsBuilder
import com.valratec.sky.mission_execution.steps.MissionPathGoToPoint
import com.valratec.sky.mission_execution.steps.MissionStep
import com.valratec.sky.mission_execution.steps.MissionStepError
import com.valratec.sky.mission_execution.steps.MissionStepsBuilder
import com.valratec.sky.mission_execution.steps.ReturnToHome
import com.valratec.sky.mission_execution.steps.ScoutingMissionStepsBuilder
import com.valratec.sky.mission_execution.steps.SquaresMissionStepsBuilder
import com.valratec.sky.mission_execution.steps.TakeOffStepError
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.utils.MapUtils
import dji.common.camera.SettingsDefinitions.PhotoTimeIntervalSettings
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.products.Aircraft
import dji.sdk.sdkmanager.DJISDKManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Missions flown by MissionExecutor2 and the stand-in's drone, prepared as MissionManager prepares
 * them, over routes of a few tens of metres from where the drone stands.
 */
@RunWith(RobolectricTestRunner::class)
class MissionFlightTest {

    private lateinit var server: BackendServer
    private lateinit var drone: Drone
    private lateinit var home: MyLatLng
    /**
     * Nullable so that land can skip teardown in tests that never call fly.
     */
    private var executor: MissionExecutor2? = null
    private var safetyManager: FlightSafetyManager? = null
    private lateinit var updater: MissionStateUpdaterImpl
    /**
     * Listener callbacks may arrive on other threads while waitUntil reads these lists on the test
     * thread, hence the copy-on-write lists and the volatile finished.
     */
    private val pauses = CopyOnWriteArrayList<Throwable?>()
    private val fixed = CopyOnWriteArrayList<MissionExecutionException>()
    private val images = CopyOnWriteArrayList<Result<MediaFileInfo>>()
    private val stepErrors = CopyOnWriteArrayList<MissionStepError>()
    @Volatile
    private var finished: Mission? = null

    /**
     * Records each event for the assertions; onPause keeps its cause, which may be null.
     */
    private val listener = object : MissionExecutorListener {
        override fun onPause(cause: Throwable?) { pauses += cause }
        override fun onErrorFixed(error: MissionExecutionException) { fixed += error }
        override fun onImageCaptured(mediaFile: Result<MediaFileInfo>) { images += mediaFile }
        override fun onMissionStepError(error: MissionStepError) { stepErrors += error }
        override fun onMissionFinish(mission: Mission) { finished = mission }
    }

    @Before
    fun connect() {
        server = StandInDrone.startBackend()
        drone = StandInDrone.connect()
        home = StandInDrone.location()
    }

    @After
    fun land() {
        // DroneManager.instance is shared across tests, so the executor and safety manager are
        // taken off its listener lists before they are reset.
        executor?.let {
            DroneManager.instance.unregisterDroneStateUpdatesListener(it)
            it.reset()
        }
        safetyManager?.let {
            DroneManager.instance.unregisterDroneStateUpdatesListener(it)
            DroneManager.instance.unregisterDroneConnectionListener(it)
            it.reset()
        }
        (DJISDKManager.getInstance().product as? Aircraft)?.flightController?.startLanding(null)
        StandInDrone.waitUntil(30) { drone.flightControllerModule?.isFlying() != true }
        StandInDrone.disconnect()
        server.stop()
        // Cleared because system properties are shared by the whole JVM.
        System.clearProperty("sky.backend.url")
    }

    @Test
    fun aScoutingMissionClimbsTurnsCalibratesShootsAtIntervalsAndReturnsHomeWithItsSummaryAndLogs() {
        val mission = ScoutingMission().apply {
            capturingHeightMeters = 9f
            speedKph = 30.0
            // 8 m at heading 0 from the drone, then 20 m at heading 90 from that point.
            missionPoints = route(8.0 to 0.0, 20.0 to 90.0)
        }
        val executor = fly(mission) { ScoutingMissionStepsBuilder(it, it) }

        calibrate(executor)
        // After calibration the drone has climbed to 9 m, within 0.3 m, and turned toward the 90°
        // leg, within 30°.
        assertEquals(9f, drone.getDroneHeight(), 0.3f)
        assertEquals(90f, drone.headDirection!!.toFloat(), 30f)

        StandInDrone.waitUntil(40) { finished != null }
        assertEquals(MissionExecutorState.FINISHED, executor.state)
        // Ending within 2 m of home shows the return-home step ran to its end.
        assertTrue(MapUtils.distance(home, StandInDrone.location()) < 2)
        assertTrue(mission.isMissionCompleted)
        // a photo every 2 s along the 20 m leg, each where the drone was
        assertTrue(mission.picturesTaken.size >= 2)
        // Each photo lies within 22 m of the first point (the 20 m leg plus 2 m) and more than 6 m
        // from home; the leg itself stays at least 8 m from home.
        assertTrue(mission.picturesTaken.all { MapUtils.distance(it, mission.missionPoints[0]) < 22 && MapUtils.distance(it, home) > 6 })
        assertEquals(100, mission.accomplishment)
        assertTrue(mission.totalTime > 10_000)
        assertTrue(mission.summery(StringBuilder()).contains("Photos taken: ${mission.picturesTaken.size}/${mission.picturesToTake}"))

        val logs = DefaultDataRepository.instance.missionLogsRepository
        // The mission logs repository holds the same photo positions, in the same order.
        assertEquals(mission.picturesTaken, logs.getAllMissionImages())
        // A drone update from the last five seconds shows the updater was still writing at the end
        // of the flight.
        assertTrue(System.currentTimeMillis() - logs.getLastActiveMissionDroneUpdate()!!.timeInMillis < 5000)
        // onMissionFinished is called here by hand; after it, exactly one saved log exists,
        // holding three files listed in name order.
        runBlocking { updater.onMissionFinished() }
        val saved = logs.getAllMissionsLogs().single()
        assertEquals(listOf("drone_updates.json", "images.json", "mission.json"), saved.logsFiles.map { it.name })
        assertEquals(mission.picturesTaken.size, saved.mission.picturesTaken.size)
    }

    @Test
    fun aSquaresMissionTakesAPhotoAtEachPoint() {
        val mission = SquaresMission().apply {
            capturingHeightMeters = 9f
            // Three points: 8 m at 0°, then 12 m at 90°, then 12 m at 0°.
            missionPoints = route(8.0 to 0.0, 12.0 to 90.0, 12.0 to 0.0)
        }
        val executor = fly(mission) { SquaresMissionStepsBuilder(it, it) }
        calibrate(executor)

        // each photo is placed where the drone is once the camera has stored it, up to half a second
        // (2 m at 15 km/h) on; the last one's comes as the drone starts home
        StandInDrone.waitUntil(40) { executor.state == GO_TO_HOME && mission.picturesTaken.size == 3 }
        assertTrue(mission.isMissionCompleted)
        // Photos pair with points in order, each within 4 m, which leaves room for the drone
        // moving on before the photo is placed.
        mission.picturesTaken.zip(mission.missionPoints).forEach { (photo, point) -> assertTrue(MapUtils.distance(photo, point) < 4) }
        assertEquals(100, mission.accomplishment)
    }

    @Test
    fun aMissionStartingWhereTheDroneStandsGoesOnFromItsFirstPoint() {
        val mission = SquaresMission().apply {
            capturingHeightMeters = 9f
            // A 0 m first leg puts the first point at the drone's own position, and the mission
            // must still photograph both points.
            missionPoints = route(0.0 to 0.0, 12.0 to 90.0)
        }
        val executor = fly(mission) { SquaresMissionStepsBuilder(it, it) }
        calibrate(executor)
        StandInDrone.waitUntil(30) { mission.picturesTaken.size == 2 }
    }

    @Test
    fun aMappingMissionFliesItsPathAtItsLowestSpeed() {
        val mission = MappingMission().apply {
            capturingHeightMeters = 9f
            // 0.5 km/h is about 0.14 m/s; the test only needs the drone to cover 0.1 m once it is
            // on the path, so a speed of zero fails it.
            speedKph = 0.5
            missionPoints = route(8.0 to 0.0, 30.0 to 90.0)
        }
        val executor = fly(mission) { MappingMissionStepsBuilder(it) }
        calibrate(executor)
        StandInDrone.waitUntil { executor.state == PLAYING_MISSION_PATH }
        val start = StandInDrone.location()
        StandInDrone.waitUntil { MapUtils.distance(start, StandInDrone.location()) > 0.1 }
    }

    @Test
    fun aMappingMissionReturnsHomeWhenTheUserAsks() {
        val mission = MappingMission().apply {
            capturingHeightMeters = 9f
            missionPoints = route(8.0 to 0.0, 30.0 to 90.0)
        }
        val executor = fly(mission) { MappingMissionStepsBuilder(it) }
        calibrate(executor)
        StandInDrone.waitUntil { executor.state == PLAYING_MISSION_PATH && mission.picturesTaken.isNotEmpty() }

        executor.returnToHome()
        // returnToHome sets GO_TO_HOME before it returns, while the flight controller's going-home
        // flag comes later, hence the wait.
        assertEquals(GO_TO_HOME, executor.state)
        StandInDrone.waitUntil { drone.flightControllerModule?.isFlying() == true && (DJISDKManager.getInstance().product as Aircraft).flightController.state.isGoingHome }
        // A mission cut short by the user is not marked completed.
        assertFalse(mission.isMissionCompleted)
    }

    @Test
    fun aLinearMissionPausesTakesAPhotoAndResumes() {
        val mission = LinearMission().apply {
            capturingHeightMeters = 9f
            speedKph = 20.0
            missionPoints = route(8.0 to 0.0, 30.0 to 90.0)
        }
        val executor = fly(mission) { LinearMissionStepsBuilder(it) }
        calibrate(executor)
        // The pause comes only once the drone is more than 5 m past the first point, out on the
        // path.
        StandInDrone.waitUntil { executor.state == PLAYING_MISSION_PATH && MapUtils.distance(StandInDrone.location(), mission.missionPoints[0]) > 5 }

        executor.pause(UserPauseException())
        assertEquals(PAUSED, executor.state)
        // 1.5 s lets the drone come to rest before its position and the mission time are read.
        idle(1500)
        val where = StandInDrone.location()
        val time = mission.totalTime
        // Cleared so that the wait below sees only this photo's result.
        images.clear()
        executor.takePhoto()
        StandInDrone.waitUntil { images.lastOrNull() is Result.Success }
        assertNotNull((images.last() as Result.Success).data.preview)
        assertTrue(MapUtils.distance(where, StandInDrone.location()) < 0.5)
        // totalTime did not grow while the mission was paused, even across a photo.
        assertEquals(time, mission.totalTime)

        // The pause cause is marked fixed before resume; the mission then finishes with more time
        // counted.
        executor.errorFixed(UserPauseException::class)
        executor.resume()
        StandInDrone.waitUntil(30) { executor.state == GO_TO_HOME }
        assertTrue(mission.isMissionCompleted)
        assertTrue(mission.totalTime > time)
    }

    @Test
    fun aMissionShootsAtItsOwnIntervalWhenTheCameraIsLeftInIntervalMode() {
        // as a flight before left it, at the camera's interval of 2 s
        runBlocking { drone.cameraModule!!.setShootPhotoModeInterval() }
        val mission = LinearMission().apply {
            capturingHeightMeters = 9f
            photoShootTimeInterval = 5
            missionPoints = route(8.0 to 0.0, 30.0 to 90.0)
        }
        // No calibrate call here: the test waits for the path directly after preparing with
        // AFTER_STOP_RTH.
        val executor = fly(mission, PrepareMissionType.AFTER_STOP_RTH) { LinearMissionStepsBuilder(it) }
        StandInDrone.waitUntil(30) { executor.state == PLAYING_MISSION_PATH && drone.cameraModule!!.isIntervalShooting() }
        val intervals = CopyOnWriteArrayList<Int>()
        (DJISDKManager.getInstance().product as Aircraft).camera.getPhotoTimeIntervalSettings(object : CommonCallbacks.CompletionCallbackWith<PhotoTimeIntervalSettings> {
            override fun onSuccess(settings: PhotoTimeIntervalSettings) { intervals += settings.timeIntervalInSeconds }
            override fun onFailure(error: DJIError) {}
        })
        StandInDrone.waitUntil { intervals.isNotEmpty() }
        // The mission's 5 s has replaced the camera's 2 s.
        assertEquals(listOf(5), intervals)
    }

    @Test
    fun aReturnHomeTheDroneRefusesIsTheStepsError() {
        val errors = CopyOnWriteArrayList<MissionStepError>()
        var succeeded = false
        // on the ground the drone refuses to go home
        ReturnToHome(drone).apply {
            executionListener = object : MissionStep.ExecutionListener {
                override fun onError(error: MissionStepError) { errors += error }
                override fun onMissionExecutedSuccessfully() { succeeded = true }
            }
        }.execute()
        // Either outcome ends the wait; only the error passes.
        StandInDrone.waitUntil { errors.isNotEmpty() || succeeded }
        assertFalse(succeeded)
    }

    @Test
    fun aLostGpsPausesTheMissionUntilItComesBack() {
        val executor = fly(ScoutingMission().apply { missionPoints = route(8.0 to 0.0, 20.0 to 90.0) }) { ScoutingMissionStepsBuilder(it, it) }
        // Waits until the climb is under way, above 3 m.
        StandInDrone.waitUntil { executor.state == PLAYING && drone.getDroneHeight() > 3 }

        // without a position the drone leaves flight mode P at once; after 3 s the GPS counts as lost
        StandInDrone.setSatellites(0)
        StandInDrone.waitUntil { pauses.any { it is WrongFlightModeException } }
        assertEquals(PAUSED, executor.state)
        // 3.5 s outlasts the 3 s after which the GPS counts as lost, so both causes are pending
        // when the satellites come back.
        idle(3500)

        StandInDrone.setSatellites(18)
        StandInDrone.waitUntil { executor.isPlaying() }
        // Fixes are reported in the order the causes came: flight mode first, then GPS.
        assertEquals(listOf(WrongFlightModeException::class, LowGPSSignalException::class), fixed.map { it::class })
        // After resuming, the climb carries on above 8.5 m.
        StandInDrone.waitUntil { drone.getDroneHeight() > 8.5f }
    }

    @Test
    fun aLostConnectionPausesTheMissionUntilTheDroneIsBack() {
        val executor = fly(ScoutingMission().apply { missionPoints = route(8.0 to 0.0, 20.0 to 90.0) }) { ScoutingMissionStepsBuilder(it, it) }
        StandInDrone.waitUntil { executor.state == PLAYING && drone.getDroneHeight() > 3 }

        // Both the pause and the later fix follow this system property's value.
        System.setProperty("sky.drone.connected", "false")
        StandInDrone.waitUntil { pauses.any { it is DroneDisconnectedException } }
        assertEquals(PAUSED, executor.state)

        System.setProperty("sky.drone.connected", "true")
        StandInDrone.waitUntil { fixed.any { it is DroneDisconnectedException } }
    }

    @Test
    fun aFailedTakeoffTellsWhyAndCanBeRetried() {
        StandInDrone.setBattery(5)
        // At 5 % the drone's diagnostics list a problem; the wait makes sure it is listed before
        // takeoff is tried.
        StandInDrone.waitUntil { drone.diagnosticsInformation.possibleProblemsList.isNotEmpty() }
        fly(ScoutingMission().apply { missionPoints = route(8.0 to 0.0, 20.0 to 90.0) }) { ScoutingMissionStepsBuilder(it, it) }

        StandInDrone.waitUntil { stepErrors.isNotEmpty() }
        // single() demands exactly one step error, a TakeOffStepError whose only problem names the
        // low battery.
        val error = stepErrors.single() as TakeOffStepError
        assertTrue(error.possibleProblemsList!!.single().contains("Battery level too low to take off"))
        assertFalse(drone.flightControllerModule!!.isFlying())

        StandInDrone.setBattery(100)
        // The retry handler runs the takeoff again, and this time the drone climbs past 2 m.
        error.retryExecuteStepHandler!!()
        StandInDrone.waitUntil { drone.getDroneHeight() > 2 }
    }

    @Test
    fun aResumedSquaresMissionFliesBackToThePointItWasFlyingTo() {
        val mission = SquaresMission().apply {
            missionPoints = route(8.0 to 0.0, 12.0 to 90.0, 12.0 to 0.0, 12.0 to 270.0)
            picturesTaken = missionPoints.take(2).toMutableList()
            // Two photos taken and pathPointIndex 2, so the mission resumes from its third point.
            pathPointIndex = 2
        }
        // Steps are only built here, never flown, so two new executors serve as the builder's two
        // arguments.
        val steps = SquaresMissionStepsBuilder(MissionExecutor2(drone), MissionExecutor2(drone))
            .buildMissionSteps(mission, PrepareMissionType.RESUME_FROM_SAVED_MISSION)

        // The first GoToPoint targets missionPoints[1], and the path steps cover indices 2 and 3,
        // the points not yet photographed.
        assertEquals(mission.missionPoints[1], steps.filterIsInstance<GoToPoint>().first().myLatLng)
        assertEquals(listOf(2, 3), steps.filterIsInstance<MissionPathGoToPoint>().map { it.pathPointIndex })
    }

    /** The route's points: the first at a distance and heading from the drone, each next from the one before. */
    private fun route(vararg legs: Pair<Double, Double>): List<MyLatLng> {
        var point = home
        // map runs the legs in order and also() moves point forward, so each offset starts from
        // the point just made.
        return legs.map { (metres, heading) -> MapUtils.computeOffset(point, metres, heading).also { point = it } }
    }

    /** As MissionManager.prepareMission and prepareToFlight do, then play. */
    private fun <M : Mission> fly(mission: M, type: PrepareMissionType = PrepareMissionType.NEW_MISSION, builder: (MissionExecutor2) -> MissionStepsBuilder<M>): MissionExecutor2 {
        // Stored so that land can unregister and reset it even when the test fails.
        val executor = MissionExecutor2(drone).also { this.executor = it }
        // The updater writes to the repository's mission logs and is kept for tests that finish
        // the mission by hand.
        updater = MissionStateUpdaterImpl(mission, DefaultDataRepository.instance.missionLogsRepository)
        // The builder gets this same executor, so the steps are built for the executor that plays
        // them; type selects how they are prepared.
        executor.setMissionSteps(builder(executor).buildMissionSteps(mission, type))
        executor.activeMission = mission
        executor.setMissionDroneUpdater(updater)
        executor.register(listener)
        // Registered for both state and connection updates, which the disconnection test relies
        // on.
        val safetyManager = FlightSafetyManager(executor).also { this.safetyManager = it }
        DroneManager.instance.registerDroneStateUpdatesListener(safetyManager)
        DroneManager.instance.registerDroneConnectionListener(safetyManager)
        DroneManager.instance.registerDroneStateUpdatesListener(executor)
        // play comes last, once steps, mission, updater, listener and every registration are in
        // place.
        executor.play()
        return executor
    }

    /** Waits for the calibration photo, which holds the mission until it is accepted. */
    private fun calibrate(executor: MissionExecutor2) {
        // Checking the state again after 500 ms shows the executor does not move past the
        // calibration photo on its own.
        StandInDrone.waitUntil(30) { executor.state == CALIBRATION_IMAGE && images.lastOrNull() is Result.Success }
        assertNotNull((images.last() as Result.Success).data.preview)
        idle(500)
        assertEquals(CALIBRATION_IMAGE, executor.state)
        executor.acceptCalibrationPhoto()
    }

    private fun idle(millis: Long) {
        // Polls through waitUntil until the wall clock passes now plus millis.
        val until = System.currentTimeMillis() + millis
        StandInDrone.waitUntil { System.currentTimeMillis() > until }
    }
}
