/*
 * Wraps a MapView and the Mapbox offline manager behind the app's map interfaces. initMap loads
 * the style, registers the icons, builds the field and raster helpers and the plan's sources and
 * layers, and then calls back. After that, each load, set or update method replaces the features
 * of one GeoJSON source. Vertex edits copy the current polygon's points, change the copy and pass
 * it through loadPolygon, which redraws the outline and the vertex symbols. An offline download
 * turns an on-screen frame into bounds, stores JSON metadata with the region and adds the saved
 * region to the static list.
 */
package com.valratec.sky.maps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.valratec.sky.R;
import com.valratec.sky.models.MyLatLng;
import com.valratec.sky.models.MyOfflineRegion;
import com.valratec.sky.models.MyPolygon;
import com.valratec.sky.utils.MapUtils;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The Mapbox map of the planning, flight and offline-region screens, and the offline regions
 * themselves. The drawing calls need the style, so they are made from onMapInitComplete on. The
 * offline region list is shared by every instance: the list screen fetches it once, and regions
 * added here join it. Under the plan it shows the user's fields and a field's imagery. Once
 * editPolygon has given it listeners, the polygon is drawn by hand: a tap on the map adds a vertex
 * at the end of the outline, a tap on a vertex selects it (or unselects the selected one), dragging a
 * vertex moves it, and removeVertex takes one out; each change is reported to the listeners.
 */
public class MyMapBox implements Map, OfflineMap, FieldLayerMap, RasterLayersMap {

  /**
   * The same style is used for the map and for offline region definitions, so the downloaded tiles
   * match the style shown.
   */
  private static final String STYLE_URL = "mapbox://styles/mapbox/satellite-streets-v11";
  /**
   * fetchOfflineMaps stops listing once it has this many regions.
   */
  private static final int MAX_OFFLINE_REGIONS = 15;
  private static final double OFFLINE_MIN_ZOOM = 10;
  private static final double OFFLINE_MAX_ZOOM = 18;
  /**
   * Padding in pixels around the polygon for zoomToFitPolygon.
   */
  private static final int CAMERA_PADDING = 200;
  private static final int CAMERA_DURATION_MS = 1000;

  /**
   * addLayer creates the GeoJSON source for each of these ids the first time a layer names it.
   */
  static final String POLYGON_SOURCE_ID = "MY_POLYGON_SOURCE";
  static final String POLYLINE_SOURCE_ID = "MY_POLYLINE_SOURCE";
  static final String GRID_LINES_SOURCE_ID = "MY_GRID_LINES_SOURCE";
  static final String GRID_POINTS_SOURCE_ID = "MY_GRID_POINTS_SOURCE";
  static final String PICTURES_SOURCE_ID = "MY_PICTURES_SOURCE";
  static final String TAKEOFF_SOURCE_ID = "MY_TAKEOFF_SOURCE";
  static final String DRONE_SOURCE_ID = "MY_DRONE_SOURCE";

  /**
   * Static, so the stored region and the list are shared by every instance and outlive any single
   * screen.
   */
  private static MyOfflineRegion staticOfflineRegion;
  private static ArrayList<MyOfflineRegion> offlineRegionList;

  private final Context context;
  private final MapView mapView;
  private final OfflineManager offlineManager;
  private MapboxMap mapboxMap;
  private Style style;
  private MapUiController mapUiController;
  private IOfflineMapCallback offlineCallback;
  private Rect offlineRect;
  private MyPolygon polygon = new MyPolygon();
  private MyLatLng takeoffLocation;
  private final List<Feature> picturePoints = new ArrayList<>();
  private FieldsLayer fieldsLayer;
  private RasterLayers rasterLayers;
  private FieldSelectedListener fieldSelectedListener;
  private SymbolManager symbolManager;
  /**
   * Kept in the same order as the polygon's points; onVertexDragged relies on this to map a symbol
   * to its point index.
   */
  private final List<Symbol> vertexSymbols = new ArrayList<>();
  private Symbol selectedVertex;
  /**
   * Set by a vertex click and consumed by the map click that follows the same tap.
   */
  private boolean vertexClicked;
  private PolygonVerticesChangesListener polygonVerticesChangesListener;
  private SelectPolygonPointListener selectPolygonPointListener;
  private DragListener dragListener;

  /**
   * mapView may be null for a map that only manages offline regions.
   */
  public MyMapBox(Context context, MapView mapView) {
    this.context = context;
    this.mapView = mapView;
    // The offline manager is obtained even without a map view, so an offline-only instance can
    // list regions.
    offlineManager = OfflineManager.getInstance(context);
  }

  @Override
  public void initMap(Context applicationContext, MapInitCompleteCallback mapInitCompleteCallback,
      MapUiController mapUiController) {
    this.mapUiController = mapUiController;
    // Without a map view, no style is loaded and mapInitCompleteCallback is never called.
    if (mapView == null) {
      return;
    }
    mapView.getMapAsync(map -> {
      mapboxMap = map;
      // The style loads asynchronously; everything that uses style has to wait for this callback.
      map.setStyle(STYLE_URL, loadedStyle -> {
        style = loadedStyle;
        // The icons are registered before any layer or symbol refers to them by name.
        for (MapIcon icon : MapIcon.values()) {
          style.addImage(icon.getIconName(),
              BitmapFactory.decodeResource(context.getResources(), icon.getIconRes()));
        }
        fieldsLayer = new FieldsLayer(context, style, map);
        rasterLayers = new RasterLayers(context, style, map);
        // This listener is added before onMapClick, so it sees taps first; while a selection is on
        // it returns true even when no field is hit, so a tap never adds a vertex then.
        map.addOnMapClickListener(point -> {
          if (fieldSelectedListener == null) {
            return false;
          }
          com.valratec.sky.data.model.fields.Feature field = fieldsLayer.handleClickOnField(point);
          if (field != null) {
            fieldSelectedListener.onFieldSelected(field);
          }
          return true;
        });
        // A tap on a vertex reaches the symbols' click listener before the map's listener below.
        symbolManager = new SymbolManager(mapView, map, style);
        symbolManager.addClickListener(this::onVertexClick);
        // Only the end of a drag is handled, so the polygon and dragListener are updated once per
        // drag, not on every move.
        symbolManager.addDragListener(new OnSymbolDragListener() {
          @Override
          public void onAnnotationDragStarted(Symbol symbol) {
          }

          @Override
          public void onAnnotationDrag(Symbol symbol) {
          }

          @Override
          public void onAnnotationDragFinished(Symbol symbol) {
            onVertexDragged(symbol);
          }
        });
        map.addOnMapClickListener(this::onMapClick);
        // Layers draw in the order added: polygon fill, border, grid lines and points, polyline,
        // pictures, takeoff, and the drone on top.
        addLayer(new FillLayer("MY_POLYGON_FILL_LAYER", POLYGON_SOURCE_ID).withProperties(
            PropertyFactory.fillColor(context.getColor(R.color.polygon_fill)),
            PropertyFactory.fillOpacity(0.3f)));
        addLayer(new LineLayer("MY_POLYGON_BORDER_LAYER", POLYGON_SOURCE_ID).withProperties(
            PropertyFactory.lineColor(context.getColor(R.color.polygon_border)),
            PropertyFactory.lineWidth(2f)));
        addLayer(new LineLayer("MY_GRID_LINES_LAYER", GRID_LINES_SOURCE_ID));
        addLayer(new CircleLayer("MY_GRID_POINTS_LAYER", GRID_POINTS_SOURCE_ID));
        addLayer(new LineLayer("MY_POLYLINE_LAYER", POLYLINE_SOURCE_ID).withProperties(
            PropertyFactory.lineWidth(2f), PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND)));
        addLayer(new CircleLayer("MY_PICTURES_LAYER", PICTURES_SOURCE_ID).withProperties(
            PropertyFactory.circleRadius(4f), PropertyFactory.circleColor("#FFD600")));
        addLayer(new CircleLayer("MY_TAKEOFF_LAYER", TAKEOFF_SOURCE_ID).withProperties(
            PropertyFactory.circleRadius(8f), PropertyFactory.circleColor("#4DC871")));
        // Overlap is allowed so the drone icon stays drawn even where it collides with other
        // symbols.
        addLayer(new SymbolLayer("MY_DRONE_LAYER", DRONE_SOURCE_ID).withProperties(
            PropertyFactory.iconAllowOverlap(true)));
        // The drawing methods need style and the sources created above, so they can be used only
        // from this callback on.
        if (mapInitCompleteCallback != null) {
          mapInitCompleteCallback.onMapInitComplete();
        }
      });
    });
  }

  /**
   * The polygon fill and border share POLYGON_SOURCE_ID; the second call finds the source already
   * there and adds only the layer.
   */
  private void addLayer(Layer layer) {
    if (style.getSourceAs(layer.getSourceId()) == null) {
      style.addSource(new GeoJsonSource(layer.getSourceId()));
    }
    style.addLayer(layer);
  }

  private void setFeatures(String sourceId, List<Feature> features) {
    // sourceId has to be one of the sources that addLayer created in initMap.
    GeoJsonSource source = style.getSourceAs(sourceId);
    source.setGeoJson(FeatureCollection.fromFeatures(features));
  }

  private static Feature point(MyLatLng location) {
    // GeoJSON points take longitude first.
    return Feature.fromGeometry(Point.fromLngLat(location.getLongitude(), location.getLatitude()));
  }

  /**
   * Editing is on once polygonVerticesChangesListener is non-null; vertex clicks and drags then
   * call the other two listeners directly, so they must be given as well.
   */
  public void editPolygon(PolygonVerticesChangesListener polygonVerticesChangesListener,
      SelectPolygonPointListener selectPolygonPointListener, DragListener dragListener) {
    this.polygonVerticesChangesListener = polygonVerticesChangesListener;
    this.selectPolygonPointListener = selectPolygonPointListener;
    this.dragListener = dragListener;
  }

  private static MyLatLng myLatLng(LatLng latLng) {
    return new MyLatLng(latLng.getLatitude(), latLng.getLongitude());
  }

  private boolean onMapClick(LatLng point) {
    // The flag is read and cleared in one step so a tap on a vertex does not also add a vertex;
    // returning true consumes that tap.
    boolean onVertex = vertexClicked;
    vertexClicked = false;
    if (onVertex || polygonVerticesChangesListener == null) {
      return onVertex;
    }
    MyLatLng vertex = myLatLng(point);
    // The points are copied and the result goes through loadPolygon, so the outline and vertex
    // symbols are redrawn before the listener hears of the change.
    List<MyLatLng> points = new ArrayList<>(polygon.getPoints());
    // The new vertex goes last: with A, B, C, a tap at D gives A, B, C, D, and the drawn ring
    // closes from D back to A.
    points.add(vertex);
    loadPolygon(new MyPolygon(points), false);
    polygonVerticesChangesListener.onNewVertexAdded(polygon.getPoints(), vertex);
    return true;
  }

  private void onVertexClick(Symbol symbol) {
    vertexClicked = true;
    // The selection is cleared first. A second tap on the selected vertex leaves nothing selected;
    // a tap on another vertex moves the selection there.
    Symbol selected = selectedVertex;
    selectVertex(null);
    if (symbol == selected) {
      selectPolygonPointListener.onDragPointUnselected(myLatLng(symbol.getLatLng()));
    } else {
      selectVertex(symbol);
      selectPolygonPointListener.onDragPointSelected(myLatLng(symbol.getLatLng()));
    }
  }

  private void selectVertex(Symbol symbol) {
    if (selectedVertex != null) {
      selectedVertex.setIconImage(MapIcon.POINT_NORMAL.getIconName());
      // A changed symbol is redrawn only after update is called on the manager.
      symbolManager.update(selectedVertex);
    }
    selectedVertex = symbol;
    if (symbol != null) {
      symbol.setIconImage(MapIcon.POINT_DRAG.getIconName());
      symbolManager.update(symbol);
    }
  }

  private void onVertexDragged(Symbol symbol) {
    // The symbol's position in vertexSymbols is the index of its point, because drawVertices
    // creates the symbols in point order.
    int index = vertexSymbols.indexOf(symbol);
    MyLatLng originalPoint = polygon.get(index);
    List<MyLatLng> points = new ArrayList<>(polygon.getPoints());
    points.set(index, myLatLng(symbol.getLatLng()));
    loadPolygon(new MyPolygon(points), false);
    // The listener gets the point as it was before the drag and as stored afterwards.
    dragListener.onPolygonPointDragged(originalPoint, polygon.get(index));
  }

  /**
   * Removes the vertex at that position, if the outline has one there.
   */
  public void removeVertex(MyLatLng vertex) {
    List<MyLatLng> points = new ArrayList<>(polygon.getPoints());
    // remove drops only the first point equal to vertex; if none matches, nothing is redrawn or
    // reported.
    if (points.remove(vertex)) {
      loadPolygon(new MyPolygon(points), false);
      polygonVerticesChangesListener.onVertexRemoved(polygon.getPoints(), vertex);
    }
  }

  /**
   * While the polygon is edited, each vertex is a draggable symbol; the selection stays on the
   * vertex at the selected position.
   */
  private void drawVertices() {
    // The selection is remembered by position, because every symbol is deleted and created again.
    // selectedVertex is cleared so selectVertex does not touch a deleted symbol.
    LatLng selected = selectedVertex == null ? null : selectedVertex.getLatLng();
    selectedVertex = null;
    symbolManager.deleteAll();
    vertexSymbols.clear();
    for (MyLatLng point : polygon.getPoints()) {
      Symbol symbol = symbolManager.create(new SymbolOptions().withLatLng(point.getLocationMapbox())
          .withIconImage(MapIcon.POINT_NORMAL.getIconName()).withDraggable(true));
      vertexSymbols.add(symbol);
      // With nothing selected, equals(null) is false. If two vertices share the selected position,
      // each match in turn takes the selection, so the last of them keeps it.
      if (symbol.getLatLng().equals(selected)) {
        selectVertex(symbol);
      }
    }
  }

  public Style getStyle() {
    return style;
  }

  public void animateCamera(CameraUpdate update, int durationMs) {
    mapboxMap.animateCamera(update, durationMs);
  }

  /**
   * The ring is closed by repeating its first point, as GeoJSON wants; fewer than three points draw
   * nothing. With useTakeoffPoint and no takeoff point yet, the first vertex becomes it.
   */
  @Override
  public void loadPolygon(MyPolygon polygon, boolean useTakeoffPoint) {
    this.polygon = polygon;
    List<Point> ring = polygon.getPolyLineMapBox();
    List<Feature> features = new ArrayList<>();
    if (ring.size() >= 3) {
      ring.add(ring.get(0));
      features.add(Feature.fromGeometry(Polygon.fromLngLats(Collections.singletonList(ring))));
    }
    setFeatures(POLYGON_SOURCE_ID, features);
    // Vertex symbols are drawn only while editing is on.
    if (polygonVerticesChangesListener != null) {
      drawVertices();
    }
    // The first loaded polygon with at least one point sets the takeoff point; later loads keep it
    // until resetMap clears it.
    if (useTakeoffPoint && takeoffLocation == null && !polygon.getPoints().isEmpty()) {
      setTakeoffPoint(polygon.get(0), false);
    }
    if (mapUiController != null) {
      // The field-size text follows every load, including each vertex edit.
      mapUiController.updateFieldSizeTextView(polygon);
    }
  }

  @Override
  public void resetPolygon() {
    loadPolygon(new MyPolygon(), false);
  }

  @Override
  public void loadPolyline(MyPolygon polygon, int polylineColor) {
    // Only one polyline is shown: each call sets the layer's colour and replaces its single
    // feature.
    style.getLayer("MY_POLYLINE_LAYER").setProperties(PropertyFactory.lineColor(polylineColor));
    // The polyline is left open; unlike loadPolygon, no closing point is added.
    setFeatures(POLYLINE_SOURCE_ID, Collections.singletonList(
        Feature.fromGeometry(LineString.fromLngLats(polygon.getPolyLineMapBox()))));
  }

  /**
   * Each grid line is a list of its points; the grid points are drawn as dots, in the same colour.
   */
  public void loadGridPolyline(List<List<MyLatLng>> gridLines, List<MyLatLng> gridPoints,
      int color) {
    style.getLayer("MY_GRID_LINES_LAYER").setProperties(PropertyFactory.lineColor(color));
    style.getLayer("MY_GRID_POINTS_LAYER").setProperties(PropertyFactory.circleColor(color),
        PropertyFactory.circleRadius(3f));
    List<Feature> lines = new ArrayList<>();
    // Each inner list becomes its own LineString feature.
    for (List<MyLatLng> line : gridLines) {
      lines.add(Feature.fromGeometry(LineString.fromLngLats(new MyPolygon(line).getPolyLineMapBox())));
    }
    List<Feature> points = new ArrayList<>();
    for (MyLatLng gridPoint : gridPoints) {
      points.add(point(gridPoint));
    }
    setFeatures(GRID_LINES_SOURCE_ID, lines);
    setFeatures(GRID_POINTS_SOURCE_ID, points);
  }

  @Override
  public void addPicturePointMarker(MyLatLng location) {
    // Picture markers accumulate, and the whole list is sent again on each add, until resetMap
    // clears it.
    picturePoints.add(point(location));
    setFeatures(PICTURES_SOURCE_ID, picturePoints);
  }

  /**
   * With snap, the camera also moves to the takeoff point.
   */
  @Override
  public void setTakeoffPoint(MyLatLng takeoffPoint, boolean snap) {
    takeoffLocation = takeoffPoint;
    setFeatures(TAKEOFF_SOURCE_ID, Collections.singletonList(point(takeoffPoint)));
    if (snap) {
      // Snapping keeps the current zoom.
      moveCamera(takeoffPoint, getZoom());
    }
  }

  /**
   * Invalid locations are ignored. With a heading the icon shows it, turned against the map's
   * bearing.
   */
  @Override
  public void updateDroneLocation(MyLatLng droneLocation, Float heading) {
    if (!droneLocation.isValid()) {
      return;
    }
    if (heading == null) {
      style.getLayer("MY_DRONE_LAYER").setProperties(
          PropertyFactory.iconImage(MapIcon.DRONE_IMAGE.getIconName()));
    } else {
      style.getLayer("MY_DRONE_LAYER").setProperties(
          PropertyFactory.iconImage(MapIcon.DRONE_IMAGE_HEADING.getIconName()),
          PropertyFactory.iconRotate(heading - (float) mapboxMap.getCameraPosition().bearing));
    }
    setFeatures(DRONE_SOURCE_ID, Collections.singletonList(point(droneLocation)));
  }

  @Override
  public void moveCamera(MyLatLng location, float zoom) {
    // The camera jumps, without animation.
    mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location.getLocationMapbox(), zoom));
  }

  /**
   * Needs at least two points.
   */
  public void zoomToFitPolygon(MyPolygon polygon) {
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    for (MyLatLng point : polygon.getPoints()) {
      builder.include(point.getLocationMapbox());
    }
    // The camera eases over CAMERA_DURATION_MS (1000 ms) to the points' bounds, leaving
    // CAMERA_PADDING pixels around them.
    mapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), CAMERA_PADDING),
        CAMERA_DURATION_MS);
  }

  @Override
  public void resetMap() {
    // resetPolygon goes through loadPolygon, so vertex symbols and the field-size text are reset
    // as well.
    resetPolygon();
    picturePoints.clear();
    // With the takeoff point cleared, the next loadPolygon with useTakeoffPoint takes that
    // polygon's first vertex.
    takeoffLocation = null;
    // The fields and the raster imagery are not touched by a reset.
    for (String sourceId : Arrays.asList(POLYLINE_SOURCE_ID, GRID_LINES_SOURCE_ID,
        GRID_POINTS_SOURCE_ID, PICTURES_SOURCE_ID, TAKEOFF_SOURCE_ID, DRONE_SOURCE_ID)) {
      setFeatures(sourceId, new ArrayList<>());
    }
  }

  @Override
  public void drawFields(com.valratec.sky.data.model.fields.FeatureCollection fields) {
    fieldsLayer.drawFields(fields);
  }

  @Override
  public void setFieldsHaveLayersIds(List<String> fieldsHaveLayersIds) {
    fieldsLayer.setFieldsHaveLayers(fieldsHaveLayersIds);
  }

  /**
   * Until it is disabled, map taps choose a field for the listener instead of reaching the plan.
   */
  @Override
  public void enableFieldSelectionState(FieldSelectionStateOptions options,
      FieldSelectedListener fieldSelectedListener) {
    // The listener's presence is the selection state that isFieldSelectionState reports.
    this.fieldSelectedListener = fieldSelectedListener;
    fieldsLayer.enableFieldSelectionState(options);
  }

  @Override
  public void disableFieldSelectionState() {
    // With the listener gone, the field click listener returns false and taps reach onMapClick
    // again.
    fieldSelectedListener = null;
    fieldsLayer.disableFieldSelectionState();
  }

  @Override
  public boolean isFieldSelectionState() {
    return fieldSelectedListener != null;
  }

  @Override
  public void resetFieldSelection() {
    fieldsLayer.resetFieldSelection();
  }

  @Override
  public void showLayer(com.valratec.sky.data.model.layers.Layer layer) {
    rasterLayers.showLayer(layer);
  }

  @Override
  public void resetRasterLayer() {
    rasterLayers.reset();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Each lifecycle call is passed on to the MapView only when there is one.
    if (mapView != null) {
      mapView.onCreate(savedInstanceState);
    }
  }

  @Override
  public void onResume() {
    if (mapView != null) {
      mapView.onResume();
    }
  }

  @Override
  public void onStart() {
    if (mapView != null) {
      mapView.onStart();
    }
  }

  @Override
  public void onStop() {
    if (mapView != null) {
      mapView.onStop();
    }
  }

  @Override
  public void onPause() {
    if (mapView != null) {
      mapView.onPause();
    }
  }

  @Override
  public void onDestroy() {
    if (mapView != null) {
      mapView.onDestroy();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    if (mapView != null) {
      mapView.onSaveInstanceState(savedInstanceState);
    }
  }

  @Override
  public void onLowMemory() {
    if (mapView != null) {
      mapView.onLowMemory();
    }
  }

  @Override
  public float getZoom() {
    // The camera's double zoom is narrowed to float.
    return (float) mapboxMap.getCameraPosition().zoom;
  }

  @Override
  public MyPolygon getPolygon() {
    // Returns the current polygon object; every loadPolygon replaces it with a new one.
    return polygon;
  }

  @Override
  public MyLatLng getTakeoffLocation() {
    return takeoffLocation;
  }

  // Offline regions

  public static MyOfflineRegion getStaticOfflineRegion() {
    return staticOfflineRegion;
  }

  /**
   * The region the region screen shows or edits; null for a new one.
   */
  public static void setStaticOfflineRegion(MyOfflineRegion offlineRegion) {
    staticOfflineRegion = offlineRegion;
  }

  /**
   * This callback hears about each download once it has been saved into the list.
   */
  public void setOfflineCallback(IOfflineMapCallback offlineCallback) {
    this.offlineCallback = offlineCallback;
  }

  /**
   * Null until the regions are fetched.
   */
  @Override
  public ArrayList<MyOfflineRegion> getOfflineRegionList() {
    return offlineRegionList;
  }

  /**
   * Lists the first 15 regions, named from their metadata.
   */
  @Override
  public void fetchOfflineMaps(IOfflineMapCallback iOfflineMapCallback) {
    // Bad or nameless metadata is logged and skipped and does not count toward the limit: with 20
    // regions of which the first two are bad, the next 15 are listed.
    offlineManager.listOfflineRegions(new OfflineManager.ListOfflineRegionsCallback() {
      @Override
      public void onList(OfflineRegion[] offlineRegions) {
        ArrayList<MyOfflineRegion> regions = new ArrayList<>();
        for (OfflineRegion region : offlineRegions) {
          if (regions.size() == MAX_OFFLINE_REGIONS) {
            break;
          }
          try {
            // The bytes are read with the default charset, the same one metadata() writes them
            // with.
            String name = new JSONObject(new String(region.getMetadata())).getString("name");
            regions.add(new MyOfflineRegion(region, name));
          } catch (JSONException e) {
            Timber.e(e);
          }
        }
        // This replaces the static list, so every instance sees it.
        offlineRegionList = regions;
        iOfflineMapCallback.onOfflineRegionReady(regions);
      }

      @Override
      public void onError(String error) {
        Timber.e("listOfflineRegions(): %s", error);
        // On an error the callback gets an empty list, but offlineRegionList stays as it was.
        iOfflineMapCallback.onOfflineRegionReady(new ArrayList<>());
      }
    });
  }

  /**
   * The name must match exactly; before the first fetch this is always false.
   */
  public boolean isOfflineMapNameExist(String name) {
    if (offlineRegionList != null) {
      for (MyOfflineRegion region : offlineRegionList) {
        if (region.getName().equals(name)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Outlines the stored region, if any, and fits the camera to it.
   */
  @Override
  public void drawOfflineArea(int currentPos, Context context) {
    if (staticOfflineRegion == null) {
      return;
    }
    LatLngBounds bounds = staticOfflineRegion.getBounds();
    // The region's bounds are drawn as a four-corner polygon.
    MyPolygon area = boundsPolygon(bounds);
    loadPolygon(area, false);
    zoomToFitPolygon(area);
  }

  private static MyPolygon boundsPolygon(LatLngBounds bounds) {
    // The corners run north-west, north-east, south-east, south-west.
    return new MyPolygon(Arrays.asList(
        new MyLatLng(bounds.getLatNorth(), bounds.getLonWest()),
        new MyLatLng(bounds.getLatNorth(), bounds.getLonEast()),
        new MyLatLng(bounds.getLatSouth(), bounds.getLonEast()),
        new MyLatLng(bounds.getLatSouth(), bounds.getLonWest())));
  }

  /**
   * The on-screen frame of the area to download, as getGlobalVisibleRect gives it.
   */
  public void setCoord(Rect rect) {
    offlineRect = rect;
  }

  /**
   * Downloads what the frame given to setCoord shows now. The metadata holds the name, the date,
   * the size in bytes once downloaded and the area in acres. progressBar reaches 100 once the
   * region is saved, and a region of the same name in the list is replaced by it.
   */
  @Override
  public void addOfflineMap(String offlineMapName, Context context, ProgressBar progressBar) {
    Rect mapRect = new Rect();
    // Both rectangles are in window coordinates; subtracting the map's top-left gives positions
    // inside the map view, which fromScreenLocation expects. A frame left of 150 over a map left
    // of 50 gives x 100.
    mapView.getGlobalVisibleRect(mapRect);
    Projection projection = mapboxMap.getProjection();
    // The builder keeps the outer extent of the points it includes, so the two opposite corners
    // give the whole frame.
    LatLngBounds bounds = new LatLngBounds.Builder()
        .include(projection.fromScreenLocation(
            new PointF(offlineRect.left - mapRect.left, offlineRect.top - mapRect.top)))
        .include(projection.fromScreenLocation(
            new PointF(offlineRect.right - mapRect.left, offlineRect.bottom - mapRect.top)))
        .build();
    // The date is taken once, so both metadata writes carry the same value.
    long date = System.currentTimeMillis();
    // The acreage is that of the bounds rectangle, not of a plan polygon.
    double area = MapUtils.calculatePolygonAreaInAcre(boundsPolygon(bounds));
    // The screen density is passed as the pixel ratio, so the tiles match this screen's density.
    offlineManager.createOfflineRegion(
        new OfflineTilePyramidRegionDefinition(STYLE_URL, bounds, OFFLINE_MIN_ZOOM,
            OFFLINE_MAX_ZOOM, context.getResources().getDisplayMetrics().density),
        metadata(offlineMapName, date, 0, area),
        new OfflineManager.CreateOfflineRegionCallback() {
          @Override
          public void onCreate(OfflineRegion offlineRegion) {
            offlineRegion.setObserver(status -> {
              if (!status.isComplete()) {
                // Whole percent by long division: 37 of 120 resources gives 3700 / 120 = 30.
                progressBar.setProgress((int) (100 * status.getCompletedResourceCount()
                    / status.getRequiredResourceCount()));
                return;
              }
              // Once complete, the download is stopped and the metadata is written again with the
              // final size in bytes.
              offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
              offlineRegion.updateMetadata(
                  metadata(offlineMapName, date, status.getCompletedResourceSize(), area),
                  new OfflineRegion.OfflineRegionUpdateMetadataCallback() {
                    @Override
                    public void onUpdate(byte[] metadata) {
                      // Only a successful metadata update adds the region to the list and sets the
                      // progress to 100; on an error the failure is only logged, and the bar stays
                      // where it was.
                      onOfflineRegionSaved(new MyOfflineRegion(offlineRegion, offlineMapName));
                      progressBar.setProgress(100);
                    }

                    @Override
                    public void onError(String error) {
                      Timber.e("updateMetadata(): %s", error);
                    }
                  });
            });
            // The observer is set before the download starts, so it gets every status.
            offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
          }

          @Override
          public void onError(String error) {
            Timber.e("createOfflineRegion(): %s", error);
          }
        });
  }

  private void onOfflineRegionSaved(MyOfflineRegion region) {
    // If the list was never fetched, the saved region is not added and no callback runs.
    if (offlineRegionList == null) {
      return;
    }
    // A region with the same name is dropped first, so each name appears once, with the newest
    // download last.
    offlineRegionList.removeIf(it -> it.getName().equals(region.getName()));
    offlineRegionList.add(region);
    if (offlineCallback != null) {
      offlineCallback.onOfflineRegionReady(offlineRegionList);
    }
  }

  private static byte[] metadata(String name, long date, long size, double area) {
    try {
      return new JSONObject().put("name", name).put("date", date).put("size", size)
          .put("area", area).toString().getBytes();
    } catch (JSONException e) {
      // org.json rejects a NaN or infinite double, such as the area; that error surfaces here as
      // an unchecked exception.
      throw new IllegalArgumentException(e);
    }
  }
}
