/*
 * Flies a drone through a mission by running its steps in a MissionStepsRunner and keeping a list
 * of Playable helpers (height and ground-position updaters, camera controller, mission timer and
 * the runner) in step with its own play, pause, resume and stop. While playing, a coroutine waits
 * until the drone is at least 1 metre up, enables virtual-stick mode and then sends the updaters'
 * speed, direction and vertical speed every 40 ms. Pause causes collect in pauseErrors, and play
 * or resume start only when that set is empty. Telemetry from onDroneStateUpdate feeds the height
 * updater, tracks locations for the resume check and moves state to FINISHED or GO_TO_HOME.
 */
package com.valratec.sky.mission_execution.executor

import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.result.Result
import com.valratec.sky.drone_control.DroneStateUpdatesListener
import com.valratec.sky.drone_control.drone.CompletionCallback
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.drone_control.drone.DroneError
import com.valratec.sky.drone_control.drone.MediaFileInfo
import com.valratec.sky.helpers.retryPolicy2
import com.valratec.sky.logging.SkyNonFatalException
import com.valratec.sky.mission_execution.DroneDisconnectedException
import com.valratec.sky.mission_execution.DroneLocationChangedException
import com.valratec.sky.mission_execution.DroneLocationFixer
import com.valratec.sky.mission_execution.LowBatteryLevelException
import com.valratec.sky.mission_execution.LowGPSSignalException
import com.valratec.sky.mission_execution.MissionExecutionException
import com.valratec.sky.mission_execution.UserPauseException
import com.valratec.sky.mission_execution.UserPressReturnHomeException
import com.valratec.sky.mission_execution.UserSelectManualControlException
import com.valratec.sky.mission_execution.WrongFlightModeException
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.mission_execution.data.FlightMode
import com.valratec.sky.mission_execution.data.MissionStateUpdater
import com.valratec.sky.mission_execution.data.VirtualStickUpdates
import com.valratec.sky.mission_execution.helpers.MissionElevationsMap
import com.valratec.sky.mission_execution.steps.MissionPathGoToPoint
import com.valratec.sky.mission_execution.steps.MissionStep
import com.valratec.sky.mission_execution.steps.MissionStepError
import com.valratec.sky.mission_execution.steps.MissionStepsBuilder
import com.valratec.sky.mission_execution.steps.ProceedingAdmin
import com.valratec.sky.mission_execution.steps.ReturnToHome
import com.valratec.sky.mission_execution.steps.TakeCalibrationPhoto
import com.valratec.sky.mission_execution.steps.TakePhotoMission
import com.valratec.sky.mission_execution.steps.TakeoffStep
import com.valratec.sky.mission_execution.steps.TurnAircraftToNextPointMissionPath
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyLatLng3D
import com.valratec.sky.services.cwCritical
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Is itself a Playable, so callers drive it like one of its helpers, and a
 * DroneStateUpdatesListener that receives AircraftState telemetry.
 */
class MissionExecutor2(val sdkConnector: Drone): Playable, CoroutineScope,
    DroneStateUpdatesListener {
    /**
     * Latest telemetry. It stays null until the first update, and while it is null
     * isLegalToCheckDroneLocation returns false unless a DroneLocationChangedException is pending.
     */
    private var aircraftState: AircraftState? = null
    var elevationsMap: MissionElevationsMap? = null
    /**
     * Recorded only while state is PLAYING_MISSION_PATH, so it keeps the drone's last position on
     * the path. checkDroneLocation compares it with lastAircraftLocation on resume.
     */
    private var lastMissionAircraftLocation: MyLatLng3D? = null
    /**
     * Recorded on every telemetry update, whatever the state.
     */
    private var lastAircraftLocation: MyLatLng3D? = null
    /**
     * Set by calibrationImageProceedingAdmin. acceptCalibrationPhoto proceeds it once and then
     * clears it, so a second call does nothing.
     */
    var calibrationRequest: ProceedingAdmin.Request? = null
    /**
     * Must be set through setMissionDroneUpdater before update(), step, image or telemetry
     * callbacks run, because each of them uses it.
     */
    private lateinit var missionDroneUpdater: MissionStateUpdater
    private val missionTimer = MissionTimer(this)
    internal var missionStepsRunner: MissionStepsRunner? = null
    private val missionStepsBuildersMap = mutableMapOf<KClass<out Mission>, MissionStepsBuilder<out Mission>>()
    /**
     * Replaced by a copy of the mission's picturesTaken each time activeMission is set.
     */
    private var missionPicturesTaken = mutableListOf<MyLatLng>()
    /**
     * Helpers driven together by play, pause, resume and stop. setMissionSteps appends the runner,
     * and reset replaces the list with an empty one.
     */
    private var playables = mutableListOf<Playable>()
    /**
     * Reasons the mission is blocked. pause adds MissionExecutionException causes,
     * checkDroneLocation adds location errors, errorFixed removes them, and canPlay needs the set
     * empty.
     */
    private var pauseErrors = mutableSetOf<MissionExecutionException>()
    /**
     * Stores the takeoff point on the mission only when none is stored yet, so a later takeoff
     * never overwrites it. The elevation map's takeoff point is replaced every time.
     */
    var onDroneTakeoffCompleted: (takeoffCoordinate: MyLatLng) -> Unit = { takeoffCoordinate ->
        activeMission?.apply {
            if (this.takeoff == null) {
                this.takeoff = takeoffCoordinate
            }
        }
        elevationsMap?.takeoffPoint = takeoffCoordinate
    }

    /**
     * pause and stop use getAndSet(false), so only the call that actually flips it from true
     * notifies helpers and stops virtual stick.
     */
    private val isPlaying = AtomicBoolean(false)
    /**
     * Holds the last values the updaters' delegates sent. update() copies them into a timestamped
     * record for logging.
     */
    val virtualStickUpdates = VirtualStickUpdates()
    /**
     * Rebuilt on each telemetry update and read by heightUpdater through its delegate. Until the
     * first update it reports zero heights.
     */
    var droneHeight = DroneHeight(0f, 0f)
    /**
     * The delegate writes each vertical speed both to the flight controller and to
     * virtualStickUpdates. When flightControllerModule is null nothing is sent, but
     * virtualStickUpdates still changes.
     */
    internal var heightUpdater = HeightUpdaterV2(object: HeightUpdaterV2.SdkDelegate {
        override fun getDroneHeight(): DroneHeight = droneHeight
        override fun updateVerticalSpeed(speed: Float) {
            sdkConnector.flightControllerModule?.updateVerticalSpeed(speed)
            virtualStickUpdates.verticalSpeed = speed
        }
    })
    /**
     * Same pattern as heightUpdater: direction and speed go to the flight controller and are
     * mirrored in virtualStickUpdates for the log.
     */
    internal var groundPositionUpdater = GroundPositionUpdaterV3(
            object: GroundPositionUpdaterV3.DroneDelegate {
                override fun getDroneLocation(): MyLatLng = sdkConnector.droneLocation
                override fun updateDirection(direction: Float) {
                    sdkConnector.flightControllerModule?.updateDirection(direction)
                    virtualStickUpdates.droneDirection = direction
                }
                override fun updateSpeed(speed: Float) {
                    sdkConnector.flightControllerModule?.updateSpeed(speed)
                    virtualStickUpdates.speed = speed
                }
            }
    )
    /**
     * Job running startUpdateVirtualStick. play and resume replace it; stopUpdateVirtualStick and
     * reset cancel it.
     */
    private var updateJob: Job? = null
    var activeMission: Mission? = null
        set(value) {
            // Assigning null throws NullPointerException, so this property can go from null to a
            // mission but never back to null.
            value!!
            Timber.d("setActiveMission()")
            field = value
            // The executor and timer continue from the mission's saved pictures and elapsed time.
            missionPicturesTaken = value.picturesTaken.toMutableList()
            missionTimer.totalTime = value.totalTime
        }
    var state: MissionExecutorState = MissionExecutorState.IDLE
        /**
         * Every assignment notifies each listener with the new and old value, even when they are
         * equal.
         */
        private set(value) {
            val oldState = field
            field = value
            Timber.d("state changed: new:${value}, old=${oldState}")
            missionExecutorListeners.forEach {
                it.onStateChange(value, oldState)
            }
        }
    private val missionExecutorListeners = mutableListOf<MissionExecutorListener>()
    private val missionStarted = AtomicBoolean(false)
    private val missionStepsRunnerListener = object: MissionStepsRunnerListener {
        override fun onStepExecuted(step: MissionStep) {
            Timber.d("onStepExecuted() step=${step}")

            when(step) {
                is TakeoffStep -> {
                }
            }
        }

        override fun onNewStep(step: MissionStep) {
            Timber.d("onNewStep() step=${step}")
            // Reaching ReturnToHome marks the mission completed and saves it before the flight
            // home.
            if (step is ReturnToHome) {
                activeMission?.isMissionCompleted = true
                missionDroneUpdater.saveMissionInstance()
                onActiveMissionUpdated()
            }

            // Each new path point saves its index, so a stored mission records the point the drone
            // was heading to.
            if (step is MissionPathGoToPoint) {
                activeMission?.pathPointIndex = step.pathPointIndex
                missionDroneUpdater.saveMissionInstance()
                onActiveMissionUpdated()
            }
            // Runs after every new step so the state follows the kind of step, for example
            // CALIBRATION_IMAGE on TakeCalibrationPhoto.
            updateState()
        }

        override fun onError(error: MissionStepError) {
            Timber.e("onError(), ${error}")

            missionExecutorListeners.forEach {
                it.onMissionStepError(error)
            }
        }
    }
    /**
     * Only stores the request. The step goes on when acceptCalibrationPhoto calls proceed().
     */
    var calibrationImageProceedingAdmin: ProceedingAdmin = object : ProceedingAdmin {
        override fun onRequestToProceeding(request: ProceedingAdmin.Request) {
            this@MissionExecutor2.calibrationRequest = request
        }
    }
    internal var capturingImageListener = object: CameraController.CapturingImageListener {
        override fun onCapturingResult(mediaFile: Result<MediaFileInfo>) {
            Timber.d("onCapturingResult()")
            missionExecutorListeners.forEach { it.onImageCaptured(mediaFile) }
        }
    }
    /**
     * Listeners get the image first, then its location is logged through missionDroneUpdater.
     */
    internal var capturingImageForMissionListener =
            object: CameraController.CapturingImageForMissionListener {
                override fun onCapturingResult(image: ImageCapturedForMission) {
                    missionExecutorListeners.forEach { it.onImageCapturedForMission(image) }
                    missionDroneUpdater.logNewMissionImage(image.location)
                }
            }
    /**
     * Each interval shot is reported to listeners and its drone location is logged as a mission
     * image.
     */
    internal var intervalCapturingListener =
            object: CameraController.IntervalPictureCapturingListener {
                override fun onIntervalImageCapturing(droneLocation: MyLatLng) {
                    missionExecutorListeners.forEach { it.onIntervalImageCaptured(droneLocation) }
                    missionDroneUpdater.logNewMissionImage(droneLocation)
                }
            }
    internal var cameraController: CameraController = CameraController(sdkConnector, this)
    /**
     * Writes the elapsed milliseconds into the mission and publishes it, so saved missions carry
     * the running total.
     */
    private val missionTimerListener = object: MissionTimerListener {
        override fun onTimeUpdate(millis: Long) {
            activeMission?.totalTime = millis
            onActiveMissionUpdated()
        }
    }

    /**
     * The runner is not among playables yet; it joins only when setMissionSteps runs.
     */
    init {
        cameraController.let {
            it.setIntervalPictureCapturingListener(intervalCapturingListener)
            it.setCapturingImageListener(capturingImageListener)
            it.setCapturingImageForMissionListener(capturingImageForMissionListener)
        }

        missionTimer.missionTimerListener = missionTimerListener

        playables.addAll(listOf(
            heightUpdater,
            groundPositionUpdater,
            cameraController,
            missionTimer,
        ))
    }

    fun setMissionDroneUpdater(missionStateUpdater: MissionStateUpdater) {
        missionDroneUpdater = missionStateUpdater
    }

    fun setMissionElevationsMap(elevationsMap: MissionElevationsMap) {
        this.elevationsMap = elevationsMap
    }

    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Default

    /**
     * One tick of the 40 ms loop. During TakeCalibrationPhoto the height updater is skipped and
     * vertical speed is forced to 0, so the drone holds its altitude while ground position still
     * updates. The values are logged as a snapshot and then sent; a send failure is logged and the
     * loop goes on.
     */
    private suspend fun update() {
        when(missionStepsRunner?.activeStep) {
            is TakeCalibrationPhoto -> {
                sdkConnector.flightControllerModule?.updateVerticalSpeed(0f)
                virtualStickUpdates.verticalSpeed = 0f
            }
            else -> heightUpdater.update()
        }
        groundPositionUpdater.update()
        val updates = VirtualStickUpdates(
            System.currentTimeMillis(),
            droneDirection = virtualStickUpdates.droneDirection,
            speed = virtualStickUpdates.speed,
            verticalSpeed = virtualStickUpdates.verticalSpeed
        )
        missionDroneUpdater.logVirtualStickUpdate(updates)
        try {
            sdkConnector.flightControllerModule?.sendVirtualStickFlightControlDataSuspend()
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    fun register(listener: MissionExecutorListener) {
        Timber.d("register(listener: $listener)")
        missionExecutorListeners.add(listener)
    }

    fun unregister(listener: MissionExecutorListener) {
        Timber.d("unregister(listener: $listener)")
        missionExecutorListeners.remove(listener)
    }

    /**
     * Throws IllegalStateException when no mission or steps are set. missionStarted is set before
     * canPlay, so a play blocked by pause errors still lets a later resume start the mission.
     */
    override fun play() {
        Timber.d("play()")
        checkIfMissionPrepared()

        missionStarted.set(true)

        if (canPlay()) {
            isPlaying.set(true)
            playables.forEach(Playable::play)
            missionExecutorListeners.forEach { it.onPlay() }
            updateState()
            // The loop runs on the main dispatcher, and its job is kept so that pause, stop and
            // reset can cancel it.
            updateJob = launch(Dispatchers.Main) {
                startUpdateVirtualStick()
            }
        }
    }

    /**
     * Polls every 500 ms until the reported height reaches 1.0; for example, 0.4 keeps waiting and
     * 1.2 goes on. A gimbal failure is reported through cwCritical and does not stop the start. If
     * state is already GO_TO_HOME, virtual stick is never enabled. Enabling goes through
     * retryPolicy2, and after that update() runs every 40 ms until the job is cancelled.
     */
    private suspend fun startUpdateVirtualStick() {
        while (sdkConnector.getDroneHeight() < 1.0){
            Timber.d("droneHeight=${sdkConnector.getDroneHeight()}")
            delay(500)
        }
        Timber.d("droneHeight already 1.0 meter.")
        try {
            sdkConnector.gimbalModule?.pointGimbalToTheGround()
        } catch (ex: Exception) { cwCritical("failed to point gimbal to the ground") }
        if (state == MissionExecutorState.GO_TO_HOME) {
            return
        }
        retryPolicy2(3, 0L, 2000L) {
            sdkConnector.flightControllerModule?.enableVirtualStickModeSuspend()
        }
        while (isActive) {
            update()
            delay(40)
        }
    }

    /**
     * Cancels the loop before disabling virtual-stick mode. A disable failure is only logged.
     */
    private suspend fun stopUpdateVirtualStick() {
        updateJob?.cancel()
        updateJob = null
        try {
            sdkConnector.flightControllerModule?.disableVirtualStickModeSuspend()
        } catch (ex: Exception) {
            Timber.e(ex, "disableVirtualStickModeSuspend")
        }
    }

    /**
     * The cause is recorded even when already paused, so a second reason adds up and needs its own
     * fix. Causes that are not MissionExecutionException, including null, block nothing.
     * updateState runs after isPlaying is false, so state becomes PAUSED unless the step is
     * calibration, return home or absent.
     */
    override fun pause(cause: Throwable?) {
        Timber.d(cause,"pause()")
        (cause as? MissionExecutionException)?.let {
            pauseErrors.add(it)
        }

        if (isPlaying.getAndSet(false)) {
            updateState()
            playables.forEach { it.pause(cause) }
            missionExecutorListeners.forEach { it.onPause(cause) }

            launch(Dispatchers.Main) {
                stopUpdateVirtualStick()
            }
        }
    }

    /**
     * checkDroneLocation runs before canPlay, so a position change found here adds an error that
     * keeps the resume from starting. Helpers get resume(), not play().
     */
    override fun resume() {
        Timber.d("resume()")
        checkIfMissionPrepared()
        checkDroneLocation()

        if (canPlay()) {
            isPlaying.set(true)
            playables.forEach { it.resume() }
            missionExecutorListeners.forEach { it.onResume() }
            updateState()
            updateJob = launch(Dispatchers.Main) {
                startUpdateVirtualStick()
            }
        }
    }

    /**
     * Without an active step it returns false. Otherwise a pending DroneLocationChangedException
     * always allows the check, so it can be cleared. If none is pending, the check needs
     * telemetry, a flying drone, no other pause error, a MissionPathGoToPoint step and state
     * PAUSED.
     */
    private fun isLegalToCheckDroneLocation(): Boolean {
        var result = false
        Timber.d("isLegalToCheckDroneLocation()")
        val step = missionStepsRunner?.activeStep ?: return false

        if (pauseErrors.any { it is DroneLocationChangedException }) {
            return true
        }

        aircraftState?.let { controllerState ->
            result =
                controllerState.isFlying &&
                        pauseErrors.isEmpty() &&
                        step is MissionPathGoToPoint &&
                        state == MissionExecutorState.PAUSED
        }
        return result
    }

    /**
     * A moved drone replaces any earlier location error with a new one and notifies listeners'
     * onPause directly. pause() is not called, so helpers and isPlaying stay as they are. A drone
     * back in place clears the error through errorFixed.
     */
    private fun checkDroneLocation() {
        Timber.d("checkDroneLocation()")
        if (!isLegalToCheckDroneLocation()) {
            return
        }

        // If either position is missing, the check is skipped and any pending location error
        // remains.
        val lastMissionAircraftLocation = lastMissionAircraftLocation ?: return
        val lastAircraftLocation = lastAircraftLocation ?: return

        if (DroneLocationFixer.isDroneLocationChanged(lastMissionAircraftLocation, lastAircraftLocation)) {
            val exception = DroneLocationChangedException(lastMissionAircraftLocation)
            pauseErrors.removeAll { it is DroneLocationChangedException }
            pauseErrors.add(exception)

            missionExecutorListeners.forEach {
                it.onPause(exception)
            }
        } else {
            errorFixed(DroneLocationChangedException::class)
        }
    }

    /**
     * Unlike pause, the cause is not added to pauseErrors, so a stop never blocks a later resume
     * by itself.
     */
    override fun stop(cause: Throwable?) {
        Timber.d(cause,"stop()")
        if (isPlaying.getAndSet(false)) {
            playables.forEach { it.stop(cause) }
            missionExecutorListeners.forEach { it.onStop(cause) }
            updateState()

            launch(Dispatchers.Main) {
                stopUpdateVirtualStick()
            }
        }
    }

    override fun isPlaying(): Boolean {
        return isPlaying.get().apply {
            Timber.d("isPlaying() = $this")
        }
    }

    /**
     * Needs all of these: not already playing, a runner, no pause errors, and play() called at
     * least once.
     */
    private fun canPlay(): Boolean {
        return (!isPlaying.get() &&
                missionStepsRunner != null &&
                allPauseErrorsWasFixed() && missionStarted.get()).apply {
            Timber.d("canPlay() = $this")
        }
    }

    /**
     * Matches the exact class, not subclasses, and returns with no effect when nothing matches.
     * Each call removes one entry, so two pending UserPauseException entries need two calls.
     */
    fun errorFixed(errorType: KClass<out MissionExecutionException>) {
        Timber.d("errorFixed(): $errorType, pauseErrors= $pauseErrors")

        // a user pause fix also clears a pending manual control pause
        val exception = pauseErrors.firstOrNull { it::class == errorType } ?: run {
            val manualControlError = pauseErrors.firstOrNull {
                it::class == UserSelectManualControlException::class
            }
            if (errorType == UserPauseException::class && manualControlError != null) {
                manualControlError
            } else {
                null
            }
        } ?: return

        // Listeners hear onErrorFixed only when an entry was actually removed.
        val errorRemoved = pauseErrors.remove(exception)
        if (errorRemoved) {
            missionExecutorListeners.forEach { it.onErrorFixed(exception) }
            when(exception) {
                is LowBatteryLevelException -> {

                }
                is LowGPSSignalException -> {

                }
                is WrongFlightModeException -> {

                }
                is DroneDisconnectedException -> {

                }
            }
        }
        Timber.d("errorRemoved=$errorRemoved")
    }

    /**
     * Removes the error and notifies listeners exactly as errorFixed does, so after it the error
     * no longer blocks canPlay.
     */
    fun failedToFix(errorType: KClass<out MissionExecutionException>) {
        Timber.d("failedToFix(errorType: $errorType)")
        errorFixed(errorType)
    }

    private fun allPauseErrorsWasFixed(): Boolean {
        return pauseErrors.isEmpty().apply {
            Timber.d("allPauseErrorsWasFixed() = $this")
        }
    }

    /**
     * Shared precondition of play and resume: a mission and steps must both be set.
     */
    private fun checkIfMissionPrepared() {
        if (!isMissionPrepared()) {
            throw IllegalStateException("Must call prepareMission(), before call play()")
        }
    }

    fun isMissionPrepared(): Boolean {
        return (missionStepsRunner != null && activeMission != null).apply {
            Timber.d("isMissionPrepared() = $this")
        }
    }

    /**
     * Does nothing when there is no active mission.
     */
    private fun onFinish() {
        Timber.d("onFinish()")
        activeMission?.let { mission ->
            missionExecutorListeners.forEach {
                it.onMissionFinish(mission)
            }
        }
    }

    /**
     * Helpers get stop() here directly, and again through stop() if the executor was playing; that
     * also notifies listeners before they are removed. Afterwards play and pause drive no helpers
     * except a runner added by a later setMissionSteps.
     */
    fun reset() {
        Timber.d("reset()")
        playables.forEach { it.stop() }

        stop()
        missionExecutorListeners.removeAll { true }
        playables =  mutableListOf()
        updateJob?.cancel()
        if (isActive) {
            Timber.d("coroutineScope is active")
            cancel("reset mission executor", SkyNonFatalException("reset mission"))
        }
    }

    private fun onActiveMissionUpdated() {
        activeMission?.let { mission ->
            missionExecutorListeners.forEach {
                it.onActiveMissionUpdated(mission)
            }
        }
    }

    /**
     * The step kind comes before play status. Calibration, return home and no step set their state
     * even while paused. Otherwise playing picks PLAYING_MISSION_PATH for path steps and PLAYING
     * for the rest, and not playing gives PAUSED. For example, paused on MissionPathGoToPoint
     * gives PAUSED, while paused on TakeCalibrationPhoto stays CALIBRATION_IMAGE.
     */
    private fun updateState() {
        val step = missionStepsRunner?.activeStep
        when {
            step is TakeCalibrationPhoto -> {
                state = MissionExecutorState.CALIBRATION_IMAGE
            }
            step is ReturnToHome -> {
                state = MissionExecutorState.GO_TO_HOME
            }
            step == null -> {
                state = MissionExecutorState.IDLE
            }
            isPlaying() -> {
                state = if (
                        step is MissionPathGoToPoint ||
                        step is TakePhotoMission ||
                        step is TurnAircraftToNextPointMissionPath
                ) {
                    MissionExecutorState.PLAYING_MISSION_PATH
                } else {
                    MissionExecutorState.PLAYING
                }
            }
            else -> {
                state = MissionExecutorState.PAUSED
            }
        }
    }

    /**
     * pause records UserPressReturnHomeException, and then state is forced to GO_TO_HOME. This
     * stops a later startUpdateVirtualStick from enabling virtual stick, and lets notifyFinish
     * finish the mission once the drone lands. The goHome result is ignored.
     */
    fun returnToHome() {
        Timber.d("returnToHome()")
        pause(UserPressReturnHomeException())
        state = MissionExecutorState.GO_TO_HOME
        sdkConnector.flightControllerModule?.goHome(CompletionCallback<DroneError> {
        })
    }

    /**
     * Lets a calibration step waiting for approval go on.
     */
    fun acceptCalibrationPhoto() {
        calibrationRequest?.proceed()
        calibrationRequest = null
    }

    fun takePhoto() {
        Timber.d("takePhoto()")
        cameraController.takePhoto()
    }

    /**
     * Blocks play until errorFixed is called with this type or with UserPauseException. A landing
     * while it is pending finishes the mission through notifyFinish.
     */
    fun userSelectManualControl() {
        Timber.d("userSelectManualControl()")
        pause(UserSelectManualControlException())
    }

    private fun isLandedAfterGoHome(flightControllerState: AircraftState): Boolean {
        return !flightControllerState.isFlying &&
                state == MissionExecutorState.GO_TO_HOME
    }

    private fun isLandedWhileUserSelectManualControl(flightControllerState: AircraftState): Boolean {
        return if (!flightControllerState.isFlying) {
            pauseErrors.any {
                it is UserSelectManualControlException
            }
        } else {
            false
        }
    }

    /**
     * True while a manual-control pause is pending, whatever the state.
     */
    private fun isUserWasSelectManualControl(): Boolean {
        return pauseErrors.any {
            it is UserSelectManualControlException
        }
    }

    /**
     * Order matters: locations are stored, then finish is checked, then an outside return home is
     * detected, and only then is droneHeight rebuilt for the updater.
     */
    override fun onDroneStateUpdate(aircraftState: AircraftState) {
        this.aircraftState = aircraftState

        aircraftState.isGoingHome

        lastAircraftLocation = aircraftState.aircraftLocation
        if (state == MissionExecutorState.PLAYING_MISSION_PATH) {
            lastMissionAircraftLocation = aircraftState.aircraftLocation
        }

        notifyFinish(aircraftState)

        // Return home started outside this executor, for example from the remote, stops the
        // mission. stop() records no pause error. The state is set after stop() so updateState()
        // cannot leave it PAUSED. The mission's own ReturnToHome step is not from outside, even
        // when this update comes before its state is set.
        if (aircraftState.flightMode == FlightMode.GO_HOME && state != MissionExecutorState.GO_TO_HOME &&
            missionStepsRunner?.activeStep !is ReturnToHome) {
            stop(UserPressReturnHomeException())
            state = MissionExecutorState.GO_TO_HOME
        }

        // Logs memory at most once per 10 seconds.
        logMemoryState()
        missionDroneUpdater.logAircraftState(aircraftState)
        val altitude = aircraftState.aircraftLocation.altitude
        val latitude = aircraftState.aircraftLocation.latitude
        val longitude = aircraftState.aircraftLocation.longitude
        // Relative elevation is computed only when an elevation map is set and the coordinates
        // pass isValidCoordinates; otherwise dtm is null.
        val droneRelativeElevation = elevationsMap?.let { map ->
            if (isValidCoordinates(latitude, longitude)) {
                map.getRelativeElevation(altitude, MyLatLng(latitude, longitude))
            } else {
                null
            }
        }
        // Ultrasonic height is passed only while the sensor is in use, otherwise null.
        droneHeight = DroneHeight(
            altitude = aircraftState.aircraftLocation.altitude,
            ultrasonicHeightInMeters = if (aircraftState.isUltrasonicBeingUsed) {
                aircraftState.ultrasonicHeightInMeters
            } else {
                null
            },
            dtm = droneRelativeElevation
        )
    }

    /**
     * One caller at a time tests and sets FINISHED, so onFinish fires once until state leaves
     * FINISHED. Example: a paused drone that reports isFlying false becomes FINISHED, while a
     * paused drone still flying does not.
     */
    @Synchronized
    private fun notifyFinish(flightControllerState: AircraftState) {
        val isStopped =
                isUserWasSelectManualControl() ||
                state == MissionExecutorState.GO_TO_HOME ||
                state == MissionExecutorState.PAUSED

        if (state != MissionExecutorState.FINISHED &&
            !flightControllerState.isFlying &&
            isStopped) {
            state = MissionExecutorState.FINISHED
            onFinish()
        }
    }

    /**
     * Rejects a coordinate of exactly 0.0 or NaN on either axis; for example, (0.0, 12.5) is
     * treated as invalid.
     */
    private fun isValidCoordinates(lat: Double, lng: Double): Boolean {
        return (lat != 0.0 && !lat.isNaN() && lng != 0.0 && !lng.isNaN())
    }

    /**
     * Time of the last memory log, in milliseconds, compared by logMemoryState.
     */
    var lastLog = System.currentTimeMillis()
    private fun logMemoryState() {
        if (System.currentTimeMillis() - lastLog > 10 * 1000) {
            val totalMemory = Runtime.getRuntime().totalMemory()
            val freeMemory = Runtime.getRuntime().freeMemory()
            val maxMemory = Runtime.getRuntime().maxMemory()
            Timber.d("totalMemory=%s, freeMemory=%s, maxMemory=%s", totalMemory, freeMemory, maxMemory)
            lastLog = System.currentTimeMillis()
        }
    }

    /**
     * Builds a new runner, subscribes the step listener and adds the runner to playables so that
     * play, pause, resume and stop reach it. Once activeMission is also set, isMissionPrepared
     * returns true.
     */
    fun setMissionSteps(missionSteps: List<MissionStep>) {
        Timber.d("setMissionSteps()")
        missionStepsRunner = MissionStepsRunner(missionSteps).apply {
            addMissionStepsRunnerListener(missionStepsRunnerListener)
            playables.add(this)
        }
    }
}
