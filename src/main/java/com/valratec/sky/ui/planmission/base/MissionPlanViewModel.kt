/*
 * Abstract base view model for mission-planning screens, which subclasses complete by supplying
 * the mission, its route calculation and its readiness checks. About 50 ms after construction it
 * registers with DroneManager for connection and state updates and starts loading the user's
 * fields and the ids of fields that have layers. Both loads wait until onMapLoad sets mapLoaded
 * before posting their results. Drone connection changes, mission-name edits and planning results
 * all go through updateButtons, which sets the settings-panel button. A small state machine in
 * LayersStateObservables drives the layer flow (choose a field, then a layer type, then a date),
 * and the same field picker is reused to copy a field's boundary into the mission polygon.
 */
package com.valratec.sky.ui.planmission.base

import android.view.View
import androidx.databinding.Observable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.valratec.sky.BR
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.translate
import com.valratec.sky.data.model.events.SavedMissionListUpdatedEvent
import com.valratec.sky.data.model.fields.Feature
import com.valratec.sky.data.model.fields.FeatureCollection
import com.valratec.sky.data.model.layers.Layer
import com.valratec.sky.data.model.missions.Mission
import com.valratec.sky.data.network.ApiService
import com.valratec.sky.drone_control.DroneConnectionListener
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.DroneSpecs
import com.valratec.sky.drone_control.DroneStateUpdatesListener
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.helpers.RemovableCommand
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.helpers.combineWith
import com.valratec.sky.mission_execution.MissionManager
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.ui.missions_patterns.PatternConfig
import com.valratec.sky.utils.PolygonBufferUtil
import com.valratec.sky.utils.TimeUtils

import kotlin.collections.ArrayDeque

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

/**
 * Registered as both drone listeners in init() and unregistered in onCleared(), so DroneManager
 * calls into this object for its whole lifetime.
 */
abstract class MissionPlanViewModel : ViewModel(), DroneConnectionListener,
    DroneStateUpdatesListener {

    abstract fun loadNewMission(patternConfig: PatternConfig? = null)

    abstract fun loadMission(missionId: Long, duplicate: Boolean)

    /**
     * Read by onCleared, undo, save, fly and field-boundary copying, so a subclass must assign it
     * before any of these run.
     */
    abstract var _mission: Mission

    var missionLoadedFromDisk: Boolean = false

    abstract fun onTrashButtonClick()

    /**
     * Runs after the mission polygon has been replaced, as onNextFieldSelected does. It hides the
     * tap-to-mark hint, recalculates the route and refreshes the panel button.
     */
    open fun onLoadPolygonFromFieldEvent(polygon: MyPolygon) {
        showTapToMarkLayout.postValue(false)
        calculateMission()
        updateButtons()
    }

    abstract fun isMissionReadyToFly(): Boolean

    abstract fun isMissionReadyToSave(): Boolean

    abstract fun getCoveredAreaBarText(): String?

    abstract fun calculateMission()

    /**
     * The delay suspends the coroutine, so an overridden init() runs only after all subclass
     * constructors have finished. If the model is cleared within those 50 ms, the coroutine is
     * cancelled and init() never runs.
     */
    init {
        viewModelScope.launch {
            // Run init() shortly after construction
            delay(50)
            init()
        }
    }

    /**
     * Seeds droneConnectionLiveData with the current connection state before attaching the
     * observer, so the first observer call already reflects reality. The observer is attached with
     * observeForever because there is no lifecycle owner here, which is why onCleared must remove
     * it.
     */
    open fun init() {
        Timber.d("init")
        DroneManager.instance.registerDroneConnectionListener(this)
        DroneManager.instance.registerDroneStateUpdatesListener(this)
        droneConnectionLiveData.postValue(isDroneConnected())
        droneConnectionLiveData.observeForever(droneConnectionObserver)
        fetchUserFields()
        fetchFieldsHaveLayers()
    }

    /**
     * Runs on the main dispatcher. Fetch errors are only logged, so the UI simply never receives
     * the ids.
     */
    private fun fetchFieldsHaveLayers() {
        viewModelScope.launch {
            try {
                val fieldsIdsHaveLayers =
                    DefaultDataRepository.instance.layersRepository.fetchFieldsHaveLayersIds()
                // Polls every 100 ms until onMapLoad runs. If the map never loads, the coroutine
                // stays here until viewModelScope is cancelled.
                while (!mapLoaded)
                    delay(100)
                fieldsHaveLayersIdsLiveData.postValue(fieldsIdsHaveLayers)
            } catch (err: Exception) {
                Timber.d(err)
            }
        }
    }

    /**
     * Same wait-for-map pattern as fetchFieldsHaveLayers, but on the IO dispatcher. postValue
     * makes delivery to observers safe from that thread.
     */
    private fun fetchUserFields() {
        Timber.d("fetchUserFields()")
        viewModelScope.launch(Dispatchers.IO) {
            try {
                Timber.d("fetchUserFields() 2")
                val geoJsonFeatureCollection =
                    DefaultDataRepository.instance.getFieldsGeoJson()
                Timber.d("getFieldsGeoJson() success, count=${geoJsonFeatureCollection.features.size}, mapLoaded=$mapLoaded")
                while (!mapLoaded)
                    delay(100)
                Timber.d("mapLoaded")
                fieldGeoJson.postValue(geoJsonFeatureCollection)
                Timber.d("fields fetched ,count=${geoJsonFeatureCollection.features.size}")
            } catch (err: Exception) {
                Timber.e("fetchUserFields() error")
                Timber.e(err)
            }
        }
    }

    /**
     * While picking a field for the polygon, back cancels the pick. It restores the layer state
     * and layer saved by onChooseFieldButtonClick and clears the selection UI. Otherwise it
     * forwards the press as an event for the screen to handle.
     */
    fun onBackPressed() {
        if (selectFieldForPolygon) {
            selectFieldForPolygon = false
            layersState.setNewState(lastStateOfLayers)
            currentSelectedLayer.postValue(lastSelectedLayer)
            nextFieldSelectedButtonVisibility.postValue(false)
            selectFieldLiveData.postValue(null)
            resetFieldSelectionEvent.postValue(Any())
        } else {
            onBackPressed.postValue(Any())
        }
    }

    /**
     * Stays null until the first drone fix arrives. setDroneLocation uses that null as its "first
     * fix" signal.
     */
    private var droneLocation: MyLatLng? = null
    private var mapLoaded = false
    var selectFieldForPolygon = false
    var fieldForPolygon: Feature? = null

    /**
     * Recalculates only on the first fix, and only if the map is already loaded. Example: map
     * loaded and first fix arrives, so calculateMission runs; later fixes skip it. If the first
     * fix arrives before the map loads, no fix ever triggers it, because droneLocation is no
     * longer null.
     */
    private fun setDroneLocation(value: MyLatLng?) {
        if (droneLocation == null && mapLoaded)
            calculateMission()
        droneLocation = value
    }

    val onMissionStartPlayingLiveEvent = SingleLiveEvent<Mission>()

    @JvmField
    var errorMessage = SingleLiveEvent<String>()

    @JvmField
    var drawMapLiveEvent = SingleLiveEvent<Mission>()

    val showTapToMarkLayout = MutableLiveData<Boolean>(true)
    val showTapToMarkPolygon = MutableLiveData<Boolean>(true)
    val showTapToMarkLinear = MutableLiveData<Boolean>(false)
    val showDeletePolygonPointButton = MutableLiveData<Boolean>(false)
    var missionLiveData = MutableLiveData<Mission>()
    /**
     * Only BR.name changes matter, so renaming the mission re-evaluates whether it can be saved.
     */
    val missionNamePropertyListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when (propertyId) {
                BR.name -> {
                    updateButtons()
                }
            }
        }
    }

    val settingsPanelButtonLiveData = MutableLiveData<SettingsPanelButton>()

    /**
     * Four outcomes, both gated on isMissionReadyToSave. Disconnected and ready gives SaveButton;
     * disconnected and not ready gives NoConnectionText; connected and ready gives LetsFlyButton;
     * connected and not ready gives LetsFlyButtonDisabled.
     */
    open fun updateButtons() {
        Timber.d("updateButtons()")
        if (!isDroneConnected()) {
            if (isMissionReadyToSave())
                settingsPanelButtonLiveData.postValue(SettingsPanelButton.SaveButton)
            else
                settingsPanelButtonLiveData.postValue(SettingsPanelButton.NoConnectionText)
        } else {
            if (isMissionReadyToSave())
                settingsPanelButtonLiveData.postValue(SettingsPanelButton.LetsFlyButton)
            else
                settingsPanelButtonLiveData.postValue(SettingsPanelButton.LetsFlyButtonDisabled)
        }
    }

    val droneConnectionLiveData = MutableLiveData<Boolean>(false)
    val coveredAreaBarTextLiveData = MutableLiveData<String?>("")
    /**
     * False for null, empty or whitespace-only text, so the initial "" keeps the bar hidden.
     */
    val coveredAreaBarVisibilty =
        coveredAreaBarTextLiveData.map { it != null && !it.isBlank() }
    val goToPreCheckLiveEvent = SingleLiveEvent<Mission>()
    val showNameDialogEvent = SingleLiveEvent<Any?>()
    val closeKeyboardEvent = SingleLiveEvent<Any?>()
    private val droneConnectionObserver = Observer<Boolean> {
        updateButtons()
    }
    /**
     * The most recent command sits at the end; undo takes from the end.
     */
    val commandsStack = ArrayDeque<RemovableCommand>()

    val showUndoButton = MutableLiveData<Boolean>(false)

    fun updateUndoButton() {
        Timber.d("updateUndoButton() commandsStack.size=${commandsStack.size}")
        showUndoButton.postValue(commandsStack.isNotEmpty())
    }

    /**
     * Undoes the newest command, then removes it. It then refreshes undo visibility and asks the
     * map to redraw the current mission, since undo changes the mission without drawing it.
     */
    fun onUndoButtonClick() {
        if (commandsStack.isEmpty())
            return
        commandsStack.lastOrNull()?.undo()
        commandsStack.removeLast()
        updateUndoButton()
        redrawMap.postValue(_mission)
    }

    protected fun isDroneConnected(): Boolean {
        return DroneManager.instance.drone.isConnected()
    }

    protected val drone: Drone
        get() = DroneManager.instance.drone

    val connectedDroneModel: DroneSpecs?
        get() = DroneManager.instance.drone.droneModel

    /**
     * Mirrors init(): removes both DroneManager registrations, the forever observer and the name
     * callback on _mission.
     */
    override fun onCleared() {
        super.onCleared()
        DroneManager.instance.unregisterDroneConnectionListener(this)
        DroneManager.instance.unregisterDroneStateUpdatesListener(this)
        droneConnectionLiveData.removeObserver(droneConnectionObserver)
        _mission.removeOnPropertyChangedCallback(missionNamePropertyListener)
    }

    /**
     * Writes through missionLiveData's current value, and does nothing if it holds no mission yet.
     * A blank name skips the button refresh.
     */
    fun setMissionName(missionName: String) {
        missionLiveData.value?.name = missionName
        if (!missionName.isBlank())
            updateButtons()
    }

    override fun onDroneConnectionChanged(isConnected: Boolean) {
        Timber.d("droneConnectionChanged() $isConnected")
        droneConnectionLiveData.postValue(isConnected)
    }

    /**
     * Updates without an aircraft location are ignored.
     */
    override fun onDroneStateUpdate(aircraftState: AircraftState) {
        aircraftState.aircraftLocation?.let {
            onDroneLocationUpdate(MyLatLng(it.latitude, it.longitude))
        }
    }

    open fun onDroneLocationUpdate(droneLocation: MyLatLng) {
        droneLocationUpdate.postValue(droneLocation)
        setDroneLocation(droneLocation)
    }

    fun loadDroneState() {
        droneConnectionLiveData.postValue(isDroneConnected())
    }

    /**
     * Leaves the mission's model unchanged when no drone model is known.
     */
    fun setDroneModelToMission() {
        connectedDroneModel?.let {
            _mission.droneModel = it
        }
    }

    /**
     * Saves and announces the updated list right away. The panel then shows MissionSaved for 2
     * seconds before updateButtons restores the normal button.
     */
    fun onSaveMissionClick() {
        DefaultDataRepository.instance.saveMissionPlan(_mission)
        EventBus.getDefault().post(SavedMissionListUpdatedEvent())
        viewModelScope.launch {
            settingsPanelButtonLiveData.postValue(SettingsPanelButton.MissionSaved)
            delay(2000)
            updateButtons()
        }
    }

    /**
     * Order matters here. The plan is saved and announced, MissionManager is reset before the new
     * mission is prepared, the play callback is registered, and only then does the screen go to
     * pre-check. The callback posts _mission as it is when playback starts.
     */
    fun onLetsFlyClick() {
        if (isMissionReadyToFly()) {
            DefaultDataRepository.instance.saveMissionPlan(_mission)
            EventBus.getDefault().post(SavedMissionListUpdatedEvent())
            MissionManager.instance.reset()
            MissionManager.instance.prepareMission(_mission)
            MissionManager.instance.addOnPlayCallback {
                onMissionStartPlayingLiveEvent.postValue(_mission)
            }
            goToPreCheckLiveEvent.postValue(_mission)
        } else {
            errorMessage.postValue("Complete mission planing!!")
            Timber.e("onLetsFlyClick() button click while mission not ready.")
        }
    }

    @JvmField
    var redrawMap = SingleLiveEvent<Mission>()

    /**
     * Reads the subclass's text and posts it; a null or blank text hides the bar.
     */
    fun refreshCoveredAreaBarText() {
        coveredAreaBarTextLiveData.postValue(getCoveredAreaBarText())
        // The planners call this once a route is planned, when the plan may have become ready.
        updateButtons()
    }

    /**
     * Releases the polling loops in both fetches and lets setDroneLocation trigger a
     * recalculation.
     */
    open fun onMapLoad() {
        mapLoaded = true
    }

    /**
     * Layers logic
     */

    val droneLocationUpdate = MutableLiveData<MyLatLng>()
    /**
     * True when either the undo button or the delete-point button is visible; a null value counts
     * as false.
     */
    val showFakeButton =
        showUndoButton.combineWith(showDeletePolygonPointButton) { a, b -> a == true || b == true }
    val zoomMapToPoint: SingleLiveEvent<MyLatLng> = SingleLiveEvent()
    val zoomMapToPolygon: SingleLiveEvent<MyPolygon> = SingleLiveEvent()
    /**
     * Receives all user fields once, after the map has loaded.
     */
    val fieldGeoJson: SingleLiveEvent<FeatureCollection> = SingleLiveEvent()
    val layersState = LayersStateObservables()
    val fieldsHaveLayersIdsLiveData: SingleLiveEvent<List<String>> = SingleLiveEvent()
    val layerDates: SingleLiveEvent<FieldLayerDates> = SingleLiveEvent()
    val currentSelectedLayer = SingleLiveEvent<Layer?>()

    val datesLayerState = DatesLayerState()
    val resetLayersEvent = SingleLiveEvent<Any?>()
    val settingsSlidingPanelAnimateProgress = SingleLiveEvent<Int>()
    val patternConfigLiveData = MutableLiveData<PatternConfig>()
    val chooseFieldButtonVisibility = MutableLiveData<Int>(View.VISIBLE)

    @JvmField
    var onBackPressed = SingleLiveEvent<Any>()

    val resetFieldSelectionEvent = SingleLiveEvent<Any?>()

    val nextFieldSelectedButtonVisibility = MutableLiveData<Boolean>(false)

    val selectFieldLiveData = MutableLiveData<SelectField>()

    /**
     * Maps the selection mode to a translated prompt; null or any other mode gives no title.
     */
    val selectFieldTitleText = selectFieldLiveData.map {
        when (it) {
            SelectField.FOR_POLYGON -> translate("tap_on_field_you_want_to_copy_his_boundaries")
            SelectField.FOR_LAYERS -> translate("tap_on_field_you_want_to_see_his_layers")
            else -> null
        }
    }

    /**
     * Opened/Closed pairs for Ortho, RGB and NDVI toggle into each other. NoSelection goes to
     * FieldSelection, and LayerSelection goes back to NoSelection with a layer reset. Any other
     * state, such as FieldSelection itself, goes to FieldSelection. The resulting state then
     * decides whether field picking for layers is active.
     */
    fun onLayersButtonClick() {
        Timber.d("onLayersButtonClick()")
        when (layersState.currentState) {
            LayersState.NoSelection -> {
                layersState.setNewState(LayersState.FieldSelection)
            }
            LayersState.LayerSelection -> {
                layersState.setNewState(LayersState.NoSelection)
                resetLayersEvent.postValue(Any())
            }
            LayersState.OrthoClosed -> {
                layersState.setNewState(LayersState.OrthoOpened)
            }
            LayersState.RgbClosed -> {
                layersState.setNewState(LayersState.RgbOpened)
            }
            LayersState.NdviClosed -> {
                layersState.setNewState(LayersState.NdviOpened)
            }
            LayersState.OrthoOpened -> {
                layersState.setNewState(LayersState.OrthoClosed)
            }
            LayersState.RgbOpened -> {
                layersState.setNewState(LayersState.RgbClosed)
            }
            LayersState.NdviOpened -> {
                layersState.setNewState(LayersState.NdviClosed)
            }
            else -> {
                layersState.setNewState(LayersState.FieldSelection)
            }
        }
        if (layersState.currentState.fieldSelection) {
            selectFieldLiveData.postValue(SelectField.FOR_LAYERS)
        } else {
            selectFieldLiveData.postValue(null)
        }
    }

    /**
     * Set only by onFieldSelected outside polygon mode, and cleared by onResetLayersClick.
     */
    private var selectedField: Feature? = null

    fun onResetLayersClick() {
        selectedField = null
        layersState.setNewState(LayersState.NoSelection)
        datesLayerState.hideLayout()
        resetLayersEvent.postValue(Any())
    }

    /**
     * The layer state changes even with no field selected. In that case the method returns before
     * downloading dates or showing the dates layout.
     */
    fun onRgbLayerClick() {
        resetFieldSelectionEvent.postValue(Any())
        layersState.setNewState(LayersState.RgbClosed)
        val selectedFieldId = selectedField?.id ?: return
        downloadDates(ApiService.LayerType.RGB.type, selectedFieldId)
        datesLayerState.showLayout()
    }

    fun onNdviClick() {
        resetFieldSelectionEvent.postValue(Any())
        layersState.setNewState(LayersState.NdviClosed)
        val selectedFieldId = selectedField?.id ?: return
        downloadDates(ApiService.LayerType.NDVI.type, selectedFieldId)
        datesLayerState.showLayout()
    }

    fun onOrthoClick() {
        resetFieldSelectionEvent.postValue(Any())
        layersState.setNewState(LayersState.OrthoClosed)
        val selectedFieldId = selectedField?.id ?: return
        downloadDates(ApiService.LayerType.ORTHO.type, selectedFieldId)
        datesLayerState.showLayout()
    }

    /**
     * Dates come back newest first, and the newest is marked selected and downloaded at once.
     * Example: "a" at timestamp 100 and "b" at 300 give the order b, a, and b is loaded. An empty
     * list collapses the panel, shows the no-dates tooltip and clears the layer. A date TimeUtils
     * cannot parse throws at the !!, which drops into the catch and clears the layer for the whole
     * list.
     */
    fun downloadDates(layerType: String, fieldId: String) {
        viewModelScope.launch {
            try {
                val datesList = DefaultDataRepository.instance.layersRepository.fetchDatesOfFieldLayer(
                    layerType,
                    fieldId
                )
                val selectableDates: List<SelectableLayerDate> = datesList.map {
                    val date = TimeUtils.parseLayerDate(it)!!
                    SelectableLayerDate(it, date.time, layerType)
                }.sortedByDescending { it.timestamp }
                if (selectableDates.isNotEmpty()) {
                    selectableDates[0].selected = true
                    downloadLayer(selectableDates[0].date, layerType, fieldId)
                } else {
                    datesLayerState.collapse()
                    datesLayerState.showTooltipNoDates()
                    currentSelectedLayer.postValue(null)
                }
                // Posted even when empty; onCollapseDatesButtonClick relies on that to show the
                // tooltip.
                layerDates.postValue(FieldLayerDates(fieldId, layerType, selectableDates))
                Timber.d(datesList.toString())
            } catch (err: Exception) {
                Timber.e(err)
                currentSelectedLayer.postValue(null)
            }
        }
    }

    /**
     * Takes the layer type and field id from the last dates list posted. If none has been posted,
     * nothing happens.
     */
    fun onNewDateSelected(layerDate: SelectableLayerDate) {
        layerDates.value?.let { fieldLayerDates ->
            downloadLayer(layerDate.date, fieldLayerDates.layerType, fieldLayerDates.fieldId)
        }
    }

    /**
     * Any failure clears the current layer instead of leaving a stale one shown.
     */
    private fun downloadLayer(date: String, layerType: String, fieldId: String) {
        viewModelScope.launch {
            try {
                val layer = DefaultDataRepository.instance.layersRepository.fetchLayer(
                    date,
                    layerType,
                    fieldId,
                )
                Timber.d("downloadLayer(), %s", layer.toString())
                currentSelectedLayer.postValue(layer)
            } catch (err: Exception) {
                Timber.e(err)
                currentSelectedLayer.postValue(null)
            }
        }
    }

    fun onBackFieldSelectionClick() {
        selectFieldLiveData.postValue(null)
        resetFieldSelectionEvent.postValue(Any())
        layersState.setNewState(LayersState.NoSelection)
    }

    /**
     * In polygon mode the tap only stores the candidate and shows the confirm button. Otherwise it
     * picks the field for layers and moves to LayerSelection, where the layer type is chosen.
     */
    fun onFieldSelected(field: Feature) {
        if (selectFieldForPolygon) {
            fieldForPolygon = field
            nextFieldSelectedButtonVisibility.postValue(true)
        } else {
            selectFieldLiveData.postValue(null)
            selectedField = field
            layersState.setNewState(LayersState.LayerSelection)
        }
    }

    /**
     * An empty dates list only shows the tooltip. A missing list (null) falls through and toggles
     * the panel like a non-empty one.
     */
    fun onCollapseDatesButtonClick() {
        val layerDates = layerDates.value
        if (layerDates?.layerDatesList?.isEmpty() == true) {
            datesLayerState.showTooltipNoDates()
            return
        }
        if (datesLayerState.layersDatesVisibility.value == true)
            datesLayerState.collapse()
        else
            datesLayerState.expand()
    }

    /**
     * Captured at construction, and overwritten by onChooseFieldButtonClick before each polygon
     * pick.
     */
    var lastStateOfLayers: LayersState = layersState.currentState
    var lastSelectedLayer: Layer? = currentSelectedLayer.value


    /**
     * Snapshots the layer state and shown layer so back or confirm can restore them. It then hides
     * the layer while fields are being picked.
     */
    fun onChooseFieldButtonClick() {
        selectFieldForPolygon = true
        lastStateOfLayers = layersState.currentState
        lastSelectedLayer = currentSelectedLayer.value
        currentSelectedLayer.postValue(null)
        selectFieldLiveData.postValue(SelectField.FOR_POLYGON)
    }

    /**
     * Does nothing unless a polygon pick is active and a field has been tapped. It restores the
     * layer UI first, then replaces the mission polygon with the field boundary.
     */
    fun onNextFieldSelected() {
        if (selectFieldForPolygon && fieldForPolygon != null) {
            layersState.setNewState(lastStateOfLayers)
            currentSelectedLayer.postValue(lastSelectedLayer)
            nextFieldSelectedButtonVisibility.postValue(false)
            selectFieldLiveData.postValue(null)
            resetFieldSelectionEvent.postValue(Any())
            // Only the first ring, the outer boundary in GeoJSON, is used, so any holes are
            // ignored. Positions are [longitude, latitude], so the two are swapped to build
            // MyLatLng.
            val polygon = fieldForPolygon!!.geometry.coordinates[0] as List<List<Number>>
            val points = polygon.map {
                MyLatLng(it[1].toDouble(), it[0].toDouble())
            }.let { it.take(it.size - 1) } // drop the closing point of the ring
            // The boundary points are passed through makeBuffer2 with a distance of -5.0 before
            // being used as the mission polygon.
            val buffer = PolygonBufferUtil().makeBuffer2(
                MyPolygon(points),
                -5.0
            )
            _mission.polygon.points = buffer.points
            onLoadPolygonFromFieldEvent(_mission.polygon)
            // Clearing both fields ends polygon mode, so later field taps go back to the layers
            // flow.
            fieldForPolygon = null
            selectFieldForPolygon = false
        }
    }

}
