/*
 * Interface for offline map regions: implementations add a named region shown with a ProgressBar,
 * hand the MyOfflineRegion list to IOfflineMapCallback when fetching, and draw a region by list
 * position.
 */
package com.valratec.sky.maps;

import android.content.Context;
import android.widget.ProgressBar;

import com.valratec.sky.models.MyOfflineRegion;

import java.util.ArrayList;

public interface OfflineMap {

  void addOfflineMap(String offlineMapName, Context context, ProgressBar progressBar);

  void fetchOfflineMaps(IOfflineMapCallback iOfflineMapCallback);

  void drawOfflineArea(int currentPos, Context context);
  ArrayList<MyOfflineRegion> getOfflineRegionList();

  interface IOfflineMapCallback {

    void onOfflineRegionReady(ArrayList<MyOfflineRegion> offlineRegionList);
  }
}
