/*
 * Shows a map screen whose drone and device markers and distance label follow LiveData from a
 * ViewModel shared with the host activity. onCreateView inflates the binding, hands the MapView to
 * FindMyDroneMap, starts a wait for the FPV widget to be measured, and then registers the
 * observers. map has to be assigned before initListeners runs, because the observers call it.
 */
package com.valratec.sky.ui.findmydrone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.valratec.sky.databinding.FragmentFmdConnected1Binding
import com.valratec.sky.maps.FindMyDroneMap
import com.valratec.sky.models.MyLatLng
import com.mapbox.mapboxsdk.maps.MapView
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class FMDConnected1Fragment : BaseMapFragment() {

    lateinit var binding: FragmentFmdConnected1Binding
    private lateinit var map: FindMyDroneMap
    val findMyDroneViewModel: FindMyDroneViewModel by activityViewModels()

    companion object {
        @JvmStatic
        fun newInstance() = FMDConnected1Fragment()
    }

    /**
     * Hands the bound MapView to BaseMapFragment, so it is only valid after onCreateView has
     * assigned binding.
     */
    override val mapView: MapView
        get() = binding.mapView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFmdConnected1Binding.inflate(inflater, container, false)
        binding.findMyDroneViewModel = findMyDroneViewModel
        // Lets data-binding expressions that read the ViewModel's LiveData refresh and stop with
        // the view, not the fragment.
        binding.lifecycleOwner = viewLifecycleOwner

        // The Mapbox MapView must receive onCreate before FindMyDroneMap starts using it.
        binding.mapView.onCreate(savedInstanceState)
        map = FindMyDroneMap(requireContext(), binding.mapView)
        map.initMap(object : FindMyDroneMap.MapInitCompleteCallback {
            override fun onMapInitComplete() {
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // The block restarts each time the view re-enters RESUMED, so the wait repeats after
            // every resume.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Poll until the FPV widget has been measured, giving up after 10 attempts
                if (!isActive) return@repeatOnLifecycle
                delay(100)
                var attempts = 0
                while (
                    binding.fpvWidget.measuredWidth <= 0 || binding.fpvWidget.measuredHeight <= 0
                ) {
                    // With the first delay, the wait lasts at most about 1.1 s, which is 11 delays
                    // of 100 ms.
                    if (++attempts > 10) return@repeatOnLifecycle
                    if (!isActive) return@repeatOnLifecycle
                    delay(100)
                }
            }
        }

        initListeners()

        return binding.root
    }

    private fun initListeners() {
        // Both this observer and noGpsLastLocation move the drone marker, so whichever emits last
        // sets its position.
        findMyDroneViewModel.droneLocationLiveData.observe(viewLifecycleOwner) {
            map.updateDroneLocation(it?.location, it?.heading?.toFloat())
        }
        findMyDroneViewModel.noGpsLastLocation.observe(viewLifecycleOwner) {
            if (it != null && it.aircraftLocation.groundLocation.isValid()) {
                map.updateDroneLocation(it.aircraftLocation.groundLocation)
            }
        }
        findMyDroneViewModel.deviceLocationLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                map.updateDeviceLocation(MyLatLng(it.latitude, it.longitude))
            } else {
                // Passes null on to the map, not leaving the previous device position in place.
                map.updateDeviceLocation(null)
            }
        }
        findMyDroneViewModel.droneDistanceText.observe(viewLifecycleOwner) {
            binding.distanceToDrone.text = it
        }
    }
}
