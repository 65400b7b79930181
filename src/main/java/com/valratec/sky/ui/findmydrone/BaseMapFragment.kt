package com.valratec.sky.ui.findmydrone

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.mapbox.mapboxsdk.maps.MapView

/**
 * A fragment that shows a map (find my drone, the planners). Its view calls mapView.onCreate; the rest of the map
 * view's lifecycle is forwarded from the fragment's here.
 */
abstract class BaseMapFragment : Fragment() {

    abstract val mapView: MapView

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStop() {
        mapView.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (view != null) mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onDestroyView() {
        mapView.onDestroy()
        super.onDestroyView()
    }
}
