// Stand-in for the Mapbox Maps SDK v9 (see Layer).
package com.mapbox.mapboxsdk.style.layers;

public class CircleLayer extends Layer {
  public CircleLayer(String id, String sourceId) {
    super(id, sourceId);
  }
}
