// Stand-in for the Mapbox Maps SDK v9 (see Layer): the layer properties the code sets, each under
// its style-spec name with the value as given.
package com.mapbox.mapboxsdk.style.layers;

public final class PropertyFactory {
  private PropertyFactory() {
  }

  /**
   * The int colour overloads here (this one, circleColor and fillColor) keep the int. The Mapbox
   * SDK turns an int colour into an rgba string.
   */
  public static PropertyValue<Integer> lineColor(int value) {
    return new PropertyValue<>("line-color", value);
  }

  public static PropertyValue<String> lineColor(String value) {
    return new PropertyValue<>("line-color", value);
  }

  public static PropertyValue<Float> lineWidth(Float value) {
    return new PropertyValue<>("line-width", value);
  }

  public static PropertyValue<String> lineJoin(String value) {
    return new PropertyValue<>("line-join", value);
  }

  public static PropertyValue<String> lineCap(String value) {
    return new PropertyValue<>("line-cap", value);
  }

  public static PropertyValue<Float[]> lineDasharray(Float[] value) {
    return new PropertyValue<>("line-dasharray", value);
  }

  public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
    return new PropertyValue<>("icon-allow-overlap", value);
  }

  public static PropertyValue<Boolean> textAllowOverlap(Boolean value) {
    return new PropertyValue<>("text-allow-overlap", value);
  }

  public static PropertyValue<String> iconImage(String value) {
    return new PropertyValue<>("icon-image", value);
  }

  public static PropertyValue<Float> iconRotate(Float value) {
    return new PropertyValue<>("icon-rotate", value);
  }

  public static PropertyValue<Float> circleRadius(Float value) {
    return new PropertyValue<>("circle-radius", value);
  }

  public static PropertyValue<Integer> circleColor(int value) {
    return new PropertyValue<>("circle-color", value);
  }

  public static PropertyValue<String> circleColor(String value) {
    return new PropertyValue<>("circle-color", value);
  }

  public static PropertyValue<String> circleStrokeColor(String value) {
    return new PropertyValue<>("circle-stroke-color", value);
  }

  public static PropertyValue<Float> circleStrokeWidth(Float value) {
    return new PropertyValue<>("circle-stroke-width", value);
  }

  public static PropertyValue<Integer> fillColor(int value) {
    return new PropertyValue<>("fill-color", value);
  }

  public static PropertyValue<Float> fillOpacity(Float value) {
    return new PropertyValue<>("fill-opacity", value);
  }
}
