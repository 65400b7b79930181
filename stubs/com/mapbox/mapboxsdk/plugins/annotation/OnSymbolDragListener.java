// Stand-in for the Mapbox annotation plugin (see SymbolManager).
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolDragListener {
  void onAnnotationDragStarted(Symbol symbol);

  void onAnnotationDrag(Symbol symbol);

  void onAnnotationDragFinished(Symbol symbol);
}
