// Stand-in for the Mapbox annotation plugin (see SymbolManager): a symbol keeps what its options set.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Holds a symbol's position, icon name, offset and draggable flag, taken from its options.
 */
public class Symbol {
  private final long id;
  private LatLng latLng;
  private String iconImage;
  private final Float[] iconOffset;
  private boolean draggable;

  Symbol(long id, SymbolOptions options) {
    this.id = id;
    latLng = options.latLng;
    iconImage = options.iconImage;
    iconOffset = options.iconOffset;
    draggable = options.draggable;
  }

  public long getId() {
    return id;
  }

  public LatLng getLatLng() {
    return latLng;
  }

  public void setLatLng(LatLng latLng) {
    this.latLng = latLng;
  }

  public boolean isDraggable() {
    return draggable;
  }

  public void setDraggable(boolean draggable) {
    this.draggable = draggable;
  }

  public String getIconImage() {
    return iconImage;
  }

  public void setIconImage(String iconImage) {
    this.iconImage = iconImage;
  }
}
