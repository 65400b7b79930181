// Stand-in for the Mapbox Maps SDK v9 (see Source): raster tiles.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
  private final TileSet tileSet;

  public RasterSource(String id, TileSet tileSet) {
    super(id);
    this.tileSet = tileSet;
  }
}
