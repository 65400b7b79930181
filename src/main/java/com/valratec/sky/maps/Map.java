package com.valratec.sky.maps;

import android.content.Context;
import android.os.Bundle;

import com.valratec.sky.models.MyLatLng;
import com.valratec.sky.models.MyPolygon;

import java.util.List;

/**
 * Map-library independent view of the field map; positions cross it as MyLatLng and MyPolygon
 * rather than either library's own types.
 */
public interface Map {

  int DEFAULT_ZOOM = 17;

  /**
   * The map is ready to be used only once mapInitCompleteCallback's onMapInitComplete has run.
   */
  void initMap(Context applicationContext, MapInitCompleteCallback mapInitCompleteCallback,
      MapUiController mapUiController);

  void loadPolygon(MyPolygon polygon, boolean useTakeoffPoint);

  void resetPolygon();

  void loadPolyline(MyPolygon polygon, int polylineColor);

  void addPicturePointMarker(MyLatLng location);

  void setTakeoffPoint(MyLatLng takeoffPoint, boolean snap);

  /**
   * heading is a boxed Float, so callers can pass null.
   */
  void updateDroneLocation(MyLatLng droneLocation, Float heading);

  void moveCamera(MyLatLng location, float zoom);

  void resetMap();

  /**
   * Life cycle methods that are used by the map to be aware of the running activity state
   */
  void onCreate(Bundle savedInstanceState);

  void onResume();

  void onStart();

  void onStop();

  void onPause();

  void onDestroy();

  void onSaveInstanceState(Bundle savedInstanceState);

  void onLowMemory();

  float getZoom();

  MyPolygon getPolygon();

  MyLatLng getTakeoffLocation();

  /**
   * These controller methods allow the map to make necessary changes to the UI
   */
  interface MapUiController {

    void updateFieldSizeTextView(MyPolygon polygon);
  }


  /**
   * Methods that inform listeners that there are changes in the polygon vertices
   */
  interface PolygonVerticesChangesListener {

    void onVertexRemoved(List<MyLatLng> propertyPolygon,
        MyLatLng removedVertex);

    void onNewVertexAdded(List<MyLatLng> propertyPolygon, MyLatLng newAddedVertex);
  }

  /**
   * Callback to be called once the map initialized and ready to be used
   */
  interface MapInitCompleteCallback {

    void onMapInitComplete();
  }


  /**
   * Methods used by the class that manages the dragging of the polygon vertex
   */
  interface SelectPolygonPointListener {

    void onDragPointSelected(MyLatLng draggedPointLocation);

    void onDragPointUnselected(MyLatLng draggedPointLocation);
  }

  /**
   * Methods for informing the user of a changes in the polygon
   */
  interface DragListener {

    void onPolygonDragged(List<MyLatLng> points);

    /**
     * Carries both the position before the drag and the new one, so a listener can find the vertex
     * by its old coordinates.
     */
    void onPolygonPointDragged(MyLatLng originalPoint, MyLatLng draggedPoint);

    void onTakeoffDragged(MyLatLng originalTakeoffPoint, MyLatLng draggedTakeoffPoint);
  }
}
