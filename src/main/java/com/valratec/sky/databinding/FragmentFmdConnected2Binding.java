/*
 * Holds the eight views of the fragment_fmd_connected2 layout as final fields, together with a
 * bindable FindMyDroneViewModel reference. Compared with the connected1 binding, it adds the
 * lastLocation and lastLocationTime text views. Instances come only from the static inflate and
 * bind entry points, which hand back the layout's concrete subclass. The subclass supplies the
 * views through the protected constructor and implements the setter.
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

public abstract class FragmentFmdConnected2Binding extends ViewDataBinding {
  @NonNull
  public final BatteryWidget batteryWidget;

  @NonNull
  public final TextView distanceToDrone;

  @NonNull
  public final FPVWidget fpvWidget;

  @NonNull
  public final FrameLayout infoWindow;

  @NonNull
  public final TextView lastLocation;

  @NonNull
  public final TextView lastLocationTime;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final ImageView switchMapFpvButton;

  /**
   * The subclass setter assigns this field, and getFindMyDroneViewModel returns it.
   */
  @Bindable
  protected FindMyDroneViewModel mFindMyDroneViewModel;

  /**
   * The subclass casts each slot of its bindings array to the matching parameter type. A view
   * whose layout type differs would fail with a ClassCastException there.
   */
  protected FragmentFmdConnected2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, BatteryWidget batteryWidget, TextView distanceToDrone,
      FPVWidget fpvWidget, FrameLayout infoWindow, TextView lastLocation, TextView lastLocationTime,
      MapView mapView, ImageView switchMapFpvButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryWidget = batteryWidget;
    this.distanceToDrone = distanceToDrone;
    this.fpvWidget = fpvWidget;
    this.infoWindow = infoWindow;
    this.lastLocation = lastLocation;
    this.lastLocationTime = lastLocationTime;
    this.mapView = mapView;
    this.switchMapFpvButton = switchMapFpvButton;
  }

  /**
   * Each subclass defines what setting the model does beyond storing it.
   */
  public abstract void setFindMyDroneViewModel(@Nullable FindMyDroneViewModel findMyDroneViewModel);

  @Nullable
  public FindMyDroneViewModel getFindMyDroneViewModel() {
    // Null until the setter has stored a value.
    return mFindMyDroneViewModel;
  }

  @NonNull
  public static FragmentFmdConnected2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFmdConnected2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component is passed through to ViewDataBinding along with the fragment_fmd_connected2
    // layout id.
    return ViewDataBinding.<FragmentFmdConnected2Binding>inflateInternal(inflater, R.layout.fragment_fmd_connected2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFmdConnected2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFmdConnected2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root keeps default layout parameters until a container
    // adds it.
    return ViewDataBinding.<FragmentFmdConnected2Binding>inflateInternal(inflater, R.layout.fragment_fmd_connected2, null, false, component);
  }

  public static FragmentFmdConnected2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFmdConnected2Binding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_fmd_connected2. The cast is needed because
    // ViewDataBinding.bind returns the base type.
    return (FragmentFmdConnected2Binding)bind(component, view, R.layout.fragment_fmd_connected2);
  }
}
