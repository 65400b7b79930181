// Stand-in for the Mapbox annotation plugin (v9): keeps the symbols it creates and its listeners.
// A symbol is hit where its icon (its image in the style, centred on it) covers the screen. A tap on
// the map that hits a symbol reaches the click listeners, and the map's own click listeners after
// them; a touch that goes down on a draggable symbol and moves past the touch slop drags it (started,
// each move, finished) and is no tap.
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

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
  private final MapboxMap mapboxMap;
  private final Style style;
  private final int touchSlop;
  private Boolean iconAllowOverlap;
  private long nextId;
  private Symbol dragged;
  private PointF down;
  private PointF draggedFrom;

  public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
    this.mapboxMap = mapboxMap;
    this.style = style;
    touchSlop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
    mapboxMap.addOnMapClickListener(point -> {
      Symbol symbol = symbolAt(mapboxMap.getProjection().toScreenLocation(point), false);
      if (symbol != null) {
        for (OnSymbolClickListener listener : new ArrayList<>(clickListeners)) {
          listener.onAnnotationClick(symbol);
        }
      }
      return false;
    });
    mapView.setOnTouchListener((view, event) -> onTouch(event));
  }

  /** The last created of the symbols whose icon covers the point. */
  private Symbol symbolAt(PointF point, boolean draggable) {
    Symbol hit = null;
    for (Symbol symbol : symbols.values()) {
      Bitmap icon = style.getImage(symbol.getIconImage());
      PointF at = mapboxMap.getProjection().toScreenLocation(symbol.getLatLng());
      if (icon != null && (symbol.isDraggable() || !draggable)
          && Math.abs(point.x - at.x) <= icon.getWidth() / 2f
          && Math.abs(point.y - at.y) <= icon.getHeight() / 2f) {
        hit = symbol;
      }
    }
    return hit;
  }

  private boolean onTouch(MotionEvent event) {
    PointF point = new PointF(event.getX(), event.getY());
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        down = point;
        draggedFrom = null;
        dragged = symbolAt(point, true);
        return false;
      case MotionEvent.ACTION_MOVE:
        if (dragged == null
            || draggedFrom == null && Math.hypot(point.x - down.x, point.y - down.y) < touchSlop) {
          return false;
        }
        if (draggedFrom == null) {
          draggedFrom = mapboxMap.getProjection().toScreenLocation(dragged.getLatLng());
          for (OnSymbolDragListener listener : new ArrayList<>(dragListeners)) {
            listener.onAnnotationDragStarted(dragged);
          }
        }
        dragged.setLatLng(mapboxMap.getProjection().fromScreenLocation(
            new PointF(draggedFrom.x + point.x - down.x, draggedFrom.y + point.y - down.y)));
        for (OnSymbolDragListener listener : new ArrayList<>(dragListeners)) {
          listener.onAnnotationDrag(dragged);
        }
        return true;
      case MotionEvent.ACTION_UP:
        Symbol symbol = dragged;
        dragged = null;
        if (symbol == null || draggedFrom == null) {
          return false;
        }
        for (OnSymbolDragListener listener : new ArrayList<>(dragListeners)) {
          listener.onAnnotationDragFinished(symbol);
        }
        return true;
      default:
        return false;
    }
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
