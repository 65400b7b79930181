/*
 * Plans a squares survey mission by holding a SquaresMission, recomputing its route on a
 * background coroutine, and reporting results through the live events of the base plan view model.
 * calculateMission checks the polygon and the takeoff point, runs SquaresAlgorithm, and copies the
 * route and grid into the shared mission. After success or failure it posts the mission for
 * drawing, with a translated message when a known check fails. Loading a stored mission makes a
 * copy with flight progress reset, while a new mission gets a timestamp id and optional pattern
 * defaults. The covered-area text combines the grid point count, the polygon area in the user's
 * unit and the mission time.
 */
package com.valratec.sky.ui.planmission.squares

import androidx.lifecycle.viewModelScope

import com.valratec.sky.algorithms.SquaresAlgorithm
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.translate
import com.valratec.sky.data.exceptions.MissionTimeIsTooShortException
import com.valratec.sky.data.exceptions.PolygonIntersectionNotAllowedException
import com.valratec.sky.data.exceptions.TakeoffPointIsTooFar
import com.valratec.sky.data.model.missions.CameraSettings
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.model.missions.SquaresMission
import com.valratec.sky.data.prefs.AppSharedPrefs
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.base.PolygonBasedMissionPlanViewModel
import com.valratec.sky.utils.MapUtils
import com.valratec.sky.utils.MathUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import timber.log.Timber

class SquaresMissionViewModel : PolygonBasedMissionPlanViewModel() {

    /**
     * Every member of this class casts this field to SquaresMission, so it must keep holding that
     * subtype; loadMission only ever assigns a SquaresMission.
     */
    override var _mission: Mission = SquaresMission()

    /**
     * Recomputes the route once the map is ready, and replays the polygon to the map only when the
     * mission already has one.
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
     * Holds the latest calculation, so that a new request can cancel the previous one and only the
     * newest inputs write into the mission.
     */
    private var calculateJob: Job? = null

    override fun calculateMission() {
        // isCancelled is also false for a job that has completed, so cancel may be called on a
        // finished job, where it has no effect.
        if (calculateJob?.isCancelled == false) {
            calculateJob?.cancel()
        }
        calculateJob = viewModelScope.launch(Dispatchers.Default) {
            // short delay so that a newer request can cancel this one before the heavy work starts
            delay(50)
            Timber.d("start calculation....")

            // Checked after the delay, so a polygon edited during the wait is judged in its
            // current state.
            if (!isMissionHasReadyPolygon()) {
                Timber.e("calculateMission() return while no ready polygon")
                return@launch
            }

            // When the drone location is not valid, the polygon's first vertex becomes the route's
            // start.
            var takeoffPoint: MyLatLng = drone.droneLocation
            if (!takeoffPoint.isValid()) {
                takeoffPoint = _mission.polygon.points[0]
            }

            Timber.d("calculate: polygon= ${_mission.polygon}")
            Timber.d("calculate: nearestPoint= $takeoffPoint")
            Timber.d("calculate: speedMeterPerSecond= ${(_mission as SquaresMission).speedMeterPerSecond}")
            Timber.d("calculate: sampleAreaInMeterSquares= ${(_mission as SquaresMission).sampleAreaInMeterSquares}")
            Timber.d("calculate: flightTimeMinutes= ${_mission.flightTimeMinutes}")

            var errorMsg: String? = null
            try {
                // Both checks throw exceptions that the catch block maps to messages, so the
                // algorithm runs only if both pass.
                checkPolygonIntersection(_mission.polygon)
                checkTakeoffPointDistance(_mission.polygon, takeoffPoint)
                Timber.d("calculate")

                val missionAlgorithm = SquaresAlgorithm(1.0, 10.0f)
                missionAlgorithm.load(takeoffPoint, _mission.polygon.points, (_mission as SquaresMission).sampleAreaInMeterSquares)
                // Cancellation is checked after the heavy load call, so a superseded run returns
                // before it can overwrite the mission with a stale route and grid.
                if (!isActive) {
                    Timber.d("calculate: canceled")
                    return@launch
                }

                (_mission as SquaresMission).missionPoints = missionAlgorithm.lastKnownRoute.route
                (_mission as SquaresMission).totalRouteDistance = missionAlgorithm.lastKnownRoute.distance
                (_mission as SquaresMission).gridLines = missionAlgorithm.grid.lines
                (_mission as SquaresMission).gridPoints = missionAlgorithm.grid.points
                // Recounted only after the new route and grid are stored on the mission.
                _mission.picturesToTake = _mission.calculatePictureToTakeCount()

                setDroneModelToMission()
                refreshCoveredAreaBarText()

                Timber.d("calculate: missionAlgorithm.lastKnownRoute.route=${missionAlgorithm.lastKnownRoute.route}")
            } catch (e: Exception) {
                Timber.e("error calculate= ${e.message}")
                Timber.e(e)
                // Clearing the route means a failed calculation cannot leave an older route in
                // place, and isMissionReadyToFly then returns false.
                _mission.missionPoints = listOf()
                // Any other exception is only logged: errorMsg stays null and no message is
                // posted.
                when (e) {
                    is TakeoffPointIsTooFar -> {
                        errorMsg = translate("takeoff_to_far")
                    }
                    is MissionTimeIsTooShortException -> {
                        errorMsg = translate("flight_time_to_short")
                    }
                    is PolygonIntersectionNotAllowedException -> {
                        errorMsg = translate("polygon_intersection_not_allowed")
                    }
                }
            }
            errorMsg?.let {
                Timber.d(it)
                errorMessage.postValue(it)
            }
            // Posted after both success and failure, so the map redraws the new or the cleared
            // route; the early returns skip it.
            drawMapLiveEvent.postValue((_mission as SquaresMission))
        }
    }

    /**
     * Ready needs a non-blank name, a computed route and a polygon; any other Mission type is
     * never ready.
     */
    override fun isMissionReadyToFly(): Boolean {
        val mission = _mission
        if (mission is SquaresMission)
            return mission.name.isNotBlank() && mission.missionPoints.isNotEmpty() && mission.polygon.points.isNotEmpty()
        return false
    }

    /**
     * Ids that resolve to a non-squares mission are ignored. With duplicate true, the copy gets a
     * fresh timestamp id, so it differs from the stored mission's id.
     */
    override fun loadMission(missionId: Long, duplicate: Boolean) {
        viewModelScope.launch {
            val loadedMission = DefaultDataRepository.instance.getMissionById(missionId)
            if (loadedMission is SquaresMission) {
                Timber.d("loadMission(missionId: $missionId), mission: \n$loadedMission")
                _mission = loadedMission
                Timber.d("creating new mission")
                // The copy has its flight progress reset (accomplishment, pictures taken, start
                // and end times, path index, completion), so a mission that was flown can be
                // planned again; picturesToTake keeps the stored count.
                _mission = SquaresMission(loadedMission).apply {
                    this@apply.missionId = if (duplicate) System.currentTimeMillis() else this@apply.missionId
                    accomplishment = 0
                    picturesTaken = arrayListOf()
                    startTime = 0L
                    endTime = 0L
                    pathPointIndex = 0
                    picturesToTake = loadedMission.picturesToTake
                    isMissionCompleted = false
                }
                missionLoadedFromDisk = true
                missionLiveData.postValue(_mission)
                zoomMapToPolygon.postValue(_mission.polygon)
                showTapToMarkLayout.postValue(false)

                // Asks for a name only when the loaded mission has none; otherwise it closes the
                // keyboard.
                if (_mission.name.isNullOrBlank()) {
                    showNameDialogEvent.postValue(Any())
                } else {
                    closeKeyboardEvent.postValue(Any())
                }
            }
        }
    }

    /**
     * Pattern square size is given in dunams and is multiplied by 1000, since one dunam is 1000
     * m²; for example, 2 becomes 2000.0 m². Missing pattern fields keep the mission defaults.
     */
    override fun loadNewMission(patternConfig: PatternConfig?) {
        _mission.missionId = System.currentTimeMillis()
        patternConfig?.squareSizeDunam?.toDouble()?.let {
            (_mission as SquaresMission).sampleAreaInMeterSquares = (it * 1000)
        }
        patternConfig?.missionHeightMeters?.toFloat()?.let {
            (_mission as SquaresMission).capturingHeightMeters = it
        }
        missionLiveData.postValue(_mission)
        // The name listener is registered only on this new-mission path, not on the copy made in
        // loadMission.
        _mission.addOnPropertyChangedCallback(missionNamePropertyListener)
        if (_mission.name.isNullOrBlank()) {
            showNameDialogEvent.postValue(Any())
        }
    }

    /**
     * Recalculates because the grid, and so the route, depend on the sample area.
     */
    fun onSampleAreaChange(sampleAreaInMeterSquares: Double) {
        Timber.d("onSampleAreaChange($sampleAreaInMeterSquares)")
        (_mission as SquaresMission).sampleAreaInMeterSquares = sampleAreaInMeterSquares
        calculateMission()
        updateButtons()
    }

    /**
     * The height picks a speed band: for example, 35 m falls in 30..49 and gives 30 km/h, while 0,
     * negative values and anything above 120 take the 45 km/h else branch. The route is not
     * recalculated; only the covered-area text refreshes.
     */
    fun onDroneHeightChange(droneHeight: Int) {
        Timber.d("onDroneHeightChange($droneHeight)")
        _mission.capturingHeightMeters = droneHeight.toFloat()
        when (droneHeight) {
            in 1..9 -> {
                _mission.setSpeedKph(15.0)
            }
            in 10..19 -> {
                _mission.setSpeedKph(20.0)
            }
            in 20..29 -> {
                _mission.setSpeedKph(25.0)
            }
            in 30..49 -> {
                _mission.setSpeedKph(30.0)
            }
            in 50..69 -> {
                _mission.setSpeedKph(40.0)
            }
            in 70..120 -> {
                _mission.setSpeedKph(45.0)
            }
            else -> {
                _mission.setSpeedKph(45.0)
            }
        }
        refreshCoveredAreaBarText()
    }

    /**
     * Only stored: no recalculation or text refresh follows.
     */
    fun onCameraSettingsChange(cameraSettings: CameraSettings) {
        (_mission as SquaresMission).cameraSettings = cameraSettings
    }

    /**
     * Returns null when there is no polygon. The area starts in m² and is converted to the
     * preferred unit; for example, 25000 m² shows as 25 dunam, or as 37.5 mou through the 0.0015
     * factor.
     */
    override fun getCoveredAreaBarText(): String? {
        if (_mission.polygon.points.isEmpty()) {
            return null
        }
        var area = MapUtils.calculatePolygonAreaInSquareMeter(_mission.polygon)
        var unit = translate("dunam")
        when (AppSharedPrefs.instance.areaUnit) {
            AreaUnit.ACRE -> {
                unit = translate("acre")
                area = MathUtils.convertSquareMetersToAcres(area)
            }
            AreaUnit.DUNAM -> {
                unit = translate("dunam")
                area /= 1000
            }
            AreaUnit.HECTARE -> {
                unit = translate("hectare")
                area = MathUtils.convertSquareMetersToHectares(area)
            }
            AreaUnit.MOU -> {
                unit = translate("mou")
                area *= 0.0015
            }
            else -> {}
        }
        // Mission time is shown in seconds when it is 1 to 59; otherwise it is divided by 60 and
        // labelled min, which includes 0.
        return translate("squares_plan_covered_area", (_mission as SquaresMission).gridPoints.size, area, unit,
            if ((_mission as SquaresMission).missionTimeSeconds in 1..59) (_mission as SquaresMission).missionTimeSeconds else (_mission as SquaresMission).missionTimeSeconds / 60,
            translate(if ((_mission as SquaresMission).missionTimeSeconds in 1..59) "sec" else "min"))
    }
}
