// Stand-in for the Mapbox Maps SDK v9 (see OfflineManager): how far a download has got.
package com.mapbox.mapboxsdk.offline;

/**
 * Download counts, complete once completed reaches required, so zero of zero is complete.
 */
public final class OfflineRegionStatus {
  private final long completedResourceCount;
  private final long completedResourceSize;
  private final long requiredResourceCount;

  OfflineRegionStatus(long completedResourceCount, long completedResourceSize,
      long requiredResourceCount) {
    this.completedResourceCount = completedResourceCount;
    this.completedResourceSize = completedResourceSize;
    this.requiredResourceCount = requiredResourceCount;
  }

  public boolean isComplete() {
    return completedResourceCount >= requiredResourceCount;
  }

  public long getCompletedResourceCount() {
    return completedResourceCount;
  }

  public long getCompletedResourceSize() {
    return completedResourceSize;
  }

  public long getRequiredResourceCount() {
    return requiredResourceCount;
  }
}
