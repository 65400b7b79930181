/*
 * Ordered vertex list for a field outline, with conversions to Google and Mapbox types,
 * closing-edge generation, and self-intersection and equality tests. The list is held by
 * reference: getPoints, getVertices and setPoints share it, while the list constructor and the
 * factories copy each point.
 */
package com.valratec.sky.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mapbox.geojson.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPolygon implements Serializable {

  @Expose
  @SerializedName("points")
  private List<MyLatLng> points;

  public MyPolygon(List<MyLatLng> points) {
    this.points = new ArrayList<>();
    for (MyLatLng point : points) {
      this.points.add(new MyLatLng(point));
    }
  }

  public MyPolygon() {
    points = new ArrayList<>();
  }


  public static MyPolygon fromMapBoxListLatLng(ArrayList<MyLatLng> myLatLngList) {
    MyPolygon polygon = new MyPolygon();
    for (MyLatLng point : myLatLngList) {
      polygon.points.add(new MyLatLng(point));
    }
    return polygon;
  }

  /**
   * Null input gives null, not an empty polygon.
   */
  public static MyPolygon fromMapBoxListPoints(List<Point> points) {
    if (points == null) {
      return null;
    }

    MyPolygon polygon = new MyPolygon();
    for (Point point : points) {
      polygon.points.add(new MyLatLng(point.latitude(), point.longitude()));
    }
    return polygon;
  }

  /**
   * Point.fromLngLat takes longitude first, the GeoJSON order.
   */
  public List<Point> getPolyLineMapBox() {
    List<Point> mapboxPoints = new ArrayList<>();
    for (MyLatLng point : points) {
      mapboxPoints.add(Point.fromLngLat(point.getLongitude(), point.getLatitude()));
    }
    return mapboxPoints;
  }

  public void add(MyLatLng myLatLng) {
    points.add(myLatLng);
  }

  public List<LatLng> getPointsGoogle() {
    List<LatLng> googleLatLng = new ArrayList<>();
    for (MyLatLng polygonPoint : points) {
      googleLatLng.add(polygonPoint.getLocationGoogle());
    }
    return googleLatLng;
  }

  public List<com.mapbox.mapboxsdk.geometry.LatLng> getPointsMapbox() {
    List<com.mapbox.mapboxsdk.geometry.LatLng> mapboxLatLng = new ArrayList<>();
    for (MyLatLng polygonPoint : points) {
      mapboxLatLng.add(polygonPoint.getLocationMapbox());
    }
    return mapboxLatLng;
  }

  public List<MyLatLng> getPoints() {
    return points;
  }

  public List<MyLatLng> getVertices() {
    return points;
  }

  public MyLatLng get(int pointIndex) {
    return points.get(pointIndex);
  }

  public List<LatLng> getGeoPoints() {
    List<LatLng> geoPoints = new ArrayList<>();
    for (MyLatLng myLatLng : points) {
      geoPoints.add(myLatLng.getLocationGoogle());
    }
    return geoPoints;
  }

  /**
   * Stores the caller's list itself without copying, so edits on either side are shared.
   */
  public void setPoints(List<MyLatLng> points) {
    this.points = points;
  }

  /**
   * Closes the ring: vertices A, B, C, D give edges AB, BC, CD and DA. A single vertex gives one
   * edge from itself to itself, and an empty list gives none.
   */
  public List<LineSegment> getEdges() {
    List<LineSegment> edges = new ArrayList<>();
    for (int i = 0; i < points.size(); i++) {
      if (i == points.size() - 1) {
        edges.add(new LineSegment(points.get(i), points.get(0)));
      } else {
        edges.add(new LineSegment(points.get(i), points.get(i + 1)));
      }
    }
    return edges;
  }

  /**
   * Polygons of three or fewer vertices are never reported. Otherwise every ordered pair of edges
   * is tested, so each pair is tested twice, and the first intersection found returns true. Pairs
   * that LineSegment.equals counts as equal are skipped.
   */
  public boolean hasIntersections() {
    if (points.size() <= 3) {
      return false;
    }
    List<LineSegment> edges = getEdges();
    for (int i = 0; i < edges.size(); i++) {
      for (int j = 0; j < edges.size(); j++) {
        if (edges.get(i).equals(edges.get(j))) {
          continue;
        }
        if (edges.get(i).getIntersectionPoint(edges.get(j), false) != null) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Order-sensitive, exact vertex match: [A, B, C] and [B, C, A] differ. An empty polygon equals
   * nothing, not even another empty one.
   */
  public boolean equal(MyPolygon propertyPolygon) {
    if (propertyPolygon == null) {
      return false;
    }
    if (points.isEmpty() || (points.size() != propertyPolygon.points.size())) {
      return false;
    }
    for (int i = 0; i < points.size(); i++) {
      if (!(points.get(i).equals(propertyPolygon.points.get(i)))) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    return "MyPolygon{"
        + "points=" + points
        + '}';
  }
}
