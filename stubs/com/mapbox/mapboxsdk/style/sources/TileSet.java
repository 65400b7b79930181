// Stand-in for the Mapbox Maps SDK v9 (see Source): where raster tiles are found.
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {
  private final String tilejson;
  private final String[] tiles;

  public TileSet(String tilejson, String... tiles) {
    this.tilejson = tilejson;
    this.tiles = tiles;
  }
}
