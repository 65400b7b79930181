/*
 * MissionManager is a process-wide singleton that turns a mission into a runnable
 * MissionExecutor2. prepareMission copies the mission, sets up or reuses a state updater depending
 * on the PrepareMissionType, builds steps with a builder for each mission type, and loads
 * elevation tiles in the background. prepareToFlight then registers the executor and a new
 * FlightSafetyManager with DroneManager, and reset undoes that wiring and clears the mission. The
 * executor listener saves or clears the last active mission when a mission finishes, starts
 * drone-location recovery when a pause is caused by DroneLocationChangedException, and drains
 * one-shot play callbacks. At startup, init checks whether an interrupted mission can still be
 * resumed and asks the user through a dialog; otherwise it saves and sends the mission logs.
 */
package com.valratec.sky.mission_execution

import android.app.AlertDialog
import com.valratec.sky.algorithms.distance
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.db.DroneUpdate
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.translate
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.helpers.ActivityLifecycleCallbacks
import com.valratec.sky.helpers.retry
import com.valratec.sky.helpers.runOnCurrentActivity
import com.valratec.sky.mission_execution.executor.GroundPositionUpdaterV2
import com.valratec.sky.mission_execution.executor.MissionExecutor2
import com.valratec.sky.mission_execution.executor.MissionExecutorListener
import com.valratec.sky.mission_execution.helpers.MissionElevationsMap
import com.valratec.sky.mission_execution.helpers.MissionStateUpdaterImpl
import com.valratec.sky.mission_execution.safetymanager.FlightSafetyManager
import com.valratec.sky.mission_execution.steps.LinearMissionStepsBuilder
import com.valratec.sky.mission_execution.steps.MappingMissionStepsBuilder
import com.valratec.sky.mission_execution.steps.MissionPathGoToPoint
import com.valratec.sky.mission_execution.steps.MissionStep
import com.valratec.sky.mission_execution.steps.ScoutingMissionStepsBuilder
import com.valratec.sky.mission_execution.steps.SquaresMissionStepsBuilder
import com.valratec.sky.models.MyLatLng3D
import com.valratec.sky.ui.base.BaseActivity
import com.valratec.sky.ui.flight.FlightActivity
import com.valratec.sky.ui.precheck.PreFlightCheckActivity
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

class MissionManager private constructor() {

    private val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()

    /**
     * SupervisorJob keeps one failed child from cancelling the scope or its siblings; with no
     * dispatcher given, a plain launch runs on Dispatchers.Default.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Holds the copy made in prepareMission, never the caller's instance, and is null after reset.
     */
    private var mission: Mission? = null

    private var missionExecutor: MissionExecutor2? = null
    /**
     * Assigned only in prepareToFlight and nulled in reset, so it is null until the prepared
     * mission is wired for flight.
     */
    var flightSafetyManager: FlightSafetyManager? = null
        private set

    /**
     * reset leaves this untouched, so the RESUME_IMMEDIATELY and AFTER_STOP_RTH preparations can
     * reuse the updater from an earlier preparation; only onMissionFinished clears it.
     */
    private var missionDroneStateUpdater: MissionStateUpdaterImpl? = null

    /**
     * At most one fixer exists, because the previous one is cancelled before it is replaced and
     * again on reset.
     */
    private var droneLocationFixer: DroneLocationFixer? = null

    /**
     * Read from DroneManager on every call rather than cached, so each use sees the drone
     * currently held there.
     */
    private fun getDroneSdkDelegate(): Drone {
        return DroneManager.instance.drone
    }

    private val missionExecutorListener = object : MissionExecutorListener {
        override fun onActiveMissionUpdated(activeMission: Mission) = Unit

        // A completed mission clears the saved record so init has nothing to offer; an unfinished
        // one is stored so init can offer to resume it.
        override fun onMissionFinish(activeMission: Mission) {
            if (activeMission.isMissionCompleted) {
                DefaultDataRepository.instance.setLastActiveMission(null)
            } else {
                DefaultDataRepository.instance.setLastActiveMission(activeMission)
            }
        }

        override fun onPause(cause: Throwable?) {
            super.onPause(cause)
            // Only a location change starts recovery; any other cause leaves the executor paused.
            if (cause is DroneLocationChangedException) {
                fixDroneLocation(cause)
            }
        }

        override fun onPlay() {
            super.onPlay()
            // Each callback is called with the currently prepared mission and is skipped when
            // there is none; the list is then replaced, so every callback runs at most once.
            onPlayCallback.forEach { onPlayCallback ->
                onPlayCallback(mission ?: return@forEach)
            }
            onPlayCallback = mutableListOf()
        }
    }

    /**
     * The listener is created before this field, but it reads the field only when onPlay runs,
     * which happens after construction.
     */
    private var onPlayCallback = mutableListOf<(Mission) -> Unit>()

    fun prepareMission(
        mission: Mission,
        prepareMissionType: PrepareMissionType = PrepareMissionType.NEW_MISSION
    ) {
        Timber.d("prepareMission($mission)")

        Timber.d("stopRTH prepareMission()")

        // Captured before reset(), because reset nulls missionExecutor; the map is only kept when
        // resuming after a stopped return-to-home.
        val oldElevationsMap =
            if (prepareMissionType == PrepareMissionType.AFTER_STOP_RTH) missionExecutor?.elevationsMap
            else null

        // Tears down the previous executor and safety manager, so prepareToFlight must be called
        // again to re-register listeners for the new executor.
        reset()

        // Working on a copy keeps changes to startTime and picturesToTake off the caller's object.
        this@MissionManager.mission = copyMission(mission)

        // NEW_MISSION and RESUME_FROM_SAVED_MISSION restart the clock and create a fresh updater.
        // The two resume branches only point an existing updater at the new copy, so they need an
        // updater left over from an earlier preparation; otherwise it stays null and the `!!`
        // below throws. Other types, such as RESUME_AFTER_CRASH, get a fresh updater but keep the
        // saved startTime.
        when (prepareMissionType) {
            PrepareMissionType.NEW_MISSION -> {
                this@MissionManager.mission!!.startTime = System.currentTimeMillis()

                missionDroneStateUpdater = MissionStateUpdaterImpl(
                    this@MissionManager.mission!!, DefaultDataRepository.instance.missionLogsRepository
                )
            }

            PrepareMissionType.RESUME_IMMEDIATELY -> {
                missionDroneStateUpdater?.mission = this@MissionManager.mission!!
            }

            PrepareMissionType.AFTER_STOP_RTH -> {
                missionDroneStateUpdater?.mission = this@MissionManager.mission!!
            }

            PrepareMissionType.RESUME_FROM_SAVED_MISSION -> {
                this@MissionManager.mission!!.startTime = System.currentTimeMillis()

                missionDroneStateUpdater = MissionStateUpdaterImpl(
                    this@MissionManager.mission!!, DefaultDataRepository.instance.missionLogsRepository
                )
            }

            else -> {
                missionDroneStateUpdater = MissionStateUpdaterImpl(
                    this@MissionManager.mission!!, DefaultDataRepository.instance.missionLogsRepository
                )
            }
        }

        // The count is computed only when accomplishment is 0, so a partly flown mission keeps its
        // original target; init compares saved images against this number.
        if (this@MissionManager.mission!!.accomplishment == 0) {
            this@MissionManager.mission!!.picturesToTake =
                this@MissionManager.mission!!.calculatePictureToTakeCount()
        }

        // A new executor is built for each preparation and bound to the drone current at that
        // moment.
        missionExecutor = MissionExecutor2(getDroneSdkDelegate())

        val missionSteps = getMissionSteps(
            this@MissionManager.mission!!,
            missionExecutor!!,
            prepareMissionType
        )
        Timber.d("buildMissionSteps(mission) = $missionSteps")

        // Steps, mission and updater are all set before the elevation coroutine starts, so only
        // elevationsMap can still be unset when this method returns.
        missionExecutor!!.setMissionSteps(missionSteps)
        missionExecutor!!.activeMission = this@MissionManager.mission!!
        missionExecutor!!.setMissionDroneUpdater(missionDroneStateUpdater!!)

        DefaultDataRepository.instance.missionLogsRepository.lastActiveMission =
            this@MissionManager.mission

        // Local copies tie the background coroutine to this preparation's executor and mission,
        // even if a later prepareMission or reset replaces the fields.
        val preparedMission = this@MissionManager.mission!!
        val preparedExecutor = missionExecutor!!

        // Runs on Dispatchers.Default without waiting, so the executor's elevationsMap may still
        // be missing or incomplete right after prepareMission returns.
        coroutineScope.launch {
            if (
                prepareMissionType == PrepareMissionType.AFTER_STOP_RTH &&
                oldElevationsMap != null
            ) {
                preparedExecutor.elevationsMap = oldElevationsMap
            } else {
                prepareMissionElevationMap(preparedExecutor, preparedMission)
            }
        }
    }

    /**
     * The map is handed to the executor before any downloads, so tiles already on disk are usable
     * at once; tiles fetched afterwards are appended to the same map object.
     */
    private suspend fun prepareMissionElevationMap(missionExecutor: MissionExecutor2, mission: Mission) {
        val missionElevationsMap: MissionElevationsMap

        val repository = DefaultDataRepository.instance.tilesRepository

        // Linear missions cover their outsidePolygon, and every other type uses polygon; 200.0 is
        // passed as the same extra argument in both cases.
        val tiles = if (mission is LinearMission) {
            repository.getTilesOfPolygon(mission.outsidePolygon, 200.0)
        } else {
            repository.getTilesOfPolygon(mission.polygon, 200.0)
        }

        val fileTiles = repository.getFilesOfTiles(tiles)

        @Suppress("EXPERIMENTAL_API_USAGE")

        missionElevationsMap = MissionElevationsMap(fileTiles)

        missionExecutor.elevationsMap = missionElevationsMap

        // Entries with a null file are not stored locally and are the only ones requested for
        // download.
        val toDownload = fileTiles.filter { it.file == null }.map { it.tile }

        val downloadedFiles = repository.downloadTileList(toDownload)

        missionElevationsMap.addMoreTilesFiles(downloadedFiles)
    }

    /**
     * Each supported subtype is rebuilt through its own copy constructor; any other Mission
     * subclass throws IllegalStateException.
     */
    private fun copyMission(mission: Mission): Mission {
        return when (mission) {
            is ScoutingMission -> ScoutingMission(mission)
            is SquaresMission -> SquaresMission(mission)
            is MappingMission -> MappingMission(mission)
            is LinearMission -> LinearMission(mission)
            else -> {
                throw IllegalStateException("Not supported mission type: ${mission::class.java.simpleName}")
            }
        }
    }

    /**
     * Chooses the step builder by the mission's concrete type, passing prepareMissionType so each
     * builder can shape the steps for a new or resumed run; unknown types throw.
     */
    private fun getMissionSteps(
        mission: Mission,
        missionExecutor2: MissionExecutor2,
        prepareMissionType: PrepareMissionType
    ): List<MissionStep> {
        return when (mission) {
            is ScoutingMission -> {
                ScoutingMissionStepsBuilder(missionExecutor2, missionExecutor2).buildMissionSteps(
                    mission,
                    prepareMissionType
                )
            }
            is SquaresMission -> {
                SquaresMissionStepsBuilder(missionExecutor2, missionExecutor2).buildMissionSteps(
                    mission,
                    prepareMissionType
                )
            }
            is MappingMission -> {
                MappingMissionStepsBuilder(missionExecutor2).buildMissionSteps(
                    mission,
                    prepareMissionType
                )
            }
            is LinearMission -> {
                LinearMissionStepsBuilder(missionExecutor2).buildMissionSteps(
                    mission,
                    prepareMissionType
                )
            }
            else -> {
                throw IllegalStateException("Not supported mission.")
            }
        }
    }

    /**
     * Reuses the existing state updater instead of creating a new one (see the RESUME_IMMEDIATELY
     * branch).
     */
    fun resumeMission(mission: Mission) {
        prepareMission(mission, PrepareMissionType.RESUME_IMMEDIATELY)
    }

    fun onMissionFinished(activeMission: Mission) {
        Timber.d("onMissionFinished")
        // On IO the updater is finished first and then reset() runs on Main, so the updater sees
        // the mission before it is cleared. A mission prepared in the meantime is kept.
        val finishedUpdater = missionDroneStateUpdater
        val finishedExecutor = missionExecutor
        coroutineScope.launch(Dispatchers.IO) {
            finishedUpdater?.onMissionFinished()
            withContext(Dispatchers.Main) {
                if (missionExecutor === finishedExecutor) {
                    // Cleared here because reset() leaves the updater alone.
                    missionDroneStateUpdater = null
                    reset()
                }
            }
        }
    }

    /**
     * Does nothing when no mission has been prepared; it must follow prepareMission, whose reset
     * dropped any earlier registrations.
     */
    fun prepareToFlight() {
        Timber.d("prepareToFlight()")
        missionExecutor?.let {
            it.register(missionExecutorListener)
            flightSafetyManager = FlightSafetyManager(it)

            DroneManager.instance.registerDroneStateUpdatesListener(flightSafetyManager!!)
            DroneManager.instance.registerDroneConnectionListener(flightSafetyManager!!)
            DroneManager.instance.registerDroneStateUpdatesListener(it)
        }

    }

    /**
     * Cancels the fixer first, then unregisters the executor and the safety manager before
     * dropping them. The state updater survives, so a following resume preparation can reuse it.
     */
    fun reset() {
        Timber.d("reset()")
        droneLocationFixer?.cancel()
        droneLocationFixer = null

        missionExecutor?.let {
            it.reset()
            it.unregister(missionExecutorListener)
            DroneManager.instance.unregisterDroneStateUpdatesListener(it)
            this@MissionManager.missionExecutor = null
        }

        flightSafetyManager?.let {
            DroneManager.instance.unregisterDroneStateUpdatesListener(it)
            DroneManager.instance.unregisterDroneConnectionListener(it)
            it.reset()
            flightSafetyManager = null
        }

        mission = null
    }

    fun getMissionExecutor(): MissionExecutor2? {
        Timber.d("getMissionExecutor()")
        return missionExecutor
    }

    fun getPreparedMission(): Mission? {
        return mission
    }

    /**
     * When the drone has moved and the executor is an active CoroutineScope, a fixer is launched
     * in that scope to fly back, so it is cancelled together with the executor. In every other
     * case the error is marked fixed and the mission resumes at once.
     */
    fun fixDroneLocation(missionDroneLocationChangedException: DroneLocationChangedException) {
        Timber.e(missionDroneLocationChangedException, "fixDroneLocation()")
        droneLocationFixer?.cancel()
        droneLocationFixer = null

        val isPositionChanged = DroneLocationFixer.isPositionChanged(
            missionDroneLocationChangedException.lastMissionAircraftLocation.groundLocation,
            getDroneSdkDelegate().droneLocation
        )

        Timber.d("isPositionChanged=$isPositionChanged")

        if (
            isPositionChanged
            && missionExecutor is CoroutineScope
            && (missionExecutor as CoroutineScope).isActive
        ) {
            val scope = missionExecutor as CoroutineScope

            val lastStep = missionExecutor?.missionStepsRunner?.activeStep
            // The target is the position of the active go-to-point step; it is null when the
            // active step is of another kind.
            val latLng3D = (lastStep as? MissionPathGoToPoint)?.myLatLng

            droneLocationFixer = DroneLocationFixer(getDroneSdkDelegate(), latLng3D, scope).also {
                if (isPositionChanged) {
                    it.setGroundPositionUpdater(GroundPositionUpdaterV2())
                }

                it.setListener(object : DroneLocationFixer.OnReachingLocationListener {
                    override fun onReachingLocation(myLatLng3D: MyLatLng3D) {
                        // Success and failure both resume the executor; they differ only in
                        // whether the error is reported as fixed or as failed.
                        this@MissionManager.missionExecutor?.errorFixed(DroneLocationChangedException::class)
                        this@MissionManager.missionExecutor?.resume()
                    }

                    override fun onFailed(throwable: Throwable?) {
                        this@MissionManager.missionExecutor?.failedToFix(DroneLocationChangedException::class)
                        this@MissionManager.missionExecutor?.resume()
                    }
                })

                it.returnDroneToLocation(missionDroneLocationChangedException.lastMissionAircraftLocation)
            }
        } else {
            missionExecutor?.errorFixed(DroneLocationChangedException::class)
            missionExecutor?.resume()
        }
    }

    /**
     * The callback fires once, on the next onPlay, and is then dropped; to remove it before that,
     * pass the same lambda instance.
     */
    fun addOnPlayCallback(onPlayCallback: (Mission) -> Unit) {
        this.onPlayCallback.add(onPlayCallback)
    }

    fun removeOnPlayCallback(onPlayCallback: (Mission) -> Unit) {
        this.onPlayCallback.remove(onPlayCallback)
    }

    fun cancelLoadingPreview() {
        missionExecutor?.cameraController?.cancelLoadingPreview()
    }

    /**
     * Recovery runs in stages on IO. The offer is dropped and the logs are sent when the last
     * drone update is older than 15 minutes or all pictures were taken. Otherwise it waits up to
     * 900 s for a connected drone and a started activity, pauses 10 s, and checks again. For
     * example, with the last update 20 minutes ago, 1,200,000 ms exceeds 900,000, so the logs go
     * out and no dialog is shown.
     */
    fun init() {
        coroutineScope.launch(Dispatchers.IO) {
            val missionLogsRepository =
                DefaultDataRepository.instance.missionLogsRepository

            val lastActiveMission = missionLogsRepository.lastActiveMission ?: return@launch

            val images = missionLogsRepository.getAllMissionImages()

            val lastDroneUpdate = missionLogsRepository.getLastActiveMissionDroneUpdate()

            if (
                timePassed(lastDroneUpdate) > MAX_TIME_TO_RESUME ||
                images.size >= lastActiveMission.picturesToTake
            ) {
                saveLastActiveMissionLogsThenSend()
                return@launch
            }

            // The Boolean result is ignored; the connection and activity check below covers a
            // timeout.
            waitUntilDroneIsConnectedAndAppForeground(900)

            delay(10000)

            if (
                !getDroneSdkDelegate().isConnected() ||
                ActivityLifecycleCallbacks.instance.lastStartedActivity == null
            ) {
                saveLastActiveMissionLogsThenSend()
                return@launch
            }

            // With no saved images the distance is null, so the mission counts as not close enough
            // and the logs are sent.
            val distance = images.lastOrNull()?.let {
                distance(it, getDroneSdkDelegate().droneLocation)
            }

            val closeEnoughToReconnect = distance != null && distance < 500

            val isSameDroneModel = getDroneSdkDelegate().droneModel == lastActiveMission.droneModel

            // The time limit is checked again because waiting can take up to about 910 s, enough
            // to pass the 15-minute limit. The drone must also be within 500, as returned by
            // distance, of the last image, and be the same model.
            if (
                timePassed(lastDroneUpdate) > MAX_TIME_TO_RESUME ||
                !closeEnoughToReconnect ||
                !isSameDroneModel
            ) {
                saveLastActiveMissionLogsThenSend()
                return@launch
            }

            // Decides whether the dialog offers the option to stop and return home.
            val isDroneFlying =
                getDroneSdkDelegate().flightControllerModule?.isFlying() == true

            withContext(Dispatchers.Main) {
                runOnCurrentActivity {
                    showWantToResumeMissionDialog(
                        it,
                        lastActiveMission,
                        isDroneFlying,
                        resume = {
                            resumeLastActiveMission()
                        },
                        noWithRTH = {
                            coroutineScope.launch {
                                // Virtual stick mode is turned off, with retries, before goHome is
                                // sent; the logs are then saved and sent.
                                retry {
                                    getDroneSdkDelegate().flightControllerModule?.disableVirtualStickMode()
                                }
                                getDroneSdkDelegate().flightControllerModule?.goHome()
                                saveLastActiveMissionLogsThenSend()
                            }
                        },
                        no = {
                            coroutineScope.launch {
                                retry {
                                    getDroneSdkDelegate().flightControllerModule?.disableVirtualStickMode()
                                }
                                saveLastActiveMissionLogsThenSend()
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * A null update subtracts 0 and yields the current epoch time in milliseconds, far above
     * MAX_TIME_TO_RESUME, so a mission with no drone update is treated as too old.
     */
    private fun timePassed(lastDroneUpdate: DroneUpdate?) =
        System.currentTimeMillis() - (lastDroneUpdate?.timeInMillis ?: 0)

    /**
     * isDroneFlying is read before the coroutine starts. Preparation runs on Main with
     * RESUME_AFTER_CRASH, which creates a fresh updater but keeps the saved startTime. A flying
     * drone is wired at once and opens the flight screen without a takeoff; a grounded drone goes
     * through the pre-flight checks.
     */
    private fun resumeLastActiveMission() {
        Timber.d("resumeLastActiveMission()")

        val isDroneFlying =
            getDroneSdkDelegate().flightControllerModule?.isFlying() == true

        coroutineScope.launch(Dispatchers.IO) {
            val missionLogsRepository =
                DefaultDataRepository.instance.missionLogsRepository

            val lastActiveMission = missionLogsRepository.lastActiveMission ?: return@launch

            val images = missionLogsRepository.getAllMissionImages()

            withContext(Dispatchers.Main) {
                prepareMission(
                    lastActiveMission,
                    PrepareMissionType.RESUME_AFTER_CRASH
                )
                runOnCurrentActivity {
                    if (isDroneFlying) {
                        prepareToFlight()
                        FlightActivity.start(it, takeOffNeeded = false)
                    } else {
                        PreFlightCheckActivity
                            .start(it, startAfterPermissions = true)
                    }
                }
            }
        }
    }

    /**
     * Polls once per second and returns true as soon as the drone is connected and an activity is
     * started, or false when the timeout ends the wait.
     */
    private suspend fun waitUntilDroneIsConnectedAndAppForeground(seconds: Int): Boolean {
        val stop = withTimeoutOrNull(seconds * 1000L) {
            while (
                !getDroneSdkDelegate().isConnected() ||
                ActivityLifecycleCallbacks.instance.lastStartedActivity == null
            ) {
                delay(1000)
                // do nothing wait until one of the above conditions changes
            }
            return@withTimeoutOrNull true
        }

        return stop == true
    }

    /**
     * Saving comes before sending, inside one IO coroutine, so the sent logs include the last
     * active mission; callers do not wait for either step.
     */
    private fun saveLastActiveMissionLogsThenSend() {
        Timber.d("saveLastActiveMissionLogs() ->")

        coroutineScope.launch(Dispatchers.IO) {
            Timber.d("saveLastActiveMissionLogs() ->->")
            DefaultDataRepository.instance.missionLogsRepository
                .saveLastActiveMissionLogs()

            DefaultDataRepository.instance.missionLogsRepository
                .sendMissionLogs()
        }
    }

    /**
     * The dialog cannot be cancelled, so one of the buttons must be pressed. The neutral button
     * for return-to-home is added only when the drone is flying, and each button dismisses the
     * dialog before running its action.
     */
    private fun showWantToResumeMissionDialog(
        activity: BaseActivity,
        lastActiveMission: Mission,
        isDroneFlying: Boolean,
        resume: () -> Unit,
        noWithRTH: () -> Unit,
        no: () -> Unit
    ) {
        Timber.d("showWantToResumeMissionDialog")

        val builder = AlertDialog.Builder(activity)
            .setTitle(translate("incomplete_mission_title"))
            .setMessage(
                translate(
                    "incomplete_mission_message",
                    lastActiveMission.name
                )
            )
            .setCancelable(false)

        builder.setPositiveButton(
            translate("incomplete_mission_button_resume")
        ) { dialogInterface, _ ->
            Timber.d("user pressed resume")
            dialogInterface.dismiss()
            // resume last mission
            resume()
        }

        if (isDroneFlying) {
            builder.setNeutralButton(
                translate("incomplete_mission_button_no_rth")
            ) { dialogInterface, _ ->
                Timber.d("user pressed no with rth")
                dialogInterface.dismiss()
                noWithRTH()
            }
        }

        builder.setNegativeButton(
            translate("incomplete_mission_button_no")
        ) { dialogInterface, _ ->
            Timber.d("user pressed no")
            dialogInterface.dismiss()
            no()
        }

        builder.show()
    }

    companion object {
        @Volatile
        private var mInstance: MissionManager? = null

        @JvmStatic
        val instance: MissionManager
            get() = mInstance ?: synchronized(this) {
                mInstance ?: MissionManager()
                    .also {
                        mInstance = it
                    }
            }

        /**
         * 15 minutes in milliseconds, which is 15 × 60 × 1000 = 900,000.
         */
        val MAX_TIME_TO_RESUME = 15 * 60 * 1000L
    }
}
