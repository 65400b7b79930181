// Stand-in for the Mapbox Maps SDK v9 Style: keeps the sources, the layers in drawing order and the
// images that the code adds. An id used twice, or a missing layer to stack against, is refused as
// the real renderer refuses it.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds sources by id, layers in a list whose order is the drawing order, and images by name, all
 * for one style uri.
 */
public final class Style {
  private final String uri;
  private final Map<String, Source> sources = new LinkedHashMap<>();
  private final List<Layer> layers = new ArrayList<>();
  private final Map<String, Bitmap> images = new HashMap<>();

  Style(String uri) {
    this.uri = uri;
  }

  public String getUri() {
    return uri;
  }

  public void addSource(Source source) {
    if (sources.containsKey(source.getId())) {
      throw new IllegalStateException("Source " + source.getId() + " already exists");
    }
    sources.put(source.getId(), source);
  }

  @SuppressWarnings("unchecked")
  public <T extends Source> T getSourceAs(String id) {
    return (T) sources.get(id);
  }

  public boolean removeSource(Source source) {
    return sources.remove(source.getId()) != null;
  }

  public void addLayer(Layer layer) {
    addLayerAt(layer, layers.size());
  }

  public void addLayerAbove(Layer layer, String above) {
    addLayerAt(layer, indexOf(above) + 1);
  }

  public void addLayerBelow(Layer layer, String below) {
    addLayerAt(layer, indexOf(below));
  }

  public Layer getLayer(String id) {
    for (Layer layer : layers) {
      if (layer.getId().equals(id)) {
        return layer;
      }
    }
    return null;
  }

  public boolean removeLayer(Layer layer) {
    return layers.remove(getLayer(layer.getId()));
  }

  public void addImage(String name, Bitmap image) {
    images.put(name, image);
  }

  public Bitmap getImage(String name) {
    return images.get(name);
  }

  private int indexOf(String id) {
    Layer layer = getLayer(id);
    if (layer == null) {
      throw new IllegalArgumentException("No layer " + id + " to stack against");
    }
    return layers.indexOf(layer);
  }

  private void addLayerAt(Layer layer, int index) {
    if (getLayer(layer.getId()) != null) {
      throw new IllegalStateException("Layer " + layer.getId() + " already exists");
    }
    layers.add(index, layer);
  }

  public interface OnStyleLoaded {
    void onStyleLoaded(Style style);
  }
}
