/*
 * Shows the drone's and the device's positions on a map, driven by the activity-scoped
 * FindMyDroneViewModel. onCreateView builds the binding and the map first, then registers
 * observers that push each LiveData update into the map or the text views. When the drone
 * disconnects, the last valid state held by FindMyDroneManager supplies the battery level and the
 * last known position and time.
 */
package com.valratec.sky.ui.findmydrone

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.valratec.sky.data.FindMyDroneManager
import com.valratec.sky.data.translate
import com.valratec.sky.databinding.FragmentFmdConnected2Binding
import com.valratec.sky.helpers.hide
import com.valratec.sky.helpers.show
import com.valratec.sky.maps.FindMyDroneMap
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.flight.DroneLocation
import com.valratec.sky.utils.TimeUtils
import com.mapbox.mapboxsdk.maps.MapView
import timber.log.Timber

class FMDConnected2Fragment : BaseMapFragment() {

    /**
     * Reads the lateinit binding, so accessing it before onCreateView has run throws.
     */
    override val mapView: MapView
        get() = binding.mapView
    private lateinit var binding: FragmentFmdConnected2Binding
    private lateinit var map: FindMyDroneMap
    val findMyDroneViewModel: FindMyDroneViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFmdConnected2Binding.inflate(inflater, container, false)
        binding.mapView.onCreate(savedInstanceState)
        // Created before initListeners because every observer writes to the map.
        map = FindMyDroneMap(requireContext(), binding.mapView)
        map.initMap {
            // Map is ready
        }
        initListeners()
        return binding.root
    }

    private fun initListeners() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed, and
        // a fresh set is added each time the view is recreated.
        findMyDroneViewModel.droneLocationLiveData.observe(viewLifecycleOwner) { location: DroneLocation? ->
            map.updateDroneLocation(location?.location, location?.heading?.toFloat())
            // Only valid fixes move the camera, so a null or invalid location leaves the current
            // view in place.
            if (location != null && location.location.isValid()) {
                map.zoomToPoint(location.location)
            }
        }
        findMyDroneViewModel.isDroneConnectedLiveData.observe(viewLifecycleOwner) { connected ->
            if (connected) {
                binding.lastLocation.hide()
                binding.lastLocationTime.hide()
            } else {
                Timber.d("Disconnected 123")
                // This value is read once per disconnect. Later changes to the flow do not refresh
                // these views until isDroneConnectedLiveData emits again.
                val lastValidState = FindMyDroneManager.instance.lastDroneStateFlow.value
                Timber.d("lastValidState=%s", lastValidState)
                if (lastValidState != null && lastValidState.aircraftLocation.groundLocation.isValid()) {
                    // A missing battery level is shown as 0 percent.
                    Timber.d("batteryLevelPercent=%s", lastValidState.batteryLevelPercent ?: 0)
                    binding.batteryWidget.onBatteryPercentageChange(
                        lastValidState.batteryLevelPercent ?: 0
                    )
                    binding.lastLocation.text =
                        "last_location".translate(lastValidState.aircraftLocation.groundLocation.latitude, lastValidState.aircraftLocation.groundLocation.longitude)
                    binding.lastLocationTime.text =
                        "last_location_time".translate(TimeUtils.timestampToReadableTime(lastValidState.timeInMillis))
                    binding.lastLocation.show()
                    binding.lastLocationTime.show()
                } else {
                    binding.lastLocation.hide()
                    binding.lastLocationTime.hide()
                }
            }
        }
        findMyDroneViewModel.deviceLocationLiveData.observe(viewLifecycleOwner) { location: Location? ->
            if (location != null) {
                map.updateDeviceLocation(MyLatLng(location.latitude, location.longitude))
            } else {
                // A null device fix is forwarded as null rather than skipped.
                map.updateDeviceLocation(null)
            }
        }
        findMyDroneViewModel.droneDistanceText.observe(viewLifecycleOwner) { text: String? ->
            binding.distanceToDrone.text = text
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): FMDConnected2Fragment {
            return FMDConnected2Fragment()
        }
    }
}
