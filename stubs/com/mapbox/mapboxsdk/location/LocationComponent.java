// Stand-in for the Mapbox Maps SDK v9 location component: keeps its options and modes (nothing is
// drawn).
package com.mapbox.mapboxsdk.location;

public final class LocationComponent {
  private LocationComponentActivationOptions options;
  private boolean enabled;
  private int cameraMode;
  private int renderMode;

  public void activateLocationComponent(LocationComponentActivationOptions options) {
    this.options = options;
  }

  public boolean isLocationComponentEnabled() {
    return enabled;
  }

  public void setLocationComponentEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public int getCameraMode() {
    return cameraMode;
  }

  public void setCameraMode(int cameraMode) {
    this.cameraMode = cameraMode;
  }

  public int getRenderMode() {
    return renderMode;
  }

  public void setRenderMode(int renderMode) {
    this.renderMode = renderMode;
  }
}
