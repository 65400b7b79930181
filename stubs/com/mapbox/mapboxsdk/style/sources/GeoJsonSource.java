// Stand-in for the Mapbox Maps SDK v9 (see Source): keeps the GeoJSON it is given.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

/**
 * Keeps the given GeoJSON only in a field, unlike the Mapbox SDK, whose source hands it to the map
 * to draw.
 */
public class GeoJsonSource extends Source {
  private FeatureCollection featureCollection = FeatureCollection.fromFeatures(new Feature[0]);

  public GeoJsonSource(String id) {
    super(id);
  }

  public GeoJsonSource(String id, FeatureCollection featureCollection) {
    super(id);
    setGeoJson(featureCollection);
  }

  public void setGeoJson(FeatureCollection featureCollection) {
    this.featureCollection = featureCollection;
  }

  public void setGeoJson(Feature feature) {
    setGeoJson(FeatureCollection.fromFeature(feature));
  }

  public FeatureCollection getFeatureCollection() {
    return featureCollection;
  }
}
