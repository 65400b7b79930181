// Stand-in for the Mapbox Maps SDK v9 style sources: a source keeps its id and its data.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
  private final String id;

  protected Source(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
