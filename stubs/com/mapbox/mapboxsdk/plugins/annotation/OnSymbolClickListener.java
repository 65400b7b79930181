// Stand-in for the Mapbox annotation plugin (see SymbolManager).
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolClickListener {
  void onAnnotationClick(Symbol symbol);
}
