// Stand-in for the Mapbox Maps SDK v9 (see OfflineManager).
package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;

public interface OfflineRegionDefinition {
  LatLngBounds getBounds();
}
