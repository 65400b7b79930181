// Stand-in for the Mapbox Maps SDK v9 (see maps/MapView): the four corners an image is laid on.
package com.mapbox.mapboxsdk.geometry;

public final class LatLngQuad {
  private final LatLng topLeft;
  private final LatLng topRight;
  private final LatLng bottomRight;
  private final LatLng bottomLeft;

  public LatLngQuad(LatLng topLeft, LatLng topRight, LatLng bottomRight, LatLng bottomLeft) {
    this.topLeft = topLeft;
    this.topRight = topRight;
    this.bottomRight = bottomRight;
    this.bottomLeft = bottomLeft;
  }
}
