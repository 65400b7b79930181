// Stand-in for the Mapbox Maps SDK v9 (see OfflineManager): a style's tiles over a box, between two
// zoom levels.
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public final class OfflineTilePyramidRegionDefinition implements OfflineRegionDefinition {
  private final String styleUrl;
  private final LatLngBounds bounds;
  private final double minZoom;
  private final double maxZoom;
  private final float pixelRatio;

  public OfflineTilePyramidRegionDefinition(String styleUrl, LatLngBounds bounds, double minZoom,
      double maxZoom, float pixelRatio) {
    this.styleUrl = styleUrl;
    this.bounds = bounds;
    this.minZoom = minZoom;
    this.maxZoom = maxZoom;
    this.pixelRatio = pixelRatio;
  }

  @Override
  public LatLngBounds getBounds() {
    return bounds;
  }
}
