// Stand-in for the Mapbox Maps SDK v9 style layers: a layer keeps its id, its source's id and the
// properties set on it (nothing is drawn).
package com.mapbox.mapboxsdk.style.layers;

import java.util.HashMap;
import java.util.Map;

public abstract class Layer {
  private final String id;
  private final String sourceId;
  private final Map<String, Object> properties = new HashMap<>();

  protected Layer(String id, String sourceId) {
    this.id = id;
    this.sourceId = sourceId;
  }

  public String getId() {
    return id;
  }

  public String getSourceId() {
    return sourceId;
  }

  public void setProperties(PropertyValue<?>... values) {
    for (PropertyValue<?> value : values) {
      properties.put(value.name, value.value);
    }
  }

  public Layer withProperties(PropertyValue<?>... values) {
    setProperties(values);
    return this;
  }
}
