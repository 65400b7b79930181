// Stand-in for the Mapbox Maps SDK v9 OfflineManager: keeps the application's offline regions and
// their metadata (in memory). Its results come on the main thread after the call returns, as the
// real SDK's do.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class OfflineManager {
  private static OfflineManager instance;
  private final Context context;
  final List<OfflineRegion> regions = new ArrayList<>();
  final Handler handler = new Handler(Looper.getMainLooper());

  private OfflineManager(Context context) {
    this.context = context;
  }

  public static synchronized OfflineManager getInstance(Context context) {
    Context application = context.getApplicationContext();
    if (instance == null || instance.context != application) {
      instance = new OfflineManager(application);
    }
    return instance;
  }

  public void listOfflineRegions(ListOfflineRegionsCallback callback) {
    OfflineRegion[] list = regions.toArray(new OfflineRegion[0]);
    handler.post(() -> callback.onList(list));
  }

  public void createOfflineRegion(OfflineRegionDefinition definition, byte[] metadata,
      CreateOfflineRegionCallback callback) {
    OfflineRegion region = new OfflineRegion(this, definition, metadata);
    regions.add(region);
    handler.post(() -> callback.onCreate(region));
  }

  public interface ListOfflineRegionsCallback {
    void onList(OfflineRegion[] offlineRegions);

    void onError(String error);
  }

  public interface CreateOfflineRegionCallback {
    void onCreate(OfflineRegion offlineRegion);

    void onError(String error);
  }
}
