// Stand-in for the Mapbox annotation plugin (see SymbolManager).
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Collects symbol settings; each with setter returns this for chaining.
 */
public class SymbolOptions {
  LatLng latLng;
  String iconImage;
  Float[] iconOffset;
  boolean draggable;

  public SymbolOptions withLatLng(LatLng latLng) {
    this.latLng = latLng;
    return this;
  }

  public SymbolOptions withIconImage(String iconImage) {
    this.iconImage = iconImage;
    return this;
  }

  public SymbolOptions withIconOffset(Float[] iconOffset) {
    this.iconOffset = iconOffset;
    return this;
  }

  public SymbolOptions withDraggable(boolean draggable) {
    this.draggable = draggable;
    return this;
  }
}
