// Stand-in for the Mapbox Maps SDK v9 (see location/LocationComponent).
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
  public static final int TRACKING = 1;

  private CameraMode() {
  }
}
