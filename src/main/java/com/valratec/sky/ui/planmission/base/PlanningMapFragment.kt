package com.valratec.sky.ui.planmission.base

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.mapbox.mapboxsdk.maps.MapView
import com.valratec.sky.helpers.hide
import com.valratec.sky.maps.FieldLayerMap
import com.valratec.sky.maps.FieldSelectionStateOptions
import com.valratec.sky.maps.RasterLayersMap
import com.valratec.sky.ui.findmydrone.BaseMapFragment
import com.valratec.sky.utils.dpToPx

/**
 * The map of a planning screen. It shows the user's fields and a field's imagery as the view model
 * asks, hands a tapped field back while one is to be chosen, and tells the view model once the map
 * is ready; the subclass builds its map and draws the plan, and may show a hint over the map.
 */
abstract class PlanningMapFragment<M> : BaseMapFragment() where M : FieldLayerMap, M : RasterLayersMap {

    protected val planMissionViewModel: MissionPlanViewModel
        get() = (requireActivity() as PlanMissionActivity).planMissionViewModel

    override lateinit var mapView: MapView
    protected lateinit var map: M
    protected lateinit var hintTextView: TextView

    /** Builds the map on mapView; once it is initialised, the subclass calls onMapReady. */
    abstract fun initMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mapView = MapView(requireContext())
        mapView.onCreate(savedInstanceState)
        hintTextView = TextView(requireContext()).apply {
            setBackgroundColor(Color.argb(204, 38, 50, 56))
            setTextColor(Color.WHITE)
            setPadding(16, 16, 16, 16)
            hide()
        }
        return FrameLayout(requireContext()).apply {
            addView(mapView)
            addView(hintTextView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            ).apply { bottomMargin = 160.dpToPx() })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initMap()
    }

    protected fun onMapReady() {
        val viewModel = planMissionViewModel
        viewModel.fieldGeoJson.observe(viewLifecycleOwner) { map.drawFields(it) }
        viewModel.fieldsHaveLayersIdsLiveData.observe(viewLifecycleOwner) { map.setFieldsHaveLayersIds(it) }
        viewModel.selectFieldLiveData.observe(viewLifecycleOwner) { selectField ->
            if (selectField == null) map.disableFieldSelectionState()
            else map.enableFieldSelectionState(FieldSelectionStateOptions(selectField == SelectField.FOR_LAYERS)) {
                viewModel.onFieldSelected(it)
            }
        }
        viewModel.resetFieldSelectionEvent.observe(viewLifecycleOwner) { map.resetFieldSelection() }
        viewModel.currentSelectedLayer.observe(viewLifecycleOwner) { layer ->
            if (layer == null) map.resetRasterLayer() else map.showLayer(layer)
        }
        viewModel.resetLayersEvent.observe(viewLifecycleOwner) { map.resetRasterLayer() }
        viewModel.onMapLoad()
    }
}
