// Stand-in for the Mapbox Maps SDK v9 (see maps/MapView): the box around the included positions.
package com.mapbox.mapboxsdk.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Box from the most northern, eastern, southern and western included latitudes and longitudes.
 */
public final class LatLngBounds {
  private final double latNorth;
  private final double lonEast;
  private final double latSouth;
  private final double lonWest;

  private LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
    this.latNorth = latNorth;
    this.lonEast = lonEast;
    this.latSouth = latSouth;
    this.lonWest = lonWest;
  }

  public double getLatNorth() {
    return latNorth;
  }

  public double getLonEast() {
    return lonEast;
  }

  public double getLatSouth() {
    return latSouth;
  }

  public double getLonWest() {
    return lonWest;
  }

  public static final class Builder {
    private final List<LatLng> points = new ArrayList<>();

    public Builder include(LatLng latLng) {
      points.add(latLng);
      return this;
    }

    public LatLngBounds build() {
      if (points.size() < 2) {
        // The SDK throws InvalidLatLngBoundsException here; this stub throws
        // IllegalStateException.
        throw new IllegalStateException("Cannot create a LatLngBounds from " + points.size() + " items");
      }
      double north = -90, east = -180, south = 90, west = 180;
      for (LatLng point : points) {
        north = Math.max(north, point.getLatitude());
        south = Math.min(south, point.getLatitude());
        east = Math.max(east, point.getLongitude());
        west = Math.min(west, point.getLongitude());
      }
      return new LatLngBounds(north, east, south, west);
    }
  }
}
