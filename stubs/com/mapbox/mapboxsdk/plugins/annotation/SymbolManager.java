// Stand-in for the Mapbox annotation plugin (v9): keeps the symbols it creates and its listeners.
// With no touch input, the click and drag listeners are only kept.
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SymbolManager {
  private final Map<Long, Symbol> symbols = new LinkedHashMap<>();
  private final List<OnSymbolClickListener> clickListeners = new ArrayList<>();
  private final List<OnSymbolDragListener> dragListeners = new ArrayList<>();
  private Boolean iconAllowOverlap;
  private long nextId;

  public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
  }

  public Symbol create(SymbolOptions options) {
    Symbol symbol = new Symbol(nextId++, options);
    symbols.put(symbol.getId(), symbol);
    return symbol;
  }

  /** Symbols are kept by reference, so a change made to one is already in place. */
  public void update(Symbol symbol) {
    symbols.put(symbol.getId(), symbol);
  }

  public void delete(Symbol symbol) {
    symbols.remove(symbol.getId());
  }

  public void deleteAll() {
    symbols.clear();
  }

  public void addClickListener(OnSymbolClickListener listener) {
    clickListeners.add(listener);
  }

  public void addDragListener(OnSymbolDragListener listener) {
    dragListeners.add(listener);
  }

  public Boolean getIconAllowOverlap() {
    return iconAllowOverlap;
  }

  public void setIconAllowOverlap(Boolean iconAllowOverlap) {
    this.iconAllowOverlap = iconAllowOverlap;
  }
}
