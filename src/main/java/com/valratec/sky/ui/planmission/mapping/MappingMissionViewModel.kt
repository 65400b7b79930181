/*
 * Plans a mapping mission over a drawn polygon. It holds one MappingMission and rebuilds its route
 * on a background coroutine after changes to height, route angle, side overlap, drone model or
 * connection. calculateSpeed derives the flight speed from the photo footprint and front overlap.
 * calculateMission runs MappingAlgorithm2, either at one angle or sweeping every angle, writes the
 * route back and posts drawMapLiveEvent. The optimizeAngle LiveData, its observer and the one-shot
 * superOptimization flag decide when a sweep runs, and calculateJob makes a newer calculation
 * cancel the older one.
 */
package com.valratec.sky.ui.planmission.mapping

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.valratec.sky.algorithms.MappingAlgorithm2
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.exceptions.MissionTimeIsTooShortException
import com.valratec.sky.data.exceptions.PolygonIntersectionNotAllowedException
import com.valratec.sky.data.exceptions.TakeoffPointIsTooFar
import com.valratec.sky.data.model.missions.MappingMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.result.Result
import com.valratec.sky.data.translate
import com.valratec.sky.drone_control.DroneSpecs
import com.valratec.sky.drone_control.DroneTypeUtils
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.base.PolygonBasedMissionPlanViewModel
import com.valratec.sky.utils.ImageAreaUtils
import com.valratec.sky.utils.MapUtils
import com.valratec.sky.utils.MathUtils
import com.valratec.sky.utils.PolygonBufferUtil
import dji.common.product.Model
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class MappingMissionViewModel : PolygonBasedMissionPlanViewModel() {


    /**
     * Starts as an empty MappingMission; in this class only MappingMission instances are assigned,
     * which the cast in mappingMission relies on.
     */
    override var _mission: Mission = MappingMission()
    val mappingMission get() = _mission as MappingMission

    /**
     * Only the latest calculation is kept here so the next call can cancel it; cancellation is
     * cooperative and is observed through isActive checks inside the job.
     */
    private var calculateJob: Job? = null
    val droneConnectedModelLivaData: MutableLiveData<DroneSpecs?> = MutableLiveData(null)
    /**
     * One-shot request for a full angle sweep: set by the optimize click or the observer, and
     * reset by the next calculateMission run that consumes it.
     */
    var superOptimization = false

    /**
     * Previous value of optimizeAngle, so the observer reacts only to a false-to-true change;
     * starting at true means the value delivered on registration does not start a sweep.
     */
    private var optimizeAngleState = true
    private val optimizeAngleObserver = Observer<Boolean> { this.setOptimizeAngleState(it) }
    var optimizeAngle = MutableLiveData(true)
    /**
     * Loading while a sweep runs, then Success with the chosen angle; onOptimizeRouteAngleClick
     * uses Loading to ignore repeated clicks.
     */
    val optimizedAngle = SingleLiveEvent<Result<Int>>()

    /**
     * Example: false then true sets superOptimization and recalculates; true then true, or any
     * change to false, only records the new value.
     */
    private fun setOptimizeAngleState(value: Boolean) {
        if (!optimizeAngleState && value) {
            superOptimization = true
            calculateMission()
        }
        optimizeAngleState = value
    }

    /**
     * observeForever is used because a ViewModel has no lifecycle owner, so the observer must be
     * removed by hand in onCleared.
     */
    init {
        optimizeAngle.observeForever(optimizeAngleObserver)
    }

    /**
     * Publishes the already connected drone model, if there is one, so the UI can show it before
     * any connection change arrives.
     */
    override fun init() {
        super.init()
        Timber.d("init mapping")
        drone.droneModel?.let {
            droneConnectedModelLivaData.postValue(it)
        }
    }

    override fun onCleared() {
        super.onCleared()
        optimizeAngle.removeObserver(optimizeAngleObserver)
    }

    /**
     * Recomputes the route and, once the polygon is ready, hands it to the map to draw.
     */
    override fun onMapLoad() {
        super.onMapLoad()
        calculateMission()
        updateButtons()
        if (isMissionHasReadyPolygon()) {
            onLoadPolygonLiveEvent.postValue(_mission.polygon)
        }
    }

    /**
     * Builds the route on Dispatchers.Default and writes it into mappingMission only if the job
     * was not cancelled; any failure clears the route and may post a translated error, and the
     * mission is redrawn in both cases.
     */
    override fun calculateMission() {
        calculateJob?.cancel()
        calculateJob = viewModelScope.launch(Dispatchers.Default) {
            val start = System.currentTimeMillis()
            Timber.d("start calculation....")
            var errorMsg: String? = null
            var sweepRunning = false

            // Without a ready polygon the job ends here and posts no draw event.
            if (!isMissionHasReadyPolygon()) {
                Timber.e("calculateMission() return while no ready polygon")
                return@launch
            }

            // A mission with no drone model ends silently, with no error message and no redraw.
            val droneModel = mappingMission.droneModel ?: return@launch

            // The reference point for the route and the takeoff distance check is the drone's
            // location when valid, otherwise the first polygon vertex.
            val nearestPoint = drone.droneLocation.takeIf { it.isValid() }
                ?: _mission.polygon.points[0]

            Timber.d("calculate: polygon= ${_mission.polygon}")
            Timber.d("calculate: nearestPoint= $nearestPoint")
            Timber.d("calculate: speedMeterPerSecond= ${mappingMission.speedMeterPerSecond}")
            Timber.d("calculate: flightTimeMinutes= ${_mission.flightTimeMinutes}")
            Timber.d("calculate: _mission= $_mission")

            try {
                // These checks throw the exceptions that the catch block maps to user messages.
                checkPolygonIntersection(_mission.polygon)
                checkTakeoffPointDistance(_mission.polygon, nearestPoint)

                Timber.d("calculate")
                // A null optimizeAngle value is treated as false.
                val missionAlgorithm =
                    MappingAlgorithm2(mappingMission.sideImageOverlap, optimizeAngle.value ?: false)
                // route is planned inside the polygon shrunk by 10 meters
                val shrinkPolygon =
                    PolygonBufferUtil().makeBuffer2(
                        MyPolygon(_mission.polygon.points),
                        -10.0
                    ).points

                missionAlgorithm.load(nearestPoint, shrinkPolygon)
                // The photo footprint area at the capturing height is computed from the drone's
                // image ratio and equivalent focal length, then converted to an image width for
                // the algorithm.
                missionAlgorithm.setImageWidth(ImageAreaUtils.imageWidthFromArea(
                    ImageAreaUtils.calculateAreaOfImage(
                        _mission.capturingHeightMeters,
                        droneModel.imageRatio,
                        droneModel.equivalentFocalLength
                    ),
                    droneModel.imageRatio
                ))


                if (superOptimization) {
                    // The sweep sets each angle itself, so the algorithm's own angle optimization
                    // is switched off for it.
                    missionAlgorithm.optimizeAngle = false
                    superOptimization = false
                    sweepRunning = true
                    optimizedAngle.postValue(Result.Loading)
                    // try every angle and keep the one with the shortest non-empty mission time
                    val myMission = MappingMission(mappingMission)
                    val list = mutableListOf<MappingAlgorithmResult>()
                    // The range is inclusive, so 181 angles are tried, from 0 to 180.
                    for (angle in 0..180) {

                        missionAlgorithm.angle = angle
                        missionAlgorithm.calculateRoute().let {
                            myMission.missionPoints = it.route
                            myMission.totalRouteDistance = it.distance
                            myMission.mappingLines = missionAlgorithm.mappingLines

                            list += MappingAlgorithmResult(
                                angle,
                                it.route,
                                it.distance,
                                missionAlgorithm.mappingLines,
                                myMission.missionTimeSeconds
                            )
                        }
                    }
                    // Routes with zero distance are dropped; sortedBy is stable, so among equal
                    // times the lowest angle wins. If every distance is zero, the !! throws, and
                    // the catch clears the route without a message.
                    val bestResult = list
                        .filter { it.distance != 0.0 }
                        .sortedBy { it.time }.firstOrNull()!!
                    // Recomputing at the best angle leaves lastKnownRoute and mappingLines
                    // matching it, since the loop left them at angle 180.
                    missionAlgorithm.angle = bestResult.angle
                    missionAlgorithm.calculateRoute()
                    // A cancelled job keeps the angle of the route on the map.
                    if (isActive) mappingMission.routeAngle = missionAlgorithm.angle
                    // Posting Success ends the Loading state even when the job was cancelled, then
                    // carrying the earlier routeAngle.
                    optimizedAngle.postValue(Result.Success(mappingMission.routeAngle))
                } else {
                    // When the algorithm was built with optimizeAngle true, the angle it reports
                    // after calculateRoute is stored and published as the optimized angle.
                    missionAlgorithm.angle = mappingMission.routeAngle
                    missionAlgorithm.calculateRoute()
                    if (optimizeAngle.value == true && isActive) {
                        mappingMission.routeAngle = missionAlgorithm.angle
                        optimizedAngle.postValue(Result.Success(missionAlgorithm.angle))
                    }

                }

                val endTime = System.currentTimeMillis()
                val totalTime = endTime - start
                Timber.d("total time is: $totalTime milliseconds.")

                // A cancelled job writes nothing into the mission and posts no draw event, leaving
                // the newer job to do so.
                if (!isActive) {
                    Timber.d("calculate: canceled")
                    return@launch
                }

                mappingMission.missionPoints = missionAlgorithm.lastKnownRoute.route

                mappingMission.totalRouteDistance = missionAlgorithm.lastKnownRoute.distance
                mappingMission.mappingLines = missionAlgorithm.mappingLines
                // The picture count is computed only after the route, distance and lines have been
                // stored.
                _mission.picturesToTake = _mission.calculatePictureToTakeCount()

                setDroneModelToMission()
                refreshCoveredAreaBarText()
                Timber.d("calculate: missionAlgorithm.lastKnownRoute.route=${missionAlgorithm.lastKnownRoute.route}")
            }
            catch (e: Exception) {
                Timber.e("error calculate= ${e.message}")
                Timber.e(e)
                // An empty route makes isMissionReadyToFly return false after a failed
                // calculation.
                _mission.missionPoints = listOf()
                // Replaces the Loading posted by a failed sweep, so the optimize click is accepted
                // again.
                if (sweepRunning) optimizedAngle.postValue(Result.Success(mappingMission.routeAngle))
                // Exceptions other than the three known ones still clear the route and redraw, but
                // show no message.
                errorMsg = when(e) {
                    is TakeoffPointIsTooFar -> {
                        translate("takeoff_to_far")
                    }
                    is MissionTimeIsTooShortException -> {
                        translate("flight_time_to_short")
                    }
                    is PolygonIntersectionNotAllowedException -> {
                        translate("polygon_intersection_not_allowed")
                    }
                    else -> { null }
                }
            }

            if (errorMsg != null) {
                Timber.d(errorMsg)
                errorMessage.postValue(errorMsg)
            }
            drawMapLiveEvent.postValue(mappingMission)
        }
    }

    /**
     * Ignores ids that do not resolve to a MappingMission. A duplicate gets a new id from the
     * current time, and every load resets progress fields such as accomplishment, pictures taken
     * and path index.
     */
    override fun loadMission(missionId: Long, duplicate: Boolean) {
        viewModelScope.launch {
            val mission = DefaultDataRepository.instance.getMissionById(missionId)
            if (mission !is MappingMission) { return@launch }
            Timber.d("loadMission(missionId: $missionId), mission: \n${mission}")
            _mission = mission

            Timber.d("creating new mission")
            _mission = MappingMission(mission).apply {
                this.missionId = if (duplicate) System.currentTimeMillis() else this.missionId
                accomplishment = 0
                picturesTaken = mutableListOf()
                startTime = 0L
                endTime = 0L
                pathPointIndex = 0
                picturesToTake = mission.picturesToTake
                isMissionCompleted = false
            }

            // Turning angle optimization off keeps the saved routeAngle; it also leaves the
            // observer's state false, so a later switch to true starts a sweep.
            optimizeAngle.postValue(false)
            optimizedAngle.postValue(Result.Success(mappingMission.routeAngle))


            // A connected drone's model replaces the one saved in the mission, and the speed is
            // recomputed for it.
            connectedDroneModel?.let {
                mappingMission.droneModel = it
                calculateSpeed()
            }

            missionLoadedFromDisk = true
            missionLiveData.postValue(_mission)
            zoomMapToPolygon.postValue(_mission.polygon)
            showTapToMarkLayout.postValue(false)
            // A mission without a name prompts for one; otherwise the keyboard is closed.
            if (_mission.name.isNullOrBlank()) {
                showNameDialogEvent.postValue(Any())
            }
            else {
                closeKeyboardEvent.postValue(Any())
            }
        }
    }

    /**
     * Ready only when the mission is a MappingMission with a non-blank name, a computed route and
     * polygon points.
     */
    override fun isMissionReadyToFly(): Boolean {
        val mission = _mission
        if (mission !is MappingMission) {
            return false
        }

        return mission.name.isNotBlank() &&
                mission.missionPoints.isNotEmpty() &&
                mission.polygon.points.isNotEmpty()

    }

    /**
     * A new mission gets its id from the current time and takes the pattern's height when one is
     * given.
     */
    override fun loadNewMission(patternConfig: PatternConfig?) {
        _mission.missionId = System.currentTimeMillis()
        patternConfig?.missionHeightMeters?.let {
            _mission.capturingHeightMeters = it.toFloat()
        }

        connectedDroneModel?.let {
            mappingMission.droneModel = it
            calculateSpeed()
        }
        missionLiveData.postValue(_mission)

        // The callback is registered only for new missions here, after the mission is posted.
        _mission.addOnPropertyChangedCallback(missionNamePropertyListener)
        if (_mission.name.isNullOrBlank()) {
            showNameDialogEvent.postValue(Any())
        }
    }

    /**
     * calculateSpeed runs synchronously before calculateMission starts its job, so the mission's
     * speed is already updated when the route calculation begins.
     */
    fun onDroneHeightChange(droneHeight: Int) {
        Timber.d("onDroneHeightChange($droneHeight)")
        _mission.capturingHeightMeters = droneHeight.toFloat()
        calculateSpeed()
        calculateMission()
        updateButtons()
        refreshCoveredAreaBarText()
    }

    /**
     * Setting the value directly, not posting it, turns optimization off before calculateMission
     * reads it, so the route uses the user's angle.
     */
    fun onRouteAngleChange(routeAngle: Int) {
        Timber.d("onRouteAngleChange($routeAngle)")
        mappingMission.routeAngle = routeAngle
        optimizeAngle.value = false
        calculateSpeed()
        calculateMission()
        updateButtons()
        refreshCoveredAreaBarText()
    }

    /**
     * If optimizeAngle is already true, the observer sees no change, so the sweep is started
     * directly; otherwise posting true reaches the observer, which starts it.
     */
    fun onOptimizeRouteAngleClick() {
        Timber.d("onOptimizeRouteAngleClick()")

        if (optimizedAngle.value is Result.Loading) {
            Timber.d("onOptimizeRouteAngleClick(), return while calculating")
            return
        }
        superOptimization = true
        if (optimizeAngle.value == true) {
            calculateMission()
        }
        else {
            optimizeAngle.postValue(true)
        }
    }

    /**
     * Maps the selected model to its specs and redoes every value that depends on the camera.
     */
    fun onUserSelectDrone(droneModel: Model) {
        mappingMission.droneModel = DroneTypeUtils.getDroneSpecs(droneModel)
        calculateSpeed()
        calculateMission()
        updateButtons()
        refreshCoveredAreaBarText()
    }

    /**
     * On disconnect only the shown model is cleared; the mission keeps its last drone model.
     */
    override fun onDroneConnectionChanged(isConnected: Boolean) {
        super.onDroneConnectionChanged(isConnected)
        val droneModel = drone.droneModel
        if (isConnected && droneModel != null) {
            mappingMission.droneModel = droneModel
            droneConnectedModelLivaData.postValue(droneModel)
            calculateSpeed()
            calculateMission()
            updateButtons()
            refreshCoveredAreaBarText()
        }
        else {
            droneConnectedModelLivaData.postValue(null)
        }
    }

    /**
     * Speed is the non-overlapping part of the image height per shot interval. Example: image
     * height 60, front overlap 0.8, interval 2 gives 0.2 × 60 = 12, then 12 / 2 = 6 m/s, or 21.6
     * km/h.
     */
    fun calculateSpeed() {
        val droneModel = mappingMission.droneModel ?: return
        val capturingHeight = _mission.capturingHeightMeters
        val area = ImageAreaUtils.calculateAreaOfImage(capturingHeight, droneModel.imageRatio, droneModel.equivalentFocalLength)
        val imageHeight = ImageAreaUtils.imageHeightFromArea(area, droneModel.imageRatio)
        val nonOverlapHeight = (1.0 - mappingMission.frontImageOverlap) * imageHeight
        val speedMps = nonOverlapHeight / mappingMission.photoShootTimeInterval
        val speedKph = MathUtils.convertSpeedFromMpsToKph( speedMps)

        // Speeds at or below MIN_SPEED are raised to MIN_SPEED; the comparison is made on the km/h
        // value.
        _mission.speedKph = if (speedKph > MIN_SPEED) speedKph else MIN_SPEED
        Timber.d("""
            calculateSpeed()
            speed=${MathUtils.convertSpeedFromMpsToKph(speedMps)} kph
            speed=$speedMps mps
            imageHeight=$imageHeight meter
            imageArea=$area m^2
            imageHeight/speedMps=${imageHeight / speedMps} seconds
        """.trimIndent())
    }

    /**
     * An empty polygon gives an empty string. Otherwise the area is converted to the preferred
     * unit and combined with the picture count and mission time into one translated text.
     */
    override fun getCoveredAreaBarText(): String {
        if (_mission.polygon.points.isEmpty()) {
            return ""
        }

        var areaNumber = MapUtils.calculatePolygonAreaInSquareMeter(_mission.polygon)
        var areaUnit = translate("dunam")

        when (AppSharedPrefs.instance.areaUnit) {
            AreaUnit.DUNAM -> {
                areaUnit = translate("dunam")
                // Square metres divided by 1000 give dunams; for example, 25000 m² shows as 25.
                areaNumber /= 1000
            }
            AreaUnit.ACRE -> {
                areaUnit = translate("acre")
                areaNumber = MathUtils.convertSquareMetersToAcres(areaNumber)
            }
            AreaUnit.MOU -> {
                areaUnit = translate("mou")
                areaNumber *= 0.0015
            }
            AreaUnit.HECTARE -> {
                areaUnit = translate("hectare")
                areaNumber = MathUtils.convertSquareMetersToHectares(areaNumber)
            }
        }

        val needToTake = mappingMission.calculatePictureToTakeCount()

        var missionTime = mappingMission.missionTimeSeconds
        // Times from 1 to 59 seconds are shown in seconds; 0 and anything from 60 up are shown
        // divided by 60 in minutes, so 150 seconds becomes 150 / 60.
        val timeUnit = if (missionTime in 1..59) {
            missionTime = mappingMission.missionTimeSeconds
            translate("sec")
        }
        else {
            missionTime = mappingMission.missionTimeSeconds / 60
            translate("min")
        }

        return translate("mapping_plan_covered_area", needToTake, areaNumber, areaUnit, missionTime, timeUnit)
    }

    /**
     * A percentage becomes a fraction, so 70 becomes 0.7. Side overlap changes the line spacing,
     * so the route is recalculated.
     */
    fun onSideOverlapChange(overlap: Int) {
        mappingMission.sideImageOverlap = overlap / 100.0
        Timber.d("onSideOverlapChange(overlap=$overlap), ${mappingMission.sideImageOverlap}")
        calculateMission()
    }

    /**
     * Front overlap only changes the speed and the text, so the route is not recalculated.
     */
    fun onFrontOverlapChange(overlap: Int) {
        mappingMission.frontImageOverlap = overlap / 100.0
        Timber.d("onFrontOverlapChange(overlap=$overlap), ${mappingMission.frontImageOverlap}")
        calculateSpeed()
        refreshCoveredAreaBarText()
    }

    companion object {
        /**
         * Lower limit for speedKph, compared against the km/h value in calculateSpeed.
         */
        private const val MIN_SPEED = 0.2
    }
}
