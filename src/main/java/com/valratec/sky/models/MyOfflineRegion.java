/*
 * Wraps a Mapbox OfflineRegion with a display name plus the date, size and area read from the
 * region's JSON metadata.
 */
package com.valratec.sky.models;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.offline.OfflineRegion;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MyOfflineRegion implements Serializable {

  private OfflineRegion offlineRegion;
  private double area = 0.0;
  private long size = 0;
  private Date date = new Date();
  private String name;

  public MyOfflineRegion(OfflineRegion offlineRegion, String name) {
    this.offlineRegion = offlineRegion;
    this.name = name;
    //Retrieve the meta-data information for the region's date, size and area
    try {
      // Parsed in the order date, size, area. A JSONException stops at the failing key and leaves
      // later fields at their defaults, with date defaulting to construction time. Size is divided
      // by 1,000,000 in long arithmetic, so 2,500,000 gives 2.
      byte[] metaDataByteArr = offlineRegion.getMetadata();
      String metaDataStr = new String(metaDataByteArr);
      JSONObject metaData = new JSONObject(metaDataStr);
      long timeStamp = metaData.getLong("date");
      date = new Date(timeStamp);
      size = metaData.getLong("size") / 1000000;
      area = metaData.getDouble("area");
    } catch (JSONException ex) {
      Timber.e(ex);
    }
  }

  public OfflineRegion getOfflineRegion() {
    return offlineRegion;
  }

  public double getArea() {
    return area;
  }

  public long getSize() {
    return size;
  }

  public Date getDate() {
    return date;
  }

  public String getName() {
    return name;
  }

  /**
   * Read from the region definition on each call.
   */
  public LatLngBounds getBounds() {
    return offlineRegion.getDefinition().getBounds();
  }
}
