// Stand-in for the Mapbox Maps SDK v9 (see OfflineManager). With no tiles to fetch, a download is
// complete as soon as it starts, and holds no bytes.
package com.mapbox.mapboxsdk.offline;

/**
 * Holds a region's definition and metadata in memory; turning downloading on posts one status with
 * zero counts, which already counts as complete.
 */
public final class OfflineRegion {
  public static final int STATE_INACTIVE = 0;
  public static final int STATE_ACTIVE = 1;

  private final OfflineManager manager;
  private final OfflineRegionDefinition definition;
  private byte[] metadata;
  private OfflineRegionObserver observer;

  OfflineRegion(OfflineManager manager, OfflineRegionDefinition definition, byte[] metadata) {
    this.manager = manager;
    this.definition = definition;
    this.metadata = metadata;
  }

  public OfflineRegionDefinition getDefinition() {
    return definition;
  }

  public byte[] getMetadata() {
    return metadata;
  }

  public void setObserver(OfflineRegionObserver observer) {
    this.observer = observer;
  }

  public void setDownloadState(int state) {
    OfflineRegionObserver observer = this.observer;
    if (state == STATE_ACTIVE && observer != null) {
      manager.handler.post(() -> observer.onStatusChanged(new OfflineRegionStatus(0, 0, 0)));
    }
  }

  public void updateMetadata(byte[] metadata, OfflineRegionUpdateMetadataCallback callback) {
    this.metadata = metadata;
    manager.handler.post(() -> callback.onUpdate(metadata));
  }

  public void delete(OfflineRegionDeleteCallback callback) {
    manager.regions.remove(this);
    manager.handler.post(callback::onDelete);
  }

  public interface OfflineRegionObserver {
    void onStatusChanged(OfflineRegionStatus status);
  }

  public interface OfflineRegionUpdateMetadataCallback {
    void onUpdate(byte[] metadata);

    void onError(String error);
  }

  public interface OfflineRegionDeleteCallback {
    void onDelete();

    void onError(String error);
  }
}
