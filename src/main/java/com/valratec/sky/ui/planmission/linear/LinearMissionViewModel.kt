/*
 * Drives the planning screen for a corridor mission. The map reports taps, drags, removals and
 * selection through the listener callbacks, and each point edit is wrapped in a command that is
 * pushed onto the inherited commandsStack for undo. Width, angle and height changes and KML
 * imports end in calculateMission, which runs CorridorAlgorithm over the mission's linear points
 * and posts the resulting path for drawing. Height and sampling density feed a speed lookup table.
 * New and loaded missions are published through missionLiveData, and a name dialog is requested
 * whenever the mission name is blank.
 */
package com.valratec.sky.ui.planmission.linear

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.valratec.sky.algorithms.CorridorAlgorithm
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.model.missions.LinearMission
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.translate
import com.valratec.sky.helpers.addAndExecute
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.maps.LinearPatternMap
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.ui.planmission.base.MissionPlanViewModel
import com.valratec.sky.utils.MapUtils
import com.valratec.sky.utils.TimeUtils
import kotlinx.coroutines.launch
import timber.log.Timber

class LinearMissionViewModel :
    MissionPlanViewModel(),
    LinearPatternMap.LinearMapListener,
    LinearPatternMap.LinearMapDragListener {
    /**
     * Point currently picked on the map. Every change to it is followed by
     * updateDeletePointButtonVisibility, so the delete button is shown exactly while this is
     * non-null.
     */
    private var selectedLinearPoint: MyLatLng? = null

    /**
     * Angle handed to CorridorAlgorithm on every calculation. It starts at 30, and onAngleChange
     * replaces it before recalculating.
     */
    var pathAngle = 30

    /**
     * Carries the whole point list after a KML import, so the map can draw points that did not
     * come from its own taps.
     */
    val onLoadLinearPointsLiveEvent = MutableLiveData<List<MyLatLng>>()

    /**
     * Starts as an empty LinearMission. The casts to LinearMission throughout this class throw
     * ClassCastException if it ever holds another Mission subtype.
     */
    override var _mission: Mission = LinearMission()

    val onDeleteLinearPointClickEvent = SingleLiveEvent<MyLatLng>()

    val tapTheNextLinearPointVisibility = SingleLiveEvent<Boolean>()

    val tapTheNextLinearPointText = SingleLiveEvent<String>()

    /**
     * Sets up line hints rather than polygon hints. With no points yet, updateTapMarkViews hides
     * the next-point hint and posts no text.
     */
    init {
        showTapToMarkPolygon.postValue(false)
        showTapToMarkLinear.postValue(true)
        updateTapMarkViews()
        chooseFieldButtonVisibility.postValue(View.GONE)
    }

    override fun onMapLoad() {
        super.onMapLoad()
    }

    /**
     * Runs in viewModelScope. missionPoints must be assigned before the picture count and the
     * covered-area text are computed, because both read the new path.
     */
    override fun calculateMission() {
        viewModelScope.launch {
            val linearMission = _mission as LinearMission
            val algorithm = CorridorAlgorithm(linearMission.corridorWidthInMeter, pathAngle)
            algorithm.calculateAlgorithm(linearMission.linearPointsList)

            linearMission.missionPoints = algorithm.path
            linearMission.outsidePolygon = algorithm.outsidePolygon
            _mission.picturesToTake = _mission.calculatePictureToTakeCount()
            drawMapLiveEvent.postValue(linearMission)
            refreshCoveredAreaBarText()
            setDroneModelToMission()
        }
    }

    /**
     * Uses an is-check, so it returns false for a non-linear mission instead of throwing. A plan
     * with one tapped point fails because both lists need at least two entries.
     */
    override fun isMissionReadyToFly(): Boolean {
        return with(_mission) {
            this is LinearMission &&
                name.isNotBlank() &&
                missionPoints.size > 1 &&
                linearPointsList.size > 1
        }
    }

    /**
     * Same three conditions as the fly check, but it casts, so a non-linear mission throws here.
     */
    override fun isMissionReadyToSave(): Boolean {
        return with(_mission as LinearMission) {
            linearPointsList.size > 1 &&
                missionPoints.size > 1 &&
                name.isNotBlank()
        }
    }

    override fun onTrashButtonClick() {
        onDeletePointClick()
    }

    /**
     * Does nothing when no point is selected. It only posts the point for the view to remove and
     * does not change linearPointsList itself; the list changes when the map reports back through
     * onLinearPointRemoved.
     */
    private fun onDeletePointClick() {
        selectedLinearPoint?.let {
            onDeleteLinearPointClickEvent.postValue(it)
            selectedLinearPoint = null
            updateDeletePointButtonVisibility()
            updateTapMarkViews()
        }
    }

    /**
     * The current time in milliseconds becomes the mission id. Height and corridor width are
     * overridden only when the pattern config supplies them, and the name listener is registered
     * before the blank-name check.
     */
    override fun loadNewMission(patternConfig: PatternConfig?) {
        _mission.missionId = System.currentTimeMillis()

        patternConfig?.missionHeightMeters?.let { height ->
            _mission.capturingHeightMeters = height.toFloat()
        }

        patternConfig?.corridorWidth?.let { width ->
            (_mission as LinearMission).corridorWidthInMeter = width.toDouble()
        }

        missionLiveData.postValue(_mission)

        _mission.addOnPropertyChangedCallback(missionNamePropertyListener)
        if (_mission.name.isNullOrBlank()) {
            showNameDialogEvent.postValue(Any())
        }
    }

    /**
     * Replaces the points wholesale rather than going through a command, so an import is not added
     * to commandsStack.
     */
    fun loadLinearPointsFromKml(pointList: List<MyLatLng>) {
        (_mission as LinearMission).linearPointsList = pointList

        showTapToMarkLayout.postValue(false)
        onLoadLinearPointsLiveEvent.postValue(pointList)

        calculateMission()
        updateButtons()
    }

    /**
     * Missions that are not LinearMission, including a null lookup result, fall through the when
     * and change nothing.
     */
    override fun loadMission(
        missionId: Long,
        duplicate: Boolean,
    ) {
        viewModelScope.launch {
            when (
                val mission =
                    DefaultDataRepository
                        .instance
                        .getMissionById(missionId)
            ) {
                is LinearMission -> {
                    Timber.d("loadMission(missionId: $missionId), mission: \n$mission")
                    _mission = mission
                    Timber.d("creating new mission")
                    _mission =
                        LinearMission(mission).apply {
                            // Keeps the stored id when reopening, so saving overwrites the
                            // original; a duplicate gets a fresh time-based id. Progress fields
                            // are reset either way.
                            this.missionId = if (duplicate) System.currentTimeMillis() else this.missionId
                            accomplishment = 0
                            picturesTaken = arrayListOf()
                            startTime = 0L
                            endTime = 0L
                            pathPointIndex = 0
                            picturesToTake = mission.picturesToTake
                            isMissionCompleted = false
                        }
                    // A connected drone overrides the drone model stored with the mission.
                    connectedDroneModel?.let { _mission.droneModel = it }

                    missionLoadedFromDisk = true
                    missionLiveData.postValue(_mission)
                    redrawMap.postValue(_mission)

                    showTapToMarkLayout.postValue(false)

                    if (_mission.name.isNullOrBlank()) {
                        showNameDialogEvent.postValue(Any())
                    } else {
                        closeKeyboardEvent.postValue(Any())
                    }
                }
            }
        }
    }

    /**
     * Needs at least two path points. The unit switches only when the length is strictly greater
     * than ONE_KILOMETER, so exactly 1000 m is shown in metres while 2500 m is shown as the length
     * divided by 1000 with km.
     */
    override fun getCoveredAreaBarText(): String {
            val mission = _mission as LinearMission
            return if (mission.missionPoints.size < 2) {
                translate("empty_linear_plan_covered_area")
            } else {
                val size = MapUtils.computeLength(mission.missionPoints)
                val lengthUnit = if (size > ONE_KILOMETER) "km" else "m"
                val lengthValue = (if (size > ONE_KILOMETER) size / ONE_KILOMETER else size)
                val picturesCount = mission.calculatePictureToTakeCount()
                val formattedFlightTime = TimeUtils.secondsToFormatHHMM(mission.missionTimeSeconds)

                translate(
                    "linear_plan_covered_area",
                    lengthValue,
                    lengthUnit,
                    formattedFlightTime,
                    picturesCount,
                )
            }
        }

    /**
     * Zero points hides the next-point hint without posting text. One point asks for the next
     * point, and two or more also offer flying.
     */
    fun updateTapMarkViews() {
        val linearPointsList = (_mission as LinearMission).linearPointsList
        if (linearPointsList.isNotEmpty()) {
            showTapToMarkLayout.postValue(false)
            tapTheNextLinearPointVisibility.postValue(true)
        } else {
            tapTheNextLinearPointVisibility.postValue(false)
        }
        if ((_mission as LinearMission).linearPointsList.size == 1) {
            tapTheNextLinearPointText.postValue(translate("tap_the_next_linear_point"))
        } else if ((_mission as LinearMission).linearPointsList.size > 1) {
            tapTheNextLinearPointText.postValue(translate("tap_the_next_linear_point_or_fly"))
        }
    }

    fun updateDeletePointButtonVisibility() {
        val isVisible = selectedLinearPoint != null
        showDeletePolygonPointButton.postValue(isVisible)
    }

    /**
     * Keeps the tap hints in step with the point count whenever the inherited buttons refresh.
     */
    override fun updateButtons() {
        super.updateButtons()
        updateTapMarkViews()
    }

    override fun onLinearPointSelected(point: MyLatLng) {
        selectedLinearPoint = point
        updateDeletePointButtonVisibility()
    }

    override fun onLinearPointUnselected(point: MyLatLng) {
        selectedLinearPoint = null
        updateDeletePointButtonVisibility()
    }

    /**
     * Captures the current list reference before the command runs, so the command holds both the
     * old and the new list. The undo button is refreshed after execution because the stack has
     * grown.
     */
    override fun onLinearPointDragFinished(
        point: MyLatLng,
        updatedLinearList: List<MyLatLng>,
    ) {
        val mission = _mission as LinearMission
        val previousLinearPoints: List<MyLatLng> = mission.linearPointsList
        val command = LinearPointDraggedCommand(mission, previousLinearPoints, updatedLinearList, this)
        commandsStack.addAndExecute(command)
        updateUndoButton()
        updateTapMarkViews()
    }

    /**
     * Same flow as a drag; only the command type differs.
     */
    override fun onLinearPointAdded(
        point: MyLatLng,
        updatedLinearList: List<MyLatLng>,
    ) {
        val mission = _mission as LinearMission
        val previousLinearPoints: List<MyLatLng> = mission.linearPointsList
        val command = LinearPointAddedCommand(mission, previousLinearPoints, updatedLinearList, this)
        commandsStack.addAndExecute(command)
        updateUndoButton()
        updateTapMarkViews()
    }

    /**
     * Same flow as a drag, using the removal command.
     */
    override fun onLinearPointRemoved(
        point: MyLatLng,
        updatedLinearList: List<MyLatLng>,
    ) {
        val mission = _mission as LinearMission
        val previousLinearPoints: List<MyLatLng> = mission.linearPointsList
        val command = LinearPointRemovedCommand(mission, previousLinearPoints, updatedLinearList, this)
        commandsStack.addAndExecute(command)
        updateUndoButton()
        updateTapMarkViews()
    }

    /**
     * Recalculates the path first, then re-picks the speed for the new height.
     */
    fun onDroneHeightChange(height: Int) {
        _mission.capturingHeightMeters = height.toFloat()
        calculateMission()
        specifyDroneSpeed()
    }

    // Picks the flight speed from the sampling density and the capturing height.
    private fun specifyDroneSpeed() {
        val mission = _mission as LinearMission
        val photoDensity = mission.imagesSamplingDensity
        val capturingHeight = mission.capturingHeightMeters.toInt()
        when (photoDensity) {
            LinearMission.ImagesSamplingDensity.HIGH -> {
                when (capturingHeight) {
                    in 2 until 11 -> mission.setSpeedKph(5.0)
                    in 11 until 21 -> mission.setSpeedKph(10.0)
                    in 21 until 31 -> mission.setSpeedKph(15.0)
                }
            }

            LinearMission.ImagesSamplingDensity.STANDART -> {
                when (capturingHeight) {
                    in 2 until 11 -> mission.setSpeedKph(10.0)
                    in 11 until 21 -> mission.setSpeedKph(15.0)
                    in 21 until 31 -> mission.setSpeedKph(20.0)
                }
            }

            LinearMission.ImagesSamplingDensity.LOW -> {
                when (capturingHeight) {
                    in 2 until 11 -> mission.setSpeedKph(15.0)
                    in 11 until 21 -> mission.setSpeedKph(20.0)
                    in 21 until 31 -> mission.setSpeedKph(30.0)
                }
            }
        }
        // The covered-area text shows flight time, which depends on the speed just set.
        refreshCoveredAreaBarText()
    }

    /**
     * Stores the width, then rebuilds the corridor path and outside polygon with it.
     */
    fun onCorridorWidthChange(widthInMeter: Double) {
        (_mission as LinearMission).corridorWidthInMeter = widthInMeter

        calculateMission()
    }

    /**
     * HIGH and STANDART share a shoot interval of 2, and LOW uses 5. Only the speed is re-picked
     * for the current height; the path is not recalculated.
     */
    fun onImagesSamplingDensityChange(density: LinearMission.ImagesSamplingDensity) {
        with(_mission as LinearMission) {
            imagesSamplingDensity = density
            when (density) {
                LinearMission.ImagesSamplingDensity.HIGH -> photoShootTimeInterval = 2
                LinearMission.ImagesSamplingDensity.STANDART -> photoShootTimeInterval = 2
                LinearMission.ImagesSamplingDensity.LOW -> photoShootTimeInterval = 5
            }
        }

        specifyDroneSpeed()
    }

    /**
     * Any angle value is accepted here and passed unchanged to the next CorridorAlgorithm run.
     */
    fun onAngleChange(angle: Int) {
        pathAngle = angle
        calculateMission()
    }

    companion object {
        /**
         * Metres per kilometre, used only for unit switching in the covered-area text.
         */
        val ONE_KILOMETER = 1000
    }
}
