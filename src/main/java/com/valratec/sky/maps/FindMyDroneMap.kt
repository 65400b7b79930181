/*
 * Shows a drone's position, the device's position, a dashed link between them, a flight path and
 * an optional georeferenced image on a Mapbox satellite map. initMap loads the map and its style
 * asynchronously. Until the style callback finishes, each of updateDroneLocation,
 * updateDeviceLocation, drawPath, zoomToPoint and initRgbLayer wraps itself in a Runnable and
 * queues it in waitingTasks; the queue is replayed in call order once isMapInitialized becomes
 * true. Drone and device positions are kept in fields, so an update to either one redraws the
 * dashed line from both. Pan, rotate and scale gestures stamp userMoveMapTime, which zoomToPoint
 * reads so that automatic camera moves hold off for 10 seconds after the user touches the map.
 */
package com.valratec.sky.maps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.valratec.sky.R
import com.valratec.sky.data.LocalCache
import com.valratec.sky.models.MyLatLng
import com.valratec.sky.ui.findmydrone.CanvasUtil
import com.valratec.sky.utils.MapUtils
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.geometry.LatLngQuad
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.offline.OfflineManager
import com.mapbox.mapboxsdk.plugins.annotation.Symbol
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconRotate
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineDasharray
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineJoin
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth
import com.mapbox.mapboxsdk.style.layers.PropertyFactory.textAllowOverlap
import com.mapbox.mapboxsdk.style.layers.RasterLayer
import com.mapbox.mapboxsdk.style.layers.SymbolLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import com.mapbox.mapboxsdk.style.sources.ImageSource
import com.mapbox.mapboxsdk.style.sources.Source
import timber.log.Timber

/**
 * If mapView is null, initMap never reaches getMapAsync, so isMapInitialized stays false and every
 * queued update waits forever.
 */
class FindMyDroneMap(private val context: Context, private val mapView: MapView?) {

    /**
     * These lateinit fields are set inside initMap's style callback. Any member that reads them
     * without the isMapInitialized guard (zoomToFitPoints, resetMap) must only run after that
     * callback.
     */
    private lateinit var mapboxMap: MapboxMap
    private lateinit var symbolManager: SymbolManager
    private lateinit var style: Style
    private var isMapInitialized = false
    // Time of the last user gesture on the map; auto-zoom is paused for a while after it
    var userMoveMapTime: Long = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the deferred calls made before the style loaded. After the replay the list is replaced
     * with a new one rather than cleared.
     */
    private var waitingTasks: MutableList<Runnable> = mutableListOf()

    private var middlePlusSymbolsList: MutableList<PlusSymbol> = mutableListOf()
    private var linearPointsSymbolsList: MutableList<Symbol> = mutableListOf()
    private var selectedLinearPoint: Symbol? = null

    private lateinit var pathLineSource: GeoJsonSource

    // drone icon
    private lateinit var droneSymbolSource: GeoJsonSource
    private lateinit var droneLayer: SymbolLayer

    // dashed line
    private lateinit var dashedLineSource: GeoJsonSource
    /**
     * These hold the last valid positions, or null when the latest update was missing or invalid.
     * drawDashedLine reads both.
     */
    private var droneLocation: MyLatLng? = null
    private var deviceLocation: MyLatLng? = null
    /**
     * Stays null until the first initRgbLayer. When it is non-null, a raster layer and an image
     * source are on the style and must be removed before a replacement is added.
     */
    private var rasterLayerSource: Source? = null
    private lateinit var offlineManager: OfflineManager
    private lateinit var rasterLayer: RasterLayer

    fun interface MapInitCompleteCallback {
        fun onMapInitComplete()
    }

    /**
     * Requests the map and, when it is ready, sets the camera, loads the style and then builds
     * icons, symbols, layers and listeners in an order the later steps depend on. It calls
     * completionCallback and finally replays queued updates.
     */
    fun initMap(completionCallback: MapInitCompleteCallback) {
        offlineManager = OfflineManager.getInstance(context)
        mapView?.getMapAsync { mapboxMapInner ->
            Timber.d("onMapReady()")

            mapboxMap = mapboxMapInner

            // The camera starts on the cached device location at zoom 17 before any style is
            // loaded.
            mapboxMapInner.cameraPosition = CameraPosition.Builder()
                .target(LocalCache.getInstance().deviceLocation.locationMapbox)
                .zoom(17.0).build()

            mapboxMap.setStyle("mapbox://styles/mapbox/satellite-streets-v11") { loadedMapStyle: Style ->
                val settings = mapboxMap.uiSettings
                settings.isCompassEnabled = false

                // The style is stored first because every init helper below reads this.style
                // rather than its argument.
                this.style = loadedMapStyle
                enableLocationComponent(loadedMapStyle)
                // Icons are registered before any layer or symbol names them, so the drone layer
                // can resolve its image as soon as it is added.
                initStyleIcons(style)

                // The `!!` cannot fail here, because this callback only runs after getMapAsync was
                // called on a non-null mapView.
                symbolManager = SymbolManager(mapView!!, mapboxMap, style)
                initSymbolManager(symbolManager)
                // The dashed layer is added before its source, so it draws nothing until a source
                // with the matching id exists.
                initDashedLinesLayer()

                // Map clicks closer than 500 ms to the previous one are ignored
                var symbolClickedTime = System.currentTimeMillis()
                // Returning true consumes the click. Example: the previous accepted click was at
                // 600 ms and a new click comes at 1000 ms; 400 is not above 500, so the click
                // returns false. Because the timestamp starts when the listener is set up, clicks
                // in the first 500 ms after the style loads are also ignored.
                mapboxMap.addOnMapClickListener { point: LatLng ->
                    if (System.currentTimeMillis() - symbolClickedTime > 500) {
                        onMapClick(point)
                        symbolClickedTime = System.currentTimeMillis()
                        true
                    } else {
                        false
                    }
                }
                mapboxMap.addOnFlingListener { }
                mapboxMap.addOnCameraMoveListener { }

                mapboxMapInner.addOnMoveListener(object : MapboxMap.OnMoveListener {
                    override fun onMove(p0: MoveGestureDetector) {
                        // Any drag refreshes the timestamp, so zoomToPoint's 10-second hold-off
                        // restarts with each movement, not just at the start of the gesture.
                        userMoveMapTime = System.currentTimeMillis()
                    }

                    override fun onMoveBegin(p0: MoveGestureDetector) {
                    }

                    override fun onMoveEnd(p0: MoveGestureDetector) {
                    }
                })
                mapboxMapInner.addOnRotateListener(object : MapboxMap.OnRotateListener {
                    override fun onRotate(p0: RotateGestureDetector) {
                        userMoveMapTime = System.currentTimeMillis()
                    }

                    override fun onRotateBegin(p0: RotateGestureDetector) {
                    }

                    override fun onRotateEnd(p0: RotateGestureDetector) {
                    }
                })
                mapboxMapInner.addOnScaleListener(object : MapboxMap.OnScaleListener {
                    override fun onScale(p0: StandardScaleGestureDetector) {
                        userMoveMapTime = System.currentTimeMillis()
                    }

                    override fun onScaleBegin(p0: StandardScaleGestureDetector) {
                    }

                    override fun onScaleEnd(p0: StandardScaleGestureDetector) {
                    }
                })

                // path line
                initPathLineLayer()
                pathLineSource = initPathLineSource()

                // droneLayer
                droneLayer = initDroneSymbolLayer()
                droneSymbolSource = initDroneSymbolSource()

                // The callback runs while isMapInitialized is still false. Any update it makes is
                // therefore queued and replayed right after, together with earlier calls.
                completionCallback.onMapInitComplete()

                isMapInitialized = true
                // The replays run here, in call order, before any later update. isMapInitialized
                // is already true, so each task draws directly instead of queuing itself again.
                waitingTasks.forEach { it.run() }
                // A new list is assigned rather than cleared, so a Runnable that queued into the
                // old list during the replay would be dropped. None can queue, though, since the
                // flag is already true.
                waitingTasks = mutableListOf()

            }

        }
        // A load failure is only logged. The style callback never runs, so isMapInitialized stays
        // false and queued work is never replayed.
        mapView?.addOnDidFailLoadingMapListener { errorMessage: String ->
            Timber.e("onDidFailLoadingMap(): %s", errorMessage)
        }
    }

    /**
     * Inserting the raster directly below the drone layer puts the image above the dashed line and
     * the path, but under the drone icon.
     */
    private fun initRasterLayer() {
        rasterLayer = RasterLayer(RASTER_LAYER, RASTER_LAYER_SOURCE)
        style.addLayerBelow(rasterLayer, "DRONE_LAYER_ID")
    }

    /**
     * Places bitmap on the map with its corners at llq. Each call replaces any earlier image.
     */
    fun initRgbLayer(bitmap: Bitmap, llq: LatLngQuad) {
        if (!isMapInitialized) {
            waitingTasks.add(Runnable {
                initRgbLayer(bitmap, llq)
            })
            return
        }
        rasterLayerSource?.let {
            // The layer is removed before its source, because Mapbox will not remove a source that
            // a layer still uses.
            style.removeLayer(rasterLayer)
            style.removeSource(it)
        }
        // The new layer refers to RASTER_LAYER_SOURCE by id. It starts rendering once the
        // ImageSource below is added under that id.
        initRasterLayer()
        val source = ImageSource(RASTER_LAYER_SOURCE, llq, bitmap)
        rasterLayerSource = source
        style.addSource(source)
    }

    private fun initDroneSymbolLayer(): SymbolLayer {
        val drone = SymbolLayer("DRONE_LAYER_ID", "DRONE_SOURCE_ID")
        drone.setProperties(
            iconAllowOverlap(true),
            textAllowOverlap(true),
            iconImage(MapIcon.DRONE_IMAGE.iconName)
        )
        style.addLayer(drone)
        return drone
    }

    private fun initDroneSymbolSource(): GeoJsonSource {
        val source = GeoJsonSource("DRONE_SOURCE_ID")
        style.addSource(source)
        // An empty collection means no drone is drawn until updateDroneLocation supplies a valid
        // point.
        source.setGeoJson(FeatureCollection.fromFeatures(listOf()))
        return source
    }

    /**
     * Shows the drone as a point when location is valid; otherwise it clears the point. It picks
     * the plain icon or the rotated heading icon, then redraws the dashed line against the device.
     */
    fun updateDroneLocation(location: MyLatLng?, heading: Float? = null) {
        if (!isMapInitialized) {
            waitingTasks.add(Runnable {
                updateDroneLocation(location, heading)
            })
            return
        }
        val feature = if (location != null && location.isValid()) {
            droneLocation = location
            FeatureCollection.fromFeatures(
                listOf(Feature.fromGeometry(location.locationMapbox.toPoint()))
            )
        } else {
            droneLocation = null
            FeatureCollection.fromFeatures(listOf())
        }

        // Only null is checked here, not validity, so an invalid location with a heading switches
        // to the heading icon even though no point is drawn.
        if (location != null && heading != null) {
            val bearing = mapboxMap.cameraPosition.bearing
            // Point icons rotate relative to the screen, so the map bearing is subtracted to keep
            // the arrow on true heading. Example: heading 90° with the map rotated to bearing 30°
            // gives a rotation of 60°.
            droneLayer.setProperties(
                iconAllowOverlap(true),
                textAllowOverlap(true),
                iconImage(MapIcon.DRONE_IMAGE_HEADING.iconName),
                iconRotate(heading - bearing.toFloat())
            )
        } else {
            droneLayer.setProperties(
                iconAllowOverlap(true),
                textAllowOverlap(true),
                iconImage(MapIcon.DRONE_IMAGE.iconName),
            )
        }
        droneSymbolSource.setGeoJson(feature)
        drawDashedLine()
    }

    fun updateDeviceLocation(location: MyLatLng?) {
        if (!isMapInitialized) {
            waitingTasks.add(Runnable {
                updateDeviceLocation(location)
            })
            return
        }
        // An invalid or null location clears the stored device position, which makes
        // drawDashedLine draw an empty line.
        deviceLocation = if (location == null || !location.isValid()) {
            null
        } else {
            location
        }
        drawDashedLine()
    }

    // dashed line layer methods
    private fun initDashedLinesLayer() {
        // Create and add a dashed line layer to the map
        style.addLayer(
            LineLayer("dashed_line_layer", "dashed_line_source")
                .withProperties(
                    iconAllowOverlap(false),
                    lineCap(Property.LINE_CAP_ROUND),
                    lineJoin(Property.LINE_JOIN_ROUND),
                    lineWidth(3f), // Set the width of the line
                    lineDasharray(arrayOf(0.5f, 2.5f)), // Set the dash pattern for the dashes
                    lineColor("#4DC771") // Set the color of the dashes
                )
        )

        // The source starts with a LineString that has no coordinates, so nothing is drawn until
        // both positions are known.
        dashedLineSource = GeoJsonSource(
            "dashed_line_source",
            FeatureCollection.fromFeatures(
                arrayOf(Feature.fromGeometry(LineString.fromLngLats(listOf())))
            )
        )
        style.addSource(dashedLineSource)
    }

    private fun onMapClick(point: LatLng) {

    }

    private fun initSymbolManager(symbolManager: SymbolManager) {
        // Set non-data-driven properties
        symbolManager.iconAllowOverlap = false
    }


    private fun createNewLinearPointSymbol(point: LatLng): Symbol {
        return symbolManager.create(
            SymbolOptions()
                .withLatLng(point)
                .withIconImage(MapIcon.POINT_NORMAL.iconName)
                .withDraggable(true)
        )
    }

    private fun redrawLayers() {
        drawDashedLine()
    }

    @SuppressLint("MissingPermission")
    private fun enableLocationComponent(loadedMapStyle: Style) {
        val locationComponentActivationOptions =
            LocationComponentActivationOptions.builder(context, loadedMapStyle).build()
        val locationComponent = mapboxMap.locationComponent
        locationComponent.activateLocationComponent(locationComponentActivationOptions)
        locationComponent.isLocationComponentEnabled = true
        locationComponent.cameraMode = CameraMode.TRACKING
        locationComponent.renderMode = RenderMode.NORMAL
    }

    private fun LatLng.toPoint(): Point {
        // GeoJSON points take longitude first, the reverse of LatLng's order.
        return Point.fromLngLat(longitude, latitude)
    }

    private fun MyLatLng.toPoint(): Point {
        return Point.fromLngLat(longitude, latitude)
    }

    private fun LatLng.toMyLatLng(): MyLatLng {
        return MyLatLng(latitude, longitude)
    }

    /**
     * Decodes each MapIcon resource and registers it under its iconName. Layers and symbols then
     * refer to the image only by that name.
     */
    private fun initStyleIcons(style: Style) {
        // Add the marker images to map
        MapIcon.values().forEach {
            val icon = BitmapFactory.decodeResource(context.resources, it.iconRes)
            style.addImage(it.iconName, icon)
        }
    }

    /**
     * Builds a two-point line from device to drone when both are set and valid. Otherwise it sets
     * an empty LineString, which erases the previous line.
     */
    private fun drawDashedLine() {
        val coordinates = mutableListOf<MyLatLng>()
        droneLocation?.let { location ->
            deviceLocation?.let { deviceLocation ->
                if (location.isValid() && deviceLocation.isValid()) {
                    coordinates.add(deviceLocation)
                    coordinates.add(location)
                }
            }
        }

        val points = coordinates.map { it.toPoint() }
        dashedLineSource.setGeoJson(
            FeatureCollection.fromFeature(
                Feature.fromGeometry(
                    LineString.fromLngLats(points)
                )
            )
        )
    }

    /**
     * Only symbols owned by symbolManager are deleted; the drone, path, dashed and raster layers
     * are left as they are. No isMapInitialized guard is used, so this relies on initMap having
     * finished.
     */
    fun resetMap() {
        symbolManager.deleteAll()
        middlePlusSymbolsList = mutableListOf<PlusSymbol>()
        linearPointsSymbolsList = mutableListOf<Symbol>()
        selectedLinearPoint = null
    }

    private fun initPathLineLayer() {
        val pathLine = LineLayer("PATH_LINE_LAYER_ID", "PATH_LINE_SOURCE_ID")
        pathLine.setProperties(
            lineColor(context.getColor(R.color.white)),
            lineWidth(2f),
            lineJoin(Property.LINE_JOIN_ROUND)
        )
        style.addLayer(pathLine)
    }

    private fun initPathLineSource(): GeoJsonSource {
        val source = GeoJsonSource(
            "PATH_LINE_SOURCE_ID",
            FeatureCollection.fromFeatures(arrayOf<Feature>())
        )
        style.addSource(source)
        return source
    }

    /**
     * Eases the camera over 1000 ms to fit all points with 200 px padding. It isn't queued before
     * init, and Mapbox's bounds builder rejects lists with fewer than two points.
     */
    fun zoomToFitPoints(pointsList: List<MyLatLng>) {
        val boundsBuilder = LatLngBounds.Builder()
        for (point in pointsList) {
            boundsBuilder.include(MapUtils.convertToMapboxLatLng(point))
        }
        val bounds = boundsBuilder.build()
        mapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200), 1000)
    }

    /**
     * Moves to point at zoom 16 over 500 ms unless the user gestured within the last 10 s.
     * Example: a gesture at 0 ms and a call at 7000 ms does nothing; a call at 12000 ms moves.
     */
    fun zoomToPoint(point: MyLatLng) {
        if (!isMapInitialized) {
            waitingTasks.add(Runnable {
                zoomToPoint(point)
            })
            return
        }
        if (System.currentTimeMillis() - userMoveMapTime > 10000) {
            mapboxMap.easeCamera(
                CameraUpdateFactory.newLatLngZoom(CanvasUtil.toMapbox(point), 16.0),
                500
            )
        }
    }

    fun drawPath(line: List<MyLatLng>){
        if (!isMapInitialized) {
            waitingTasks.add(Runnable {
                drawPath(line)
            })
            return
        }

        // Each call replaces the whole path. An empty list yields a LineString with no
        // coordinates, which draws nothing.
        val points = line.map { it.locationMapbox.toPoint() }
        val features = arrayOf(Feature.fromGeometry(LineString.fromLngLats(points)))
        pathLineSource.setGeoJson(FeatureCollection.fromFeatures(features))
    }

}
