// Stand-in for the Mapbox places plugin (see PlaceAutocomplete): the search's settings.
package com.mapbox.mapboxsdk.plugins.places.autocomplete.model;

/**
 * Search settings; colour and limit default to zero; build takes the view mode.
 */
public final class PlaceOptions {
  public static final int MODE_CARDS = 2;

  public final int backgroundColor;
  public final int limit;
  public final int viewMode;

  private PlaceOptions(int backgroundColor, int limit, int viewMode) {
    this.backgroundColor = backgroundColor;
    this.limit = limit;
    this.viewMode = viewMode;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private int backgroundColor;
    private int limit;

    public Builder backgroundColor(int backgroundColor) {
      this.backgroundColor = backgroundColor;
      return this;
    }

    public Builder limit(int limit) {
      this.limit = limit;
      return this;
    }

    public PlaceOptions build(int viewMode) {
      return new PlaceOptions(backgroundColor, limit, viewMode);
    }
  }
}
