// Stand-in for the Mapbox Maps SDK v9 (see Layer).
package com.mapbox.mapboxsdk.style.layers;

public class LineLayer extends Layer {
  public LineLayer(String id, String sourceId) {
    super(id, sourceId);
  }
}
