/*
 * Feeds a find-my-drone screen with the phone's position, the drone's ground position and heading,
 * and a distance label built from both. The phone position is polled once a second. The drone
 * position comes from live state updates, or from the last stored state in FindMyDroneManager when
 * the drone is not connected. Init registers with EventBus, DroneManager's connection and state
 * listeners, and the video state callback, and onCleared removes each of these. Screen state is
 * exposed as a StateFlow read straight from FindMyDroneManager.
 */
package com.valratec.sky.ui.findmydrone

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valratec.sky.MyApplication
import com.valratec.sky.data.DefaultDataRepository
import com.valratec.sky.data.FindMyDroneManager
import com.valratec.sky.data.FindMyDroneState
import com.valratec.sky.data.FindMyDroneVideoState
import com.valratec.sky.data.FindMyDroneVideoStateListener
import com.valratec.sky.data.model.events.AreaUnitChangedByServer
import com.valratec.sky.data.prefs.AreaUnit
import com.valratec.sky.data.prefs.VideoInfo
import com.valratec.sky.data.translate
import com.valratec.sky.drone_control.DroneConnectionListener
import com.valratec.sky.drone_control.DroneManager
import com.valratec.sky.drone_control.DroneStateUpdatesListener
import com.valratec.sky.drone_control.drone.Drone
import com.valratec.sky.helpers.SingleLiveEvent
import com.valratec.sky.helpers.combineWith
import com.valratec.sky.mission_execution.data.AircraftState
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.flight.DroneLocation
import com.valratec.sky.utils.GpsUtils
import com.valratec.sky.utils.MapUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class FindMyDroneViewModel : ViewModel(), DroneConnectionListener, DroneStateUpdatesListener {

    /**
     * Filled once from the repository at startup, then replaced whenever the server reports a new
     * unit.
     */
    val areaUnitLiveData = SingleLiveEvent<AreaUnit>()

    // Drone screen
    val deviceLocationLiveData = MutableLiveData<Location?>()
    val droneLocationLiveData = MutableLiveData<DroneLocation?>()
    var isDroneConnected: Boolean = false
        /**
         * The backing field is read before it is overwritten, so it still holds the old value.
         * That lets a true-to-false change trigger the fallback; assigning first would make the
         * two values always equal.
         */
        private set(value) {
            isDroneConnectedLiveData.postValue(value)

            val wasConnected = field
            // connection lost: fall back to the last known drone position
            if (wasConnected && !value) {
                showLastDroneLocation()
            }

            field = value
        }

    private val drone: Drone get() = DroneManager.instance.drone

    val findMyDroneScreenLiveData = MutableLiveData<FindMyDroneScreen>()

    val fmdVideoStateLiveData = MutableLiveData<FindMyDroneVideoState>()

    /**
     * Recomputed when either source changes. MapUtils.distance is labelled as metres, so 1234.5
     * shows as 1.23 km, while 1000 or 850 stay in metres as 1000.0 m and 850.0 m, because only
     * values strictly above 1000 switch units.
     */
    val droneDistanceText = deviceLocationLiveData.combineWith(droneLocationLiveData) { deviceLocation, droneLocation ->
        if (deviceLocation == null || droneLocation == null || !droneLocation.location.isValid) return@combineWith translate("distance_to_drone", "-", "")

        val from = MyLatLng(deviceLocation.latitude, deviceLocation.longitude)
        val to = droneLocation.location
        val distance = MapUtils.distance(from, to)

        return@combineWith if (distance > 1000) {
            translate("distance_to_drone", "%.2f".format(distance / 1000), "km")
        } else {
            translate("distance_to_drone", "%.1f".format(distance), "m")
        }
    }

    val lastVideoInfoLiveData = MutableLiveData<VideoInfo?>()

    private fun showLastDroneLocation() {
        // Reads the flow's current value once, without collecting. When it is null, nothing is
        // posted and the previous drone location stays.
        val lastValidState = FindMyDroneManager.instance.lastDroneStateFlow.value
        Timber.d("showLastDroneLocation() lastValidState=%s", lastValidState)
        if (lastValidState != null) {
            droneLocationLiveData.postValue(DroneLocation(lastValidState.aircraftLocation.groundLocation, lastValidState.aircraftHeadDirection))
        }
    }

    private fun setNewScreen(screen: FindMyDroneScreen) {
        findMyDroneScreenLiveData.postValue(screen)
    }

    fun toggleScreen() {
        Timber.d("toggleScreen()")
    }

    val noGpsLastLocation = MutableLiveData<AircraftState?>()

    val isDroneConnectedLiveData = MutableLiveData<Boolean>()

    init {
        viewModelScope.launch {
            val areaUnit = DefaultDataRepository.instance.getAreaUnit()
            areaUnitLiveData.postValue(areaUnit)
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Permission and location services are checked only once, at creation. If either is off,
        // the loop never starts and the phone position stays empty for this ViewModel's lifetime.
        viewModelScope.launch {
            if (!GpsUtils.iLocationPermissionEnable(MyApplication.getInstance()))
                return@launch

            if (!GpsUtils.isLocationEnabled(MyApplication.getInstance()))
                return@launch

            // Stops when viewModelScope is cancelled on clear. A null fix is still posted, which
            // switches the distance label to the placeholder.
            while (isActive) {
                val location = GpsUtils.getLocation(MyApplication.getInstance())
                deviceLocationLiveData.postValue(location)
                delay(1000)
            }

        }

        DroneManager.instance.registerDroneConnectionListener(this)
        DroneManager.instance.registerDroneStateUpdatesListener(this)
        // Only one callback slot exists, so this replaces any listener set before. onCleared
        // resets it to null.
        FindMyDroneManager.instance.findMyDroneVideoStateListener = FindMyDroneVideoStateListener { fmdVideoStateLiveData.postValue(it) }

        viewModelScope.launch {
            delay(100) // wait 0.1 sec before reading the connection state

            // The field starts false, so the setter's lost-connection branch cannot fire on this
            // first read. That is why the not-connected case calls the fallback explicitly below.
            isDroneConnected = drone.isConnected()
            isDroneConnectedLiveData.postValue(isDroneConnected)
            if (!isDroneConnected) {
                showLastDroneLocation()
            }
        }
    }


    val findMyDroneStateFlow: StateFlow<FindMyDroneState>
        get() = FindMyDroneManager.instance.findMyDroneStateFlow

    /**
     * Delivered on the main thread, yet postValue still defers the update to the next main-loop
     * pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AreaUnitChangedByServer?) {
        if (event == null) return

        areaUnitLiveData.postValue(event.newAreaUnit)
    }

    /**
     * Undoes every registration made in init, so the singletons stop calling into a cleared
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)


        DroneManager.instance.unregisterDroneConnectionListener(this)
        DroneManager.instance.unregisterDroneStateUpdatesListener(this)

        FindMyDroneManager.instance.findMyDroneVideoStateListener = null
    }

    // DroneStateUpdatesListener
    override fun onDroneStateUpdate(aircraftState: AircraftState) {
        // Invalid positions are dropped, so the last valid position stays on screen.
        if (aircraftState.aircraftLocation.groundLocation.isValid)
            droneLocationLiveData.postValue(DroneLocation(aircraftState.aircraftLocation.groundLocation, aircraftState.aircraftHeadDirection))
    }

    // DroneConnectionListener
    override fun onDroneConnectionChanged(isConnected: Boolean) {
        // The connection flag is re-read from the drone rather than taken from the isConnected
        // argument.
        isDroneConnected = drone.isConnected()
    }
}
