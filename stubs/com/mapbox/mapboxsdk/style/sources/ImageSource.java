// Stand-in for the Mapbox Maps SDK v9 (see Source): an image laid on four corners.
package com.mapbox.mapboxsdk.style.sources;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.geometry.LatLngQuad;

import java.net.URI;

public class ImageSource extends Source {
  private final LatLngQuad coordinates;
  private final Object image;

  public ImageSource(String id, LatLngQuad coordinates, Bitmap bitmap) {
    super(id);
    this.coordinates = coordinates;
    this.image = bitmap;
  }

  public ImageSource(String id, LatLngQuad coordinates, URI uri) {
    super(id);
    this.coordinates = coordinates;
    this.image = uri;
  }
}
