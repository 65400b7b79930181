/*
 * Exposes the views of the fragment_fmd_connected1 layout as final fields and holds the
 * FindMyDroneViewModel bound to that layout. Callers get an instance from an inflate overload or
 * from bind, and ViewDataBinding resolves it to the concrete subclass. That subclass passes the
 * already-found views to the protected constructor and implements the abstract setter.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.findmydrone.FindMyDroneViewModel;
import com.mapbox.mapboxsdk.maps.MapView;

import dji.ux.widget.BatteryWidget;
import dji.ux.widget.FPVWidget;

public abstract class FragmentFmdConnected1Binding extends ViewDataBinding {
  @NonNull
  public final BatteryWidget batteryWidget;

  @NonNull
  public final TextView distanceToDrone;

  @NonNull
  public final FPVWidget fpvWidget;

  @NonNull
  public final FrameLayout infoWindow;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView switchMapFpvButton;

  /**
   * Only the subclass setter writes this field. getFindMyDroneViewModel and the subclass click
   * handler read it.
   */
  @Bindable
  protected FindMyDroneViewModel mFindMyDroneViewModel;

  /**
   * The views arrive already found and cast by the subclass. _localFieldCount is passed unchanged
   * to ViewDataBinding.
   */
  protected FragmentFmdConnected1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      BatteryWidget batteryWidget, TextView distanceToDrone, FPVWidget fpvWidget,
      FrameLayout infoWindow, MapView mapView, ImageView switchMapFpvButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryWidget = batteryWidget;
    this.distanceToDrone = distanceToDrone;
    this.fpvWidget = fpvWidget;
    this.infoWindow = infoWindow;
    this.mapView = mapView;
    this.switchMapFpvButton = switchMapFpvButton;
  }

  /**
   * Abstract so that each layout's subclass decides what storing the view model triggers, such as
   * marking the binding dirty and asking for a rebind.
   */
  public abstract void setFindMyDroneViewModel(@Nullable FindMyDroneViewModel findMyDroneViewModel);

  @Nullable
  public FindMyDroneViewModel getFindMyDroneViewModel() {
    // Returns null until a view model is set, or after null is set.
    return mFindMyDroneViewModel;
  }

  @NonNull
  public static FragmentFmdConnected1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered with DataBindingUtil, which is null if none
    // was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFmdConnected1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the inflated view stays
    // detached.
    return ViewDataBinding.<FragmentFmdConnected1Binding>inflateInternal(inflater, R.layout.fragment_fmd_connected1, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFmdConnected1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFmdConnected1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the inflated root gets no parent layout parameters and is not attached
    // anywhere.
    return ViewDataBinding.<FragmentFmdConnected1Binding>inflateInternal(inflater, R.layout.fragment_fmd_connected1, null, false, component);
  }

  public static FragmentFmdConnected1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFmdConnected1Binding bind(@NonNull View view, @Nullable Object component) {
    // The view must already be the root of fragment_fmd_connected1. The binding then refers to the
    // views inside it instead of inflating new ones.
    return (FragmentFmdConnected1Binding)bind(component, view, R.layout.fragment_fmd_connected1);
  }
}
