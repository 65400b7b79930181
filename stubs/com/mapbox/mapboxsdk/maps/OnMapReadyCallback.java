// Stand-in for the Mapbox Maps SDK v9 (see MapView).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
  void onMapReady(MapboxMap mapboxMap);
}
