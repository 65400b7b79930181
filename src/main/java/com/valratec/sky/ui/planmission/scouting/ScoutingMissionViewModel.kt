/*
 * Plans a scouting flight over the mission polygon by shrinking the polygon, passing it to
 * MissionAlgorithm2 and writing the resulting route, angle and density back into the shared
 * _mission object, then posting LiveData events for the map and the controls. Each UI change
 * handler updates one mission field and calls calculateMission, which cancels any running job and
 * starts a new background calculation. A calculation runs in one of three modes: fit the route to
 * the flight time (the first run, and after a time change), sweep every angle from 0 to 180, or a
 * single run where the angle is either chosen by the algorithm or taken from the mission.
 * optimizeAngle is observed for the whole ViewModel lifetime, and switching it from off to on
 * starts the sweep. Loading a stored mission edits a copy with its progress reset.
 */
package com.valratec.sky.ui.planmission.scouting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.valratec.sky.algorithms.MissionAlgorithm2
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.exceptions.MissionTimeIsTooShortException
import com.valratec.sky.data.exceptions.PolygonIntersectionNotAllowedException
import com.valratec.sky.data.exceptions.TakeoffPointIsTooFar
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.ScoutingMission
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.result.Result
import com.valratec.sky.data.translate
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.base.PolygonBasedMissionPlanViewModel
import com.valratec.sky.utils.MapUtils
import com.valratec.sky.utils.MathUtils
import com.valratec.sky.utils.PolygonBufferUtil
import com.valratec.sky.utils.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.ceil

class ScoutingMissionViewModel : PolygonBasedMissionPlanViewModel() {

    // if superOptimization == true every angle from 0 to 180 is calculated and the one with the shortest mission time is used
    var superOptimization = false

    /**
     * Code below casts _mission to ScoutingMission, so it must always hold one; loadMission
     * replaces it only with ScoutingMission instances.
     */
    override var _mission: Mission = ScoutingMission()
    /**
     * Last value seen from optimizeAngle, so the observer can detect an off-to-on change; it
     * starts true to match the LiveData's initial value.
     */
    private var optimizeAngleState : Boolean = true
    /**
     * Kept in a field so that onCleared can remove the same instance, because observeForever is
     * not bound to any lifecycle.
     */
    private val optimizeAngleObserver: Observer<Boolean> = Observer {
        setOptimizeAngleState(it)
    }

    /**
     * Handle of the latest calculation; a cancelled job stops writing results only where it checks
     * isActive.
     */
    private var calculateJob: Job? = null


    /**
     * A sweep starts only on a false-to-true change: re-posting true while already true does
     * nothing, and turning it off just records the new state.
     */
    private fun setOptimizeAngleState(state : Boolean){
        if (optimizeAngleState.not() && state) {
            this.superOptimization = true
            calculateMission()
        }
        optimizeAngleState = state
    }

    var optimizeAngle = MutableLiveData<Boolean>(true)

    init{
        optimizeAngle.observeForever(optimizeAngleObserver)
    }


    override fun onCleared() {
        super.onCleared()

        optimizeAngle.removeObserver(optimizeAngleObserver)
    }

    override fun onMapLoad() {
        super.onMapLoad()
        calculateMission()
        updateButtons()

        // The polygon is posted only when it is ready, so the map draws no partial outline.
        if (isMissionHasReadyPolygon()) {
            onLoadPolygonLiveEvent.postValue(_mission.polygon)
        }
    }

    override fun calculateMission() {
        // Cancelling first means an older job reaches an isActive check inactive and leaves the
        // mission to the new job.
        calculateJob?.cancel()
        calculateJob = viewModelScope.launch(Dispatchers.Default) {
            val start1 = System.currentTimeMillis()
            Timber.d("start calculation....")
            if (isMissionHasReadyPolygon().not()) {
                Timber.e("calculateMission() return while no ready polygon")
                return@launch
            }
            // Uses the drone position when it is valid, otherwise the polygon's first vertex, so
            // planning also works without a drone fix.
            val takeOffPoint: MyLatLng = drone.droneLocation.let {
                if (it.isValid) {
                    it
                } else {
                    _mission.polygon.points[0]
                }
            }
            setDroneModelToMission()
            Timber.d("calculate: polygon= ${_mission.polygon}")
            Timber.d("calculate: nearestPoint= $takeOffPoint")
            Timber.d("calculate: speedMeterPerSecond= ${(_mission as ScoutingMission).speedMeterPerSecond}")
            Timber.d("calculate: flightTimeMinutes= ${_mission.flightTimeMinutes}")
            var error: String? = null
            var angleSweepRunning = false
            try {
                // Both checks throw before any planning work; the catch block below turns their
                // exceptions into translated messages.
                checkPolygonIntersection(_mission.polygon)
                checkTakeoffPointDistance(_mission.polygon, takeOffPoint)

                Timber.d("calculate")
                val missionAlgorithm: MissionAlgorithm2 = MissionAlgorithm2()
                // The route is planned on the polygon buffered by -5.0, not on the outline the
                // user drew.
                val polygonForCalculation = PolygonBufferUtil().makeBuffer2(MyPolygon(_mission.polygon.points),-5.0).points
                missionAlgorithm.load(takeOffPoint, polygonForCalculation )
                // Density d maps to (d + 1) * 2 lines, so density 2 gives 6 lines.
                missionAlgorithm.lines = densityToLines((_mission as ScoutingMission).density)

                if (calculateByTime) {
                    // The distance budget is speed times seconds, for example 10 m/s and 20
                    // minutes gives (10 - 0.278) * 1200 = 11666.4 m for startCalculate2.
                    val speed: Double =
                        (_mission as ScoutingMission).speedMeterPerSecond.toDouble() - 0.278
                    val time: Double = (_mission as ScoutingMission).flightTimeMinutes * 60
                    Timber.d("speed=$speed")
                    Timber.d("time=$time")
                    // startCalculate2 starts from 15 lines, and the line count it leaves behind is
                    // converted back into the mission density.
                    missionAlgorithm.lines = 15
                    missionAlgorithm.angle = (_mission as ScoutingMission).routeAngle
                    missionAlgorithm.startCalculate2(speed * time)
                    val density: Int = linesToDensity(missionAlgorithm.lines)
                    (_mission as ScoutingMission).density = density
                    Timber.d("density=$density")
                    Timber.d("lines=${missionAlgorithm.lines}")

                    // Reset only after a successful time fit, so later edits plan by density; if
                    // an exception is thrown here, the next run fits by time again.
                    calculateByTime = false

                } else {


                    if (superOptimization) {
                        //Super optimization
                        optimizedAngle.postValue(Result.Loading)
                        // Lets the catch block replace the Loading state with the current angle if
                        // the sweep fails.
                        angleSweepRunning = true
                        // Cleared before the sweep starts, so the next calculation runs in the
                        // normal mode.
                        superOptimization = false
                        // A scratch copy receives each trial route, so missionTimeSeconds can be
                        // read per angle without changing the mission shown on the map.
                        val scoutingMission = ScoutingMission(_mission as ScoutingMission)
                        val missionRouteRepository = ArrayList<ScoutingAlgorithmResult>(10)

                        // 181 runs, one per whole degree, each storing angle, route, distance and
                        // the flight time read from the scratch copy.
                        for (i in 0..180) {
                            missionAlgorithm.angle = i
                            missionAlgorithm.startCalculate()
                            scoutingMission.missionPoints = missionAlgorithm.lastKnownRoute.route
                            scoutingMission.totalRouteDistance =
                                missionAlgorithm.lastKnownRoute.distance
                            missionRouteRepository.add(
                                ScoutingAlgorithmResult(
                                    i,
                                    missionAlgorithm.lastKnownRoute.route,
                                    missionAlgorithm.lastKnownRoute.distance,
                                    scoutingMission.missionTimeSeconds,
                                )
                            )
                        }

                        // Routes with zero distance are dropped, the rest are sorted by time, the
                        // ten fastest are logged and the fastest is taken; if no route is left,
                        // the !! throws and the catch block handles it.
                        missionRouteRepository
                            .filter { it.distance != 0.0}
                            .sortedBy { it.time }
                            .also { repository ->
                                repository
                                    .take(10)
                                    .also {
                                        it.forEach {
                                            Timber.d("total best 10, $it")
                                        }
                                    }
                            }.firstOrNull()!!
                            .also {
                                // The winning angle is run again so that lastKnownRoute holds its
                                // route when the mission points are written below.
                                missionAlgorithm.angle = it.angle
                                // A cancelled job keeps the angle of the route on the map.
                                if (isActive) (_mission as ScoutingMission).routeAngle = it.angle
                                missionAlgorithm.startCalculate()
                                optimizedAngle.postValue(Result.Success((_mission as ScoutingMission).routeAngle))
                            }


                    } else {
                        missionAlgorithm.lines =
                            densityToLines((_mission as ScoutingMission).density) //update lines(density)
                        // When optimizeAngle is on, the algorithm chooses the angle and it is
                        // copied back into routeAngle; otherwise the mission's stored angle is
                        // used as it is.
                        if (optimizeAngle.value == true) {
                            missionAlgorithm.optimizeAngle = true
                            missionAlgorithm.startCalculate()
                            if (isActive) (_mission as ScoutingMission).routeAngle =
                                missionAlgorithm.angle //get best angle
                            optimizedAngle.postValue(Result.Success((_mission as ScoutingMission).routeAngle))
                        } else {
                            missionAlgorithm.optimizeAngle = false
                            missionAlgorithm.angle = (_mission as ScoutingMission).routeAngle
                            missionAlgorithm.startCalculate()
                        }
                    }

                }


                // A cancelled job returns here, before it replaces the route or posts events for
                // the newer calculation.
                if (isActive.not()) {
                    Timber.d("calculate: canceled")
                    return@launch
                }
                (_mission as ScoutingMission).missionPoints =
                    missionAlgorithm.lastKnownRoute.route
                // The picture count depends on the new route, so it is recalculated after the
                // route is assigned.
                _mission.picturesToTake = _mission.calculatePictureToTakeCount()
                val stop1 = System.currentTimeMillis()

                Timber.d("${(_mission as ScoutingMission).routeAngle}\u00B0: total time is: ${stop1 - start1} milliseconds. ${_mission.missionTimeSeconds}")

                refreshCoveredAreaBarText()
                Timber.d("calculate: missionAlgorithm.lastKnownRoute.route=${missionAlgorithm.lastKnownRoute.route}")
                refreshMissionData.postValue(_mission)

            } catch (e: Exception) {
                Timber.e("error calculate= " + e.message)
                Timber.e(e)
                // An empty point list makes the map remove the previous route lines.
                _mission.missionPoints = listOf() //if error empty points to vanish polylines
                if (angleSweepRunning) {
                    optimizedAngle.postValue(Result.Success((_mission as ScoutingMission).routeAngle))
                }
                error = when (e) {
                    is TakeoffPointIsTooFar -> translate("takeoff_to_far")
                    is MissionTimeIsTooShortException -> translate("flight_time_to_short")
                    is PolygonIntersectionNotAllowedException -> translate("polygon_intersection_not_allowed")
                    else -> null
                }
            }
            if(error!=null) {
                Timber.d(error)
                errorMessage.postValue(error)
            }
            // Posted after both success and failure; not reached after cancellation or when there
            // is no ready polygon.
            drawMapLiveEvent.postValue(_mission as ScoutingMission)
        }
    }

    /**
     * Approximate inverse of densityToLines: 8 lines gives ceil(3.0) = 3, and 15 lines gives
     * ceil(6.5) = 7.
     */
    private fun linesToDensity(lines: Int): Int {
        return ceil(lines * 0.5 - 1).toInt()
    }

    /**
     * Ignores missions that are not scouting missions; otherwise it edits a copy that keeps the
     * stored id, or gets a new id from the current time when duplicating.
     */
    override fun loadMission(missionId: Long, duplicate: Boolean) {
        viewModelScope.launch {
            (DefaultDataRepository.instance.getMissionById(missionId))?.also { mission ->
                if (mission !is ScoutingMission) {
                    return@launch
                }
                Timber.d("loadMission(missionId: $missionId), mission: \n$mission")
                _mission = mission
                //create new mission
                Timber.d("creating new mission")
                val oldMission = mission
                val newMission = ScoutingMission(mission)
                newMission.missionId =
                    if (duplicate) System.currentTimeMillis() else newMission.missionId
                // Progress fields are reset so that the copy starts as a mission that has not been
                // flown.
                newMission.accomplishment = 0
                newMission.picturesTaken = ArrayList()
                newMission.startTime = 0
                newMission.endTime = 0
                newMission.pathPointIndex = 0
                // The copy takes its picture count from the stored mission.
                newMission.picturesToTake = oldMission.picturesToTake
                newMission.isMissionCompleted = false

                // Turning optimizeAngle off keeps the stored routeAngle, so the next calculation
                // does not replace it with an optimized one.
                optimizeAngle.postValue(false)
                optimizedAngle.postValue(Result.Success(newMission.routeAngle))
                _mission = newMission
                missionLoadedFromDisk = true
                missionLiveData.postValue(_mission)

                zoomMapToPolygon.postValue(_mission.polygon)
                showTapToMarkLayout.postValue(false)
                // An unnamed mission opens the name dialog; a named one closes the keyboard
                // instead.
                if (_mission.name.isNullOrBlank()) {
                    showNameDialogEvent.postValue(Any())
                } else {
                    closeKeyboardEvent.postValue(Any())

                }
            }
        }
    }

    override fun loadNewMission(patternConfig: PatternConfig?) {
        // A new mission gets an id from the current time, and it takes its capture height from the
        // pattern when one is given.
        missionLiveData.postValue(_mission.apply {
            missionId = System.currentTimeMillis()
            patternConfig?.missionHeightMeters?.let { droneHeight -> capturingHeightMeters = droneHeight.toFloat() }
        })
        // The name listener is registered only here; loadMission does not register it on the copy
        // it creates.
        _mission.addOnPropertyChangedCallback(missionNamePropertyListener)
        if (_mission.name.isNullOrBlank()) {
            showNameDialogEvent.postValue(Any())
        }
    }

    /**
     * Ready only for a scouting mission that has a non-blank name, a planned route and polygon
     * points.
     */
    override fun isMissionReadyToFly(): Boolean {
        val mission = _mission
        return when {
            mission !is ScoutingMission -> false
            mission.name.isBlank() -> false
            mission.missionPoints.isEmpty() -> false
            mission.polygon.points.isEmpty() -> false
            else -> true
        }
    }

    fun onShootingIntervalSeekerChange(shootingInterval: Int) {
        (_mission as ScoutingMission).photoShootTimeInterval = shootingInterval
    }

    fun onDroneHeightChange(droneHeight: Int) {
        _mission.capturingHeightMeters = droneHeight.toFloat()
    }

    /**
     * Sets calculateByTime so the next calculation fits the route to the new time budget rather
     * than to the density.
     */
    fun onMissionTimeChange(time: Int) {
        Timber.d("onMissionTimeChange($time)")
        viewModelScope.launch {
            Timber.d("onMissionTimeChange will run")
            _mission.flightTimeMinutes = time.toDouble()
            calculateByTime = true
            calculateMission()
            updateButtons()
        }
    }

    fun onDensityChange(density: Int) {
        Timber.d("onDensityChange($density)")
        (_mission as ScoutingMission).density = density
        calculateMission()
        updateButtons()
    }

    fun onDroneSpeedChange(speed: Int) {
        Timber.d("onDroneSpeedChange($speed)")
        _mission.speedKph = speed.toDouble()
        calculateMission()
        updateButtons()
    }

    fun onRouteAngleChange(routeAngle: Int) {
        Timber.d("onDroneHeightChange($routeAngle)")
        (_mission as ScoutingMission).routeAngle = routeAngle
        // Switching optimization off keeps the hand-set angle; the observer records false, so
        // switching it on later triggers a sweep.
        optimizeAngle.value = false
        calculateMission()
        refreshCoveredAreaBarText()
    }

    /**
     * Starts true, so the first calculation with a ready polygon fits the route to the flight
     * time.
     */
    private var calculateByTime = true

    fun onOptimizeRouteAngleClick() {
        Timber.d("onOptimizeRouteAngleClick()")

        // A click during a sweep is ignored; optimizedAngle stays Loading until the sweep posts
        // Success.
        if(optimizedAngle.value is Result.Loading){
            Timber.d("onOptimizeRouteAngleClick(), return while calculating")
            return
        }else{
            superOptimization = true
            // If optimizeAngle is already true, posting true again would not be an off-to-on
            // change, so the sweep is started directly; otherwise the observer starts it when the
            // posted true arrives.
            if (optimizeAngle.value == true) {
                calculateMission()
            } else {
                optimizeAngle.postValue(true)
            }
        }
    }

    private fun densityToLines(density: Int) = ((density + 1) * 2)

    /**
     * Emits Loading while a sweep runs, then Success with the chosen angle, or with the current
     * angle if the sweep fails.
     */
    val optimizedAngle = SingleLiveEvent<Result<Int>>()

    val refreshMissionData = SingleLiveEvent<Mission>()


    /**
     * Returns null when there is no polygon; otherwise it converts the area, for example 20000 m²
     * gives 20 dunam or 30 mou.
     */
    override fun getCoveredAreaBarText(): String? {
        if (_mission.polygon.points.isEmpty()) {
            return null
        }

        var landAreaInSquareMeter: Double =
            MapUtils.calculatePolygonAreaInSquareMeter(_mission.polygon)
        var unitName: String = translate("dunam")
        when (AppSharedPrefs.instance.areaUnit) {
            AreaUnit.DUNAM -> {
                unitName = translate("dunam")
                landAreaInSquareMeter /= 1000.0
            }
            AreaUnit.ACRE -> {
                unitName = translate("acre")
                landAreaInSquareMeter = MathUtils.convertSquareMetersToAcres(landAreaInSquareMeter)
            }
            AreaUnit.HECTARE -> {
                unitName = translate("hectare")
                landAreaInSquareMeter =
                    MathUtils.convertSquareMetersToHectares(landAreaInSquareMeter)
            }
            AreaUnit.MOU -> {
                unitName = translate("mou")
                landAreaInSquareMeter *= 0.0015
            }
            else -> {
            } // other units: area and unit name stay unchanged
        }

        // Also updates the mission's stored picture count as a side effect of building the text.
        _mission.picturesToTake = (_mission as ScoutingMission).calculatePictureToTakeCount()
        val picsCount: Int = _mission.picturesToTake
        val time: String =
            TimeUtils.secondsToFormatHHMM((_mission as ScoutingMission).missionTimeSeconds)
        return translate(
            "scouting_plan_covered_area_2",
            picsCount,
            landAreaInSquareMeter,
            unitName,
            time
        )
    }
}
