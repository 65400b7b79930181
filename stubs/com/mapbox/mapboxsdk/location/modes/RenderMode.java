// Stand-in for the Mapbox Maps SDK v9 (see location/LocationComponent).
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
  public static final int NORMAL = 1;

  private RenderMode() {
  }
}
