// Stand-in for the Mapbox Maps SDK v9 (see maps/MapView).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class CameraUpdateFactory {
  private CameraUpdateFactory() {
  }

  public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
    return map -> cameraPosition;
  }

  public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
    return map -> new CameraPosition.Builder().target(latLng).zoom(zoom).build();
  }

  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
    return map -> map.getCameraForLatLngBounds(bounds, new int[] {padding, padding, padding, padding});
  }
}
