/*
 * Drives a Mapbox map view on which the user builds an ordered line of points, and on which a
 * flown path, polygons, fields, raster layers and a drone marker are also drawn. initMap loads a
 * satellite style and, inside the style callback, creates the layers, sources and SymbolManager
 * that the other methods write to, so those methods depend on initialization having finished; only
 * drawPath queues itself until then. A map click appends a point symbol, and a non-draggable plus
 * symbol sits at the midpoint of each consecutive pair; clicking a plus turns it into a new point
 * at that spot. The point list and the plus list are kept in step on every add, remove and drag,
 * the dashed line is rebuilt from the point list, and listeners get the changed point together
 * with the full updated list.
 */
package com.valratec.sky.maps

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.view.View
import com.valratec.sky.R
import com.valratec.sky.data.LocalCache
import com.valratec.sky.models.LineSegment
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.models.MyPolygon
import com.valratec.sky.utils.MapUtils
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.layers.CircleLayer
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import timber.log.Timber

/**
 * Each layer ID is paired with the source ID it reads from; the same IDs are used when the source
 * is created, so a layer and its source must keep matching strings.
 */
private const val START_POINT_LAYER_ID = "START_POINT_LAYER"
private const val START_POINT_SOURCE_ID = "START_POINT_SOURCE"

private const val END_POINT_LAYER_ID = "END_POINT_LAYER"
private const val END_POINT_SOURCE_ID = "END_POINT_SOURCE"

private const val DRONE_LAYER_ID = "DRONE_LAYER_ID"
private const val DRONE_SOURCE_ID = "DRONE_SOURCE_ID"

private const val polygonFillLayerId = "POLYGON_FILL_LAYER_ID"
private const val polygonSourceId = "POLYGON_SOURCE_ID"

private const val PATH_LINE_LAYER_ID = "PATH_LINE_LAYER_ID"
private const val PATH_LINE_SOURCE_ID = "PATH_LINE_SOURCE_ID"

class LinearPatternMap(
    private val context: Context,
    private val mapView: MapView?,
) : FieldLayerMap, RasterLayersMap {

    /**
     * Told only when a drag of a line point ends, with the final position and the whole point list
     * in order.
     */
    var linearMapDragListener: LinearMapDragListener? = null

    /**
     * Receives the dragged point's final position and the full point list in line order.
     */
    interface LinearMapDragListener {
        fun onLinearPointDragFinished(point: MyLatLng, updatedLinearList: List<MyLatLng>)
    }

    /**
     * Receives changes to the point line; add and remove callbacks pass the full point list in
     * line order, while select and unselect pass only the clicked point.
     */
    interface LinearMapListener {
        fun onLinearPointAdded(point: MyLatLng, updatedLinearList: List<MyLatLng>)
        fun onLinearPointRemoved(point: MyLatLng, updatedLinearList: List<MyLatLng>)
        fun onLinearPointSelected(point: MyLatLng)
        fun onLinearPointUnselected(point: MyLatLng)
    }

    /**
     * Called once from inside the style-loaded callback, after all layers and sources exist.
     */
    interface MapInitCompleteCallback {
        fun onMapInitComplete()
    }

    private lateinit var mapboxMap: MapboxMap
    private lateinit var offlineManager: OfflineManager
    /**
     * When true, map clicks go to field hit-testing instead of adding line points.
     */
    var fieldSelection = false
    var fieldSelectedListener: FieldSelectedListener? = null

    /**
     * Holds drawPath calls made before the map finished loading; they are replayed in call order
     * and then dropped.
     */
    private var waitingTasks = mutableListOf<Runnable>()
    /**
     * Set only after all layers exist and the completion callback has returned; drawPath checks it
     * to decide whether to queue.
     */
    private var isMapInitialized: Boolean = false

    /**
     * Nothing here runs synchronously beyond the visibility change; all map setup happens in the
     * async callbacks. If mapView is null the method returns early, the completion callback never
     * fires and the lateinit fields stay unset.
     */
    fun initMap(completionCallback: MapInitCompleteCallback) {
        offlineManager = OfflineManager.getInstance(context)

        mapView ?: return

        mapView.visibility = View.VISIBLE

        // The camera starts at the cached device location at zoom 17 before the style loads.
        mapView.getMapAsync { mapBoxMap ->
            mapboxMap = mapBoxMap
            Timber.d("onMapReady()")

            mapBoxMap.cameraPosition = CameraPosition.Builder()
                .target(LocalCache.getInstance().getDeviceLocation().locationMapbox)
                .zoom(17.0).build()

            val styleUrl = "mapbox://styles/mapbox/satellite-streets-v11"
            // Everything that needs the style is created in this callback; Style is kept so later
            // layer and source calls can reach it.
            mapBoxMap.setStyle(styleUrl) { loadedMapStyle: Style ->
                val uiSettings = mapBoxMap.uiSettings
                uiSettings.isCompassEnabled = false
                style = loadedMapStyle

                // Activating the location component sets the camera to follow the device position.
                enableLocationComponent(style)

                fieldsLayer = FieldsLayer(context, style, mapboxMap)
                rasterLayers = RasterLayers(context, style, mapboxMap)

                // Icons must be registered before any symbol or symbol layer refers to them by
                // name.
                initStyleIcons(style)

                symbolManager = SymbolManager(mapView, mapBoxMap, style)
                // The manager's click and drag listeners are what detect clicks on point and plus
                // symbols.
                initSymbolManager(symbolManager)

                initDashedLinesLayer()

                // A symbol click also reaches this map listener, so the symbol handler stamps
                // symbolClickedTime and map clicks within 500 ms of it are ignored. Example: a
                // plus clicked at t=1000 and the map click at t=1200 gives 200 ms, so no extra
                // point is appended.
                mapboxMap.addOnMapClickListener { point ->
                    Timber.d("fieldSelection=$fieldSelection")
                    // In field selection mode the click is always consumed, even when no field was
                    // hit.
                    if (fieldSelection) {
                        val selectedField = fieldsLayer.handleClickOnField(point)
                        Timber.d("selectedField=$selectedField")
                        if (selectedField != null) {
                            Timber.d(selectedField.toString())
                            fieldSelectedListener?.onFieldSelected(selectedField)
                        }
                        true
                    } else {
                        val currentTimestamp = System.currentTimeMillis()
                        val timeElapsed = currentTimestamp - symbolClickedTime
                        val timeIsPassedEnoughAfterClickOnSymbol = timeElapsed > 500L
                        if (timeIsPassedEnoughAfterClickOnSymbol) {
                            onMapClick(point)
                            true
                        } else false
                    }
                }

                // Sources and layers are created in this order, with the start and end circles
                // added last.
                initPolygonFillLayer()
                fillPolygonSource = initFillPolygonSource()

                initPathLineLayer()
                pathLineSource = initPathLineSource()

                droneLayer = initDroneSymbolLayer()
                droneSymbolSource = initDroneSymbolSource()

                initStartAndEndPointsLayers()

                // The callback runs before isMapInitialized is set. A drawPath call made from
                // inside it is therefore queued, and it then runs once this callback returns.
                completionCallback.onMapInitComplete()

                isMapInitialized = true
                // The replays run here, in call order, before any later update. isMapInitialized
                // is already true, so drawPath draws instead of queuing again.
                waitingTasks.forEach { it.run() }
                waitingTasks = mutableListOf()
            }
        }

        mapView.addOnDidFailLoadingMapListener { errorMessage ->
            Timber.e("onDidFailLoadingMap(): %s", errorMessage)
        }
    }

    /**
     * Start and end markers are two separate sources so drawPath can place or clear each one
     * alone.
     */
    private fun initStartAndEndPointsLayers() {
        startPointSource = GeoJsonSource(START_POINT_SOURCE_ID)
        style.addSource(startPointSource)

        val startPointLayer: Layer = CircleLayer(START_POINT_LAYER_ID, START_POINT_SOURCE_ID).withProperties(
            PropertyFactory.iconAllowOverlap(false),
            PropertyFactory.circleRadius(6f),
            PropertyFactory.circleStrokeColor("#ffffff"),
            PropertyFactory.circleStrokeWidth(1.5f),
            PropertyFactory.circleColor("#4DC871"),
        )

        style.addLayer(startPointLayer)

        endPointSource = GeoJsonSource(END_POINT_SOURCE_ID)
        style.addSource(endPointSource)

        val endPointLayer: Layer = CircleLayer(END_POINT_LAYER_ID, END_POINT_SOURCE_ID).withProperties(
            PropertyFactory.iconAllowOverlap(false),
            PropertyFactory.circleRadius(6f),
            PropertyFactory.circleStrokeColor("#ffffff"),
            PropertyFactory.circleStrokeWidth(1.5f),
            PropertyFactory.circleColor("#FF5959"),
        )

        style.addLayer(endPointLayer)
    }

    private lateinit var fieldsLayer: FieldsLayer
    private lateinit var rasterLayers: RasterLayers

    private lateinit var style: Style

    private val handler = Handler(Looper.getMainLooper())
    private lateinit var symbolManager: SymbolManager

    /**
     * Point symbols in line order; this order is what the dashed line follows and what listeners
     * receive.
     */
    private var linearPointsSymbolsList: MutableList<Symbol> = java.util.ArrayList()

    /**
     * One entry for each consecutive pair of points, each holding its own symbol and the point
     * symbols on either side.
     */
    private var middlePlusSymbolsList: MutableList<PlusSymbol> = java.util.ArrayList()

    /**
     * The point shown with the drag icon; null when nothing is selected.
     */
    private var selectedLinearPoint: Symbol? = null

    private val onSymbolDragListener: OnSymbolDragListener = SymbolDragListener()

    inner class SymbolDragListener : OnSymbolDragListener {
        override fun onAnnotationDragStarted(annotation: Symbol) {
            isLinearPointSymbol(annotation)
        }

        // While dragging, the dashed line is rebuilt from the symbols' current positions and the
        // pluses next to the dragged point get new midpoints.
        override fun onAnnotationDrag(annotation: Symbol) {
            redrawLayers()

            if (isLinearPointSymbol(annotation)) {
                onLinearPointDragged(annotation)
            }
        }

        override fun onAnnotationDragFinished(annotation: Symbol) {
            if (isLinearPointSymbol(annotation)) {
                onLinearPointDragged(annotation)
                // SymbolManager.update ends a drag in progress and calls back here, so the pluses'
                // new midpoints are sent to the map once the plugin has let go of the symbol.
                handler.post { middlePlusSymbolsList.forEach { symbolManager.update(it.symbol) } }

                linearMapDragListener?.onLinearPointDragFinished(point = annotation.latLng.toMyLatLng(),
                    updatedLinearList = linearPointsSymbolsList.map { it.latLng.toMyLatLng() })
            }
        }
    }

    private val onSymbolClickListener: OnSymbolClickListener = SymbolClickListener()

    /**
     * Starts at construction time, so a map click in the first 500 ms after construction is also
     * ignored.
     */
    var symbolClickedTime: Long = System.currentTimeMillis()

    inner class SymbolClickListener : OnSymbolClickListener {
        // A symbol is checked against both lists; it can be a point, a plus, or neither.
        override fun onAnnotationClick(symbol: Symbol) {
            symbolClickedTime = System.currentTimeMillis()

            if (isLinearPointSymbol(symbol)) {
                onLinearPointSymbolClick(symbol)
            }

            // Turning a plus into a point: the new point goes at the index of the plus's "to"
            // point, i.e. between its two ends. Example: points [A,B,C] with plus B-C; C sits at
            // index 2, so new D gives [A,B,D,C] and onLinearPointAdded then creates pluses B-D and
            // D-C.
            if (isPlusSymbol(symbol)) {
                val selectedPlusSymbol =
                    middlePlusSymbolsList.firstOrNull { symbol.id == it.symbol.id }

                val positionInList = linearPointsSymbolsList.indexOf(selectedPlusSymbol!!.to)

                symbolManager.delete(selectedPlusSymbol.symbol)
                middlePlusSymbolsList.remove(selectedPlusSymbol)
                val newLinearPointSymbol = createNewLinearPointSymbol(symbol.latLng)
                linearPointsSymbolsList.add(positionInList, newLinearPointSymbol)

                onLinearPointAdded(newLinearPointSymbol)
            }
        }
    }

    /**
     * Stores the listener and flips the map click mode before FieldsLayer applies the options.
     */
    override fun enableFieldSelectionState(
        options: FieldSelectionStateOptions,
        fieldSelectedListener: FieldSelectedListener
    ) {
        Timber.d("enableFieldSelectionState(options=$options)")

        this.fieldSelectedListener = fieldSelectedListener
        this.fieldSelection = true
        fieldsLayer.enableFieldSelectionState(options)
    }

    /**
     * Clears the listener so later field clicks report to no one and map clicks add points again.
     */
    override fun disableFieldSelectionState() {
        fieldSelectedListener = null
        fieldSelection = false
        fieldsLayer.disableFieldSelectionState()
    }

    override fun isFieldSelectionState(): Boolean {
        return fieldSelection
    }

    override fun resetFieldSelection() {
        fieldsLayer.resetFieldSelection()
    }

    override fun resetRasterLayer() {
        rasterLayers.reset()
    }

    override fun setFieldsHaveLayersIds(fieldsHaveLayersIds: List<String>) {
        fieldsLayer.setFieldsHaveLayers(fieldsHaveLayersIds)
    }

    override fun showLayer(layer: com.valratec.sky.data.model.layers.Layer) {
        rasterLayers.showLayer(layer)
    }

    private lateinit var droneLayer: SymbolLayer
    private lateinit var droneSymbolSource: GeoJsonSource

    private lateinit var startPointSource: GeoJsonSource

    private lateinit var endPointSource: GeoJsonSource

    /**
     * Needs style set first; the layer shows the drone icon from its source and may overlap other
     * symbols.
     */
    private fun initDroneSymbolLayer(): SymbolLayer {
        return SymbolLayer(DRONE_LAYER_ID, DRONE_SOURCE_ID).apply{
            setProperties(PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.textAllowOverlap(true),
                PropertyFactory.iconImage(MapIcon.DRONE_IMAGE.iconName)
            )

            style.addLayer(this)
        }
    }

    /**
     * Starts with an empty collection so no drone icon appears until the first valid location
     * arrives.
     */
    private fun initDroneSymbolSource(): GeoJsonSource {
        return GeoJsonSource(DRONE_SOURCE_ID).apply{
            style.addSource(this)

            val droneFeatureCollection = FeatureCollection.fromFeatures(emptyList<Feature>())

            setGeoJson(droneFeatureCollection)
        }
    }

    /**
     * Each call replaces the whole source with a single point; an invalid location leaves the
     * previous marker where it was.
     */
    fun updateDroneLocation(
        location: MyLatLng,
        heading: Float? = null,
    ) {
        if (!location.isValid()) return

        val latLng = location.locationMapbox
        val list = listOf(Feature.fromGeometry(latLng.toPoint()));
        val droneFeatureCollection = FeatureCollection.fromFeatures(list);

        droneSymbolSource.setGeoJson(droneFeatureCollection)
    }

    private val DASHED_LINES_LAYER_ID = "dashed_line_layer"
    private val DASHED_LINES_SOURCE_ID = "dashed_line_source"
    private lateinit var dashedLineSource: GeoJsonSource

    /**
     * lineDasharray is measured in line widths, so at width 3 the dash is about 1.5 px and the gap
     * about 7.5 px; round caps turn the short dashes into dots.
     */
    private fun initDashedLinesLayer() {
        val layer: Layer = LineLayer(DASHED_LINES_LAYER_ID, DASHED_LINES_SOURCE_ID).withProperties(
            PropertyFactory.iconAllowOverlap(false),
            PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
            PropertyFactory.lineWidth(3F),
            PropertyFactory.lineDasharray(arrayOf(0.5f, 2.5f)),
            PropertyFactory.lineColor("#ffffff")
        )

        style.addLayer(layer)

        // The source starts with one empty LineString feature, so the layer draws nothing until
        // drawDashedLine fills it.
        dashedLineSource = GeoJsonSource(
            DASHED_LINES_SOURCE_ID,
            FeatureCollection.fromFeatures(
                arrayOf(
                    Feature.fromGeometry(
                        LineString.fromLngLats(emptyList<Point>())
                    )
                )
            )
        )

        style.addSource(dashedLineSource)
    }

    private fun initSymbolManager(symbolManager: SymbolManager) {
        symbolManager.iconAllowOverlap = false
        symbolManager.addClickListener(this.onSymbolClickListener)
        symbolManager.addDragListener(this.onSymbolDragListener)
    }

    private fun onMapClick(point: LatLng) {
        addPointToLinearLine(point)
    }

    /**
     * New points always go on the end of the line; inserting in the middle is done only through
     * plus symbols.
     */
    private fun addPointToLinearLine(point: LatLng) {
        val symbol: Symbol = createNewLinearPointSymbol(point)
        linearPointsSymbolsList.add(symbol)

        onLinearPointAdded(symbol)
    }

    private fun createNewLinearPointSymbol(point: LatLng): Symbol {
        val symbolOptions = SymbolOptions()
            .withLatLng(point)
            .withIconImage(MapIcon.POINT_NORMAL.iconName)
            .withDraggable(true)

        return symbolManager.create(symbolOptions)
    }

    /**
     * Keeps one plus per consecutive pair after a point is added. With one point there is no pair,
     * so the listener is told and the method returns without redrawing. An appended point needs
     * only a plus to its predecessor. A point inserted in the middle needs two pluses, one to each
     * neighbour, because the click handler has already deleted the plus that spanned that gap.
     * Index 0 never reaches the else branch: appends land at the last index and plus inserts land
     * at index one or higher.
     */
    private fun onLinearPointAdded(symbol: Symbol) {
        when {
            linearPointsSymbolsList.size < 2 -> {
                linearMapListener?.onLinearPointAdded(point = symbol.latLng.toMyLatLng(),
                    updatedLinearList = linearPointsSymbolsList.map { it.latLng.toMyLatLng() })
                return

            }
            else -> {
                val currentPointListIndex = linearPointsSymbolsList.indexOf(symbol)
                if (currentPointListIndex == linearPointsSymbolsList.size - 1) {
                    val plusSymbolBetweenTwoPoints: PlusSymbol =
                        createPlusSymbolBetweenTwoPoints(linearPointsSymbolsList[currentPointListIndex - 1],
                            linearPointsSymbolsList[currentPointListIndex])
                    middlePlusSymbolsList.add(plusSymbolBetweenTwoPoints)
                } else {
                    val neededGapToInsertInsteadOfCurrentGap =
                        createPlusSymbolBetweenTwoPoints(
                            linearPointsSymbolsList[currentPointListIndex - 1],
                            linearPointsSymbolsList[currentPointListIndex])
                    val newGapAfterCurrentGap =
                        createPlusSymbolBetweenTwoPoints(
                            linearPointsSymbolsList[currentPointListIndex],
                            linearPointsSymbolsList[currentPointListIndex + 1])

                    middlePlusSymbolsList.add(neededGapToInsertInsteadOfCurrentGap)
                    middlePlusSymbolsList.add(newGapAfterCurrentGap)
                }
            }
        }

        redrawLayers()

        linearMapListener?.onLinearPointAdded(point = symbol.latLng.toMyLatLng(),
            updatedLinearList = linearPointsSymbolsList.map { it.latLng.toMyLatLng() })
    }

    /**
     * Matches by exact LatLng equality and takes the first match; with no match nothing changes
     * and no listener is called.
     */
    fun removePoint(point: MyLatLng) {
        val symbol = linearPointsSymbolsList.firstOrNull { it.latLng == point.locationMapbox }
            ?: return

        symbolManager.delete(symbol)
        linearPointsSymbolsList.remove(symbol)

        onLinearPointRemoved(symbol)
    }

    /**
     * An inner point has two pluses attached and an end point has one. For two, a new plus bridges
     * the outer neighbours, chosen by which of the two entries ends at the removed point, since
     * list order is not fixed. Example: removing B from [A,B,C] finds A-B and B-C and creates A-C.
     * All attached pluses are then deleted from the map and the list.
     */
    private fun onLinearPointRemoved(symbol: Symbol) {
        val gapsConnectedToSymbol = middlePlusSymbolsList
            .filter { it.from == symbol || it.to == symbol }

        when {
            gapsConnectedToSymbol.size == 2 -> {
                when {
                    gapsConnectedToSymbol[0].to == symbol -> {
                        val newPlus =
                            createPlusSymbolBetweenTwoPoints(gapsConnectedToSymbol[0].from,
                                gapsConnectedToSymbol[1].to)

                        middlePlusSymbolsList.add(newPlus)
                    }
                    gapsConnectedToSymbol[1].to == symbol -> {
                        val newPlus =
                            createPlusSymbolBetweenTwoPoints(gapsConnectedToSymbol[1].from,
                                gapsConnectedToSymbol[0].to)

                        middlePlusSymbolsList.add(newPlus)
                    }
                }
            }
            else -> {
            }
        }

        gapsConnectedToSymbol.forEach { symbolManager.delete(it.symbol) }
        middlePlusSymbolsList.removeAll(gapsConnectedToSymbol)

        redrawLayers()

        linearMapListener?.onLinearPointRemoved(point = symbol.latLng.toMyLatLng(),
            updatedLinearList = linearPointsSymbolsList.map { it.latLng.toMyLatLng() })
    }

    /**
     * Moves only the pluses whose "from" or "to" is the dragged symbol, matched by ID, to the
     * midpoint between their other end and the symbol's current position. Example: dragging B
     * moves plus A-B to the middle of A and the new B. Only the Symbol objects change here;
     * nothing is sent to the manager.
     */
    fun onLinearPointDragged(symbol: Symbol) {
        middlePlusSymbolsList.forEach {
            val draggedSymbolLatLng: LatLng = symbol.latLng

            if (it.from.id == symbol.id) {
                val latLng1: MyLatLng = draggedSymbolLatLng.toMyLatLng()
                val latLng2: MyLatLng = it.to.latLng.toMyLatLng()
                val line: LineSegment = LineSegment(latLng1, latLng2)

                val middlePoint = line.middlePoint

                it.symbol.latLng = middlePoint.locationMapbox
            } else if (it.to.id == symbol.id) {
                val latLng1: MyLatLng = it.from.latLng.toMyLatLng()
                val latLng2: MyLatLng = draggedSymbolLatLng.toMyLatLng()
                val line: LineSegment = LineSegment(latLng1, latLng2)
                val middlePoint = line.middlePoint

                it.symbol.latLng = middlePoint.locationMapbox
            }
        }
    }

    /**
     * Only the dashed line comes from derived state; the symbols are drawn by the SymbolManager.
     */
    private fun redrawLayers() {
        drawDashedLine()
    }

    var linearMapListener: LinearMapListener? = null

    /**
     * The plus icon sits at the segment midpoint, offset by 0.3 on each axis, and cannot be
     * dragged, so it can only be clicked.
     */
    private fun createPlusSymbolBetweenTwoPoints(
        from: Symbol,
        to: Symbol,
    ): PlusSymbol {
        val latLng1: MyLatLng = from.latLng.toMyLatLng()
        val latLng2: MyLatLng = to.latLng.toMyLatLng()
        val line: LineSegment = LineSegment(latLng1, latLng2)
        val middlePoint: MyLatLng = line.middlePoint

        val symbolOptions = SymbolOptions()
            .withLatLng(middlePoint.locationMapbox)
            .withIconImage(MapIcon.POLYGON_PLUS.iconName)
            .withIconOffset(arrayOf(0.3f, 0.3f))
            .withDraggable(false)

        val symbol = symbolManager.create(symbolOptions)

        return PlusSymbol(symbol = symbol, from = from, to = to)
    }

    /**
     * Uses the loaded style passed in, since it runs inside the style callback.
     */
    private fun enableLocationComponent(loadedMapStyle: Style) {
        val locationComponent = mapboxMap.locationComponent

        val activationOptions = LocationComponentActivationOptions.builder(context, loadedMapStyle)
            .build()

        locationComponent.activateLocationComponent(activationOptions)

        locationComponent.isLocationComponentEnabled = true

        locationComponent.cameraMode = CameraMode.TRACKING

        locationComponent.renderMode = RenderMode.NORMAL
    }

    private fun isLinearPointSymbol(symbol: Symbol): Boolean {
        return linearPointsSymbolsList.any { symbol.id == it.id }
    }

    private fun isPlusSymbol(symbol: Symbol): Boolean {
        return middlePlusSymbolsList.any { symbol.id == it.symbol.id }
    }

    /**
     * Clicking the selected point unselects it; clicking another one first resets every point's
     * icon to normal, so at most one point shows the drag icon. The final update sends the clicked
     * symbol's new icon in both cases.
     */
    private fun onLinearPointSymbolClick(symbol: Symbol) {
        if (selectedLinearPoint?.id == symbol.id) {
            symbol.iconImage = MapIcon.POINT_NORMAL.iconName
            selectedLinearPoint = null

            linearMapListener?.onLinearPointUnselected(point = symbol.latLng.toMyLatLng())

        } else {
            linearPointsSymbolsList.forEach {
                it.iconImage = MapIcon.POINT_NORMAL.iconName
                symbolManager.update(it)
            }

            symbol.iconImage = MapIcon.POINT_DRAG.iconName
            selectedLinearPoint = symbol

            linearMapListener?.onLinearPointSelected(point = symbol.latLng.toMyLatLng())
        }

        symbolManager.update(symbol)
    }

    /**
     * GeoJSON points take longitude first, the reverse of LatLng order.
     */
    private fun LatLng.toPoint(): Point {
        return Point.fromLngLat(this.longitude, this.latitude)
    }

    private fun LatLng.toMyLatLng(): MyLatLng {
        return MyLatLng(this.latitude, this.longitude)
    }

    /**
     * Every MapIcon value gets a bitmap registered under its iconName.
     */
    private fun initStyleIcons(style: Style) {
        for (mapIcon in MapIcon.values()) {
            val bitmap = BitmapFactory.decodeResource(context.resources, mapIcon.iconRes)
            style.addImage(mapIcon.iconName, bitmap)
        }
    }

    /**
     * Rebuilds the whole line from the points' current positions; with fewer than two points the
     * LineString has too few coordinates to draw.
     */
    private fun drawDashedLine() {
        val points = linearPointsSymbolsList.map { it.latLng.toPoint() }

        dashedLineSource.setGeoJson(
            FeatureCollection.fromFeature(
                Feature.fromGeometry(
                    LineString.fromLngLats(points)
                )
            )
        )
    }

    /**
     * Eases the camera over one second to the bounding box of all the given points, keeping 200
     * pixels of padding on each side.
     */
    fun zoomToFitPoints(pointsList: List<MyLatLng>) {
        val boundsBuilder = LatLngBounds.Builder()
        pointsList.forEach { boundsBuilder.include(MapUtils.convertToMapboxLatLng(it)) }
        val pointsBounds = boundsBuilder.build()

        val padding = 200 // Padding in pixels

        val durationMs = 1000;
        mapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(pointsBounds, padding), durationMs)
    }

    /**
     * Deletes every symbol in the manager, points and pluses alike, and starts both lists empty;
     * no listener is called and the dashed line source is not touched.
     */
    fun resetMap() {
        symbolManager.deleteAll()
        middlePlusSymbolsList = java.util.ArrayList()
        linearPointsSymbolsList = java.util.ArrayList()
        selectedLinearPoint = null
    }

    /**
     * Builds the point symbols in list order, then pairs each point with the one before it.
     * Example: [A,B,C] gives pairs (A,B) and (B,C), so two pluses; n points give n-1 pluses, and
     * zero or one give none. No listener is called.
     */
    fun loadNewLinearPoints(linearPointsList: List<MyLatLng>, draggable: Boolean) {
        linearPointsSymbolsList = linearPointsList.map {
            createNewLinearPointSymbol(it.locationMapbox).apply { isDraggable = draggable }
        }.toMutableList()

        var previousPoint: Symbol? = null
        middlePlusSymbolsList = linearPointsSymbolsList
            .fold(mutableListOf<Pair<Symbol, Symbol>>()) { list, point ->
                if (previousPoint != null) {
                    list.add(previousPoint!! to point)
                }

                previousPoint = point
                list
            }
            .map { createPlusSymbolBetweenTwoPoints(it.first, it.second) }
            .toMutableList()

        redrawLayers()
    }

    private lateinit var fillPolygonSource: GeoJsonSource

    private lateinit var pathLineSource: GeoJsonSource

    /**
     * Polygons with three or fewer points are dropped; each kept ring is closed by repeating its
     * first point, because GeoJSON polygon rings must begin and end on the same position. Example:
     * four points become a five-position ring.
     */
    fun drawPolygons(polygons: List<MyPolygon>) {
        val polygons = polygons.filter { it.points.size > 3 }
        val pointsForPolygon = polygons
            .map {
                val l = it.points.map { it.locationMapbox.toPoint() }.toMutableList()
                l.add(it.points[0].locationMapbox.toPoint())
                l
            }

        val features = pointsForPolygon
            .map { Polygon.fromLngLats(listOf(it)) }
            .map { Feature.fromGeometry(it) }

        fillPolygonSource.setGeoJson(FeatureCollection.fromFeatures(features))
    }

    private fun initPathLineLayer() {
        val layer = LineLayer(PATH_LINE_LAYER_ID, PATH_LINE_SOURCE_ID)
        layer.setProperties(
            PropertyFactory.lineColor(context.getColor(R.color.white)),
            PropertyFactory.lineWidth(2f),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
        )
        style.addLayer(layer)
    }

    private fun initPathLineSource(): GeoJsonSource {
        val features = FeatureCollection.fromFeatures(emptyArray<Feature>())
        val source = GeoJsonSource(PATH_LINE_SOURCE_ID, features)
        style.addSource(source)
        return source
    }

    private fun initFillPolygonSource(): GeoJsonSource {
        val features = FeatureCollection.fromFeatures(emptyArray<Feature>())
        val source = GeoJsonSource(polygonSourceId, features)
        style.addSource(source)
        return source
    }

    /**
     * Adds the fill and a border line that both read from the polygon source, the border added
     * after the fill.
     */
    private fun initPolygonFillLayer() {
        val layer = FillLayer(polygonFillLayerId, polygonSourceId)
        layer.setProperties(
            PropertyFactory.fillOpacity(0.3f),
            PropertyFactory.fillColor(context.getColor(R.color.polygon_fill))
        )
        style.addLayer(layer)

        val borderLayer = LineLayer(polygonSourceId, polygonSourceId)
        borderLayer.setProperties(
            PropertyFactory.lineColor(context.getColor(R.color.polygon_border)),
            PropertyFactory.lineWidth(2f),
            PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)
        )
        style.addLayer(borderLayer)
    }

    /**
     * Before initialization the call is queued and replayed with the same list. The path line
     * always takes the whole list; start and end circles appear only with two or more points,
     * otherwise both are cleared.
     */
    fun drawPath(line: List<MyLatLng>) {
        if (!isMapInitialized) {
            waitingTasks.add(Runnable { drawPath(line) })
            return
        }

        val pathPoints = line.map { it.locationMapbox.toPoint() }
        val pathLines = FeatureCollection.fromFeatures(
            arrayOf(
                Feature.fromGeometry(
                    LineString.fromLngLats(
                        pathPoints)))
        )
        pathLineSource.setGeoJson(pathLines)

        if (line.size >= 2) {
            val startPoint = line.firstOrNull()!!.locationMapbox.toPoint()
            val endPoint = line.last().locationMapbox.toPoint()
            startPointSource.setGeoJson(Feature.fromGeometry(startPoint))
            endPointSource.setGeoJson(Feature.fromGeometry(endPoint))
        } else {
            startPointSource.setGeoJson(FeatureCollection.fromFeatures(listOf<Feature>()))
            endPointSource.setGeoJson(FeatureCollection.fromFeatures(listOf<Feature>()))
        }
    }

    /**
     * Passed straight to FieldsLayer, which holds the field features.
     */
    override fun drawFields(fields: com.valratec.sky.data.model.fields.FeatureCollection) {
        fieldsLayer.drawFields(fields)
    }
}
