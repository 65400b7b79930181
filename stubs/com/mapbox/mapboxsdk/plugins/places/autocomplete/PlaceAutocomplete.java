// Stand-in for the Mapbox places plugin (v9): there is no geocoding service here, so no search
// screen either. The intent it builds carries the request; a result intent carries the chosen
// place as the GeoJSON of a geocoding CarmenFeature under EXTRA_PLACE.
package com.mapbox.mapboxsdk.plugins.places.autocomplete;

import android.app.Activity;
import android.content.Intent;

import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.mapboxsdk.plugins.places.autocomplete.model.PlaceOptions;

public final class PlaceAutocomplete {
  public static final String ACTION_SEARCH = "com.mapbox.mapboxsdk.plugins.places.SEARCH";
  public static final String EXTRA_PLACE = "com.mapbox.mapboxsdk.plugins.places.PLACE";

  private PlaceAutocomplete() {
  }

  public static CarmenFeature getPlace(Intent data) {
    return CarmenFeature.fromJson(data.getStringExtra(EXTRA_PLACE));
  }

  public static class IntentBuilder {
    private final Intent intent = new Intent(ACTION_SEARCH);

    public IntentBuilder accessToken(String accessToken) {
      intent.putExtra("accessToken", accessToken);
      return this;
    }

    public IntentBuilder placeOptions(PlaceOptions placeOptions) {
      intent.putExtra("limit", placeOptions.limit).putExtra("viewMode", placeOptions.viewMode);
      return this;
    }

    public Intent build(Activity activity) {
      return intent;
    }
  }
}
