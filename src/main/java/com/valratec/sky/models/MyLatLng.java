/*
 * Mutable latitude/longitude pair that converts to and from Google Maps and Mapbox coordinate
 * types and serializes through the Gson keys lat and lng. Conversions out go through MapUtils;
 * conversions in copy the two doubles.
 */
package com.valratec.sky.models;

import com.valratec.sky.utils.MapUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mapbox.geojson.Point;

import java.io.Serializable;

public class MyLatLng implements Serializable {

  @Expose
  @SerializedName("lat")
  private double lat = 0;

  @Expose
  @SerializedName("lng")
  private double lng = 0;

  public MyLatLng(double lat, double lng) {
    this.lat = lat;
    this.lng = lng;
  }

  /**
   * Copy constructors store the two values, so the result shares no state with its source.
   */
  public MyLatLng(MyLatLng myLatLng) {
    this.lat = myLatLng.lat;
    this.lng = myLatLng.lng;
  }

  public MyLatLng(LatLng latLng) {
    this.lat = latLng.latitude;
    this.lng = latLng.longitude;

  }

  /**
   * Reads latitude() and longitude() by name, so the longitude-first order of a GeoJSON Point does
   * not matter here.
   */
  public MyLatLng(Point point) {
    this.lat = point.latitude();
    this.lng = point.longitude();
  }

  public MyLatLng(com.mapbox.mapboxsdk.geometry.LatLng locationMapBoxLatLng) {
    this.lat = locationMapBoxLatLng.getLatitude();
    this.lng = locationMapBoxLatLng.getLongitude();
  }

  public MyLatLng() {
    this(0, 0);
  }

  public double getLatitude() {
    return lat;
  }

  public double getLongitude() {
    return lng;
  }

  public void setLatitude(double latDrone) {
    this.lat = latDrone;
  }

  public void setLongitude(double lonDrone) {
    this.lng = lonDrone;
  }

  /**
   * The route algorithms' plane: x is the latitude and y the longitude, as the constructor takes
   * them.
   */
  public double getX() {
    return lat;
  }

  public void setX(double x) {
    this.lat = x;
  }

  public double getY() {
    return lng;
  }

  public void setY(double y) {
    this.lng = y;
  }

  @Override
  public String toString() {
    return "MyLatLng(" + lat + ", " + lng + ")";
  }

  public LatLng getLocationGoogle() {
    return MapUtils.convertToGoogleLatLng(this);
  }

  public com.mapbox.mapboxsdk.geometry.LatLng getLocationMapbox() {
    return MapUtils.convertToMapboxLatLng(this);
  }

  /**
   * Matches a Google LatLng, a Mapbox LatLng or another MyLatLng when both coordinates are exactly
   * equal; any other type, or null, is unequal. Because == is used, 0.0 and -0.0 compare equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (obj instanceof LatLng) {
      LatLng objLatLng = (LatLng) obj;
      return objLatLng.latitude == lat && objLatLng.longitude == lng;
    } else if (obj instanceof com.mapbox.mapboxsdk.geometry.LatLng) {
      com.mapbox.mapboxsdk.geometry.LatLng objLatLng = (com.mapbox.mapboxsdk.geometry.LatLng) obj;
      return objLatLng.getLatitude() == lat && objLatLng.getLongitude() == lng;
    } else if (obj instanceof MyLatLng) {
      MyLatLng objLatLng = (MyLatLng) obj;
      return objLatLng.lat == lat && objLatLng.lng == lng;
    }
    return false;
  }


  private boolean isZero() {
    return lat == 0 && lng == 0;
  }

  /**
   * False if either coordinate is NaN or both are exactly 0, so the default (0, 0) counts as
   * unset, while (0, 5) is valid.
   */
  public boolean isValid() {
    return Double.valueOf(this.lat).isNaN() == false
        && Double.valueOf(this.lng).isNaN() == false
        && !isZero();
  }
}
