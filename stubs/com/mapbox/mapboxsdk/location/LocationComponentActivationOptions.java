// Stand-in for the Mapbox Maps SDK v9 (see LocationComponent).
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

/**
 * Empty options; builder ignores its context and style.
 */
public final class LocationComponentActivationOptions {
  private LocationComponentActivationOptions() {
  }

  public static Builder builder(Context context, Style style) {
    return new Builder();
  }

  public static final class Builder {
    public LocationComponentActivationOptions build() {
      return new LocationComponentActivationOptions();
    }
  }
}
