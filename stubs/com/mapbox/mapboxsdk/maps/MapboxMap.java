// Stand-in for the Mapbox Maps SDK v9 MapboxMap: keeps its style, camera and listeners. Styles
// load at once (nothing is fetched); a tap on the view reaches the click listeners, other gesture
// listeners are only kept.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one map view's style, camera, settings, location component and listeners; camera updates
 * apply at once, and a view tap becomes a map position for the click listeners.
 */
public final class MapboxMap {
  private final MapView mapView;
  private final UiSettings uiSettings = new UiSettings();
  private final LocationComponent locationComponent = new LocationComponent();
  private final List<Object> listeners = new ArrayList<>();
  private CameraPosition cameraPosition = new CameraPosition.Builder().build();
  private Style style;

  MapboxMap(MapView mapView) {
    this.mapView = mapView;
  }

  public void setStyle(String uri, Style.OnStyleLoaded callback) {
    style = new Style(uri);
    // The callback runs inside setStyle, before it returns, whereas the SDK calls it later once
    // the style has loaded.
    callback.onStyleLoaded(style);
  }

  public Style getStyle() {
    return style;
  }

  public UiSettings getUiSettings() {
    return uiSettings;
  }

  public LocationComponent getLocationComponent() {
    return locationComponent;
  }

  public CameraPosition getCameraPosition() {
    return cameraPosition;
  }

  public void setCameraPosition(CameraPosition cameraPosition) {
    this.cameraPosition = cameraPosition;
  }

  public void moveCamera(CameraUpdate update) {
    cameraPosition = update.getCameraPosition(this);
  }

  /** Without a renderer there is nothing to animate: the camera is where it would end. */
  public void easeCamera(CameraUpdate update, int durationMs) {
    moveCamera(update);
  }

  public void animateCamera(CameraUpdate update, int durationMs) {
    moveCamera(update);
  }

  /** The camera that shows the bounds whole inside the view less its padding (left, top, right, bottom). */
  public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
    double west = Projection.mercatorX(bounds.getLonWest());
    double east = Projection.mercatorX(bounds.getLonEast());
    double north = Projection.mercatorY(bounds.getLatNorth());
    double south = Projection.mercatorY(bounds.getLatSouth());
    double width = Math.max(1, mapView.getWidth() - padding[0] - padding[2]);
    double height = Math.max(1, mapView.getHeight() - padding[1] - padding[3]);
    double scale = Math.min(width / (east - west), height / (south - north)) / Projection.TILE_SIZE;
    return new CameraPosition.Builder()
        .target(Projection.fromMercator((west + east) / 2, (north + south) / 2))
        .zoom(Math.max(0, Math.min(Math.log(scale) / Math.log(2), 25.5)))
        .build();
  }

  public Projection getProjection() {
    // Each call builds a new projection fixed to the current camera and view size, unlike the
    // SDK's, which follows later camera moves.
    return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight());
  }

  public void addOnMapClickListener(OnMapClickListener listener) {
    listeners.add(listener);
  }

  public void addOnFlingListener(OnFlingListener listener) {
    listeners.add(listener);
  }

  public void addOnCameraMoveListener(OnCameraMoveListener listener) {
    listeners.add(listener);
  }

  public void addOnMoveListener(OnMoveListener listener) {
    listeners.add(listener);
  }

  public void addOnRotateListener(OnRotateListener listener) {
    listeners.add(listener);
  }

  public void addOnScaleListener(OnScaleListener listener) {
    listeners.add(listener);
  }

  /** The click listeners hear where the tap is on the map, in order, until one consumes it. */
  void onTap(PointF point) {
    LatLng latLng = getProjection().fromScreenLocation(point);
    for (Object listener : new ArrayList<>(listeners)) {
      if (listener instanceof OnMapClickListener && ((OnMapClickListener) listener).onMapClick(latLng)) {
        return;
      }
    }
  }

  public interface OnMapClickListener {
    boolean onMapClick(LatLng point);
  }

  public interface OnFlingListener {
    void onFling();
  }

  public interface OnCameraMoveListener {
    void onCameraMove();
  }

  public interface OnMoveListener {
    void onMoveBegin(MoveGestureDetector detector);

    void onMove(MoveGestureDetector detector);

    void onMoveEnd(MoveGestureDetector detector);
  }

  public interface OnRotateListener {
    void onRotateBegin(RotateGestureDetector detector);

    void onRotate(RotateGestureDetector detector);

    void onRotateEnd(RotateGestureDetector detector);
  }

  public interface OnScaleListener {
    void onScaleBegin(StandardScaleGestureDetector detector);

    void onScale(StandardScaleGestureDetector detector);

    void onScaleEnd(StandardScaleGestureDetector detector);
  }
}
