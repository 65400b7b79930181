// Stand-in for the Mapbox Maps SDK v9 Projection: Web Mercator over the map's camera and the map
// view's size, with 512 px tiles.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public final class Projection {
  static final double TILE_SIZE = 512;
  private final CameraPosition camera;
  private final int width;
  private final int height;

  Projection(CameraPosition camera, int width, int height) {
    this.camera = camera;
    this.width = width;
    this.height = height;
  }

  public LatLng fromScreenLocation(PointF point) {
    double scale = TILE_SIZE * Math.pow(2, camera.zoom);
    double x = mercatorX(camera.target.getLongitude()) + (point.x - width / 2.0) / scale;
    double y = mercatorY(camera.target.getLatitude()) + (point.y - height / 2.0) / scale;
    return fromMercator(x, y);
  }

  public PointF toScreenLocation(LatLng latLng) {
    double scale = TILE_SIZE * Math.pow(2, camera.zoom);
    double x = (mercatorX(latLng.getLongitude()) - mercatorX(camera.target.getLongitude())) * scale;
    double y = (mercatorY(latLng.getLatitude()) - mercatorY(camera.target.getLatitude())) * scale;
    return new PointF((float) (x + width / 2.0), (float) (y + height / 2.0));
  }

  /** Fractions of the world's width and height, from longitude -180 and from the north edge. */
  static double mercatorX(double longitude) {
    return (longitude + 180) / 360;
  }

  static double mercatorY(double latitude) {
    double sin = Math.sin(Math.toRadians(latitude));
    return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
  }

  static LatLng fromMercator(double x, double y) {
    return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
  }
}
