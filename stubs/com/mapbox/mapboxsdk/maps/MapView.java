// Stand-in for the Mapbox Maps SDK v9 MapView: a plain view with no renderer. Its map is ready once
// the view is attached and laid out, as the real one is, so the callback runs from the view's queue.
// A tap (a touch that goes up) is a click on the map where it lands.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
  private final MapboxMap mapboxMap = new MapboxMap(this);

  public MapView(Context context) {
    super(context);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void getMapAsync(OnMapReadyCallback callback) {
    post(() -> callback.onMapReady(mapboxMap));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      mapboxMap.onTap(new PointF(event.getX(), event.getY()));
    }
    return true;
  }

  /** Nothing is ever loaded from the network, so loading never fails. */
  public void addOnDidFailLoadingMapListener(OnDidFailLoadingMapListener listener) {
  }

  // Lifecycle calls: there is no renderer to start, pause or free.
  public void onCreate(Bundle savedInstanceState) {
  }

  public void onStart() {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onDestroy() {
  }

  public void onSaveInstanceState(Bundle outState) {
  }

  public void onLowMemory() {
  }

  public interface OnDidFailLoadingMapListener {
    void onDidFailLoadingMap(String errorMessage);
  }
}
