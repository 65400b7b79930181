/*
 * Declares the typed view fields and the FindMyDroneViewModel variable of fragment_fmd_video_map,
 * plus static helpers that inflate the layout or bind an existing root. Every inflate and bind
 * overload ends in a ViewDataBinding call keyed to R.layout.fragment_fmd_video_map. The concrete
 * subclass locates the views and passes them to the protected constructor. The view model setter
 * is abstract, so that subclass decides what a change triggers.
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
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.mapbox.mapboxsdk.maps.MapView;

import dji.ux.widget.BatteryWidget;

/**
 * Holds the views of fragment_fmd_video_map: the map, the player, the video start and progress
 * overlay, the info window texts and the map/video switch button. It also holds the
 * FindMyDroneViewModel variable. View fields are assigned once and are never null.
 */
public abstract class FragmentFmdVideoMapBinding extends ViewDataBinding {
  @NonNull
  public final BatteryWidget batteryWidget;

  @NonNull
  public final TextView distanceToDroneText;

  @NonNull
  public final FrameLayout infoWindow;

  @NonNull
  public final TextView lastLocation;

  @NonNull
  public final TextView lastLocationTime;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final StyledPlayerView playerView;

  /**
   * The only view with a binding expression: its click is routed to the view model's toggleScreen.
   */
  @NonNull
  public final ImageView switchMapVideoButton;

  @NonNull
  public final ImageView videoImage;

  @NonNull
  public final ImageView videoPlayButton;

  @NonNull
  public final FrameLayout videoProgress;

  @NonNull
  public final LottieAnimationView videoProgressAnimationView;

  @NonNull
  public final TextView videoProgressText;

  @NonNull
  public final FrameLayout videoStartView;

  @NonNull
  public final TextView videoTimeTextView;

  /**
   * Null until setFindMyDroneViewModel runs; the click handler reads it at click time, so clicks
   * before then do nothing.
   */
  @Bindable
  protected FindMyDroneViewModel mFindMyDroneViewModel;

  /**
   * Parameters come in alphabetical order of the view ids. _localFieldCount is the number of
   * observed fields, and FragmentFmdVideoMapBindingImpl passes 0.
   */
  protected FragmentFmdVideoMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BatteryWidget batteryWidget, TextView distanceToDroneText, FrameLayout infoWindow,
      TextView lastLocation, TextView lastLocationTime, MapView mapView,
      StyledPlayerView playerView, ImageView switchMapVideoButton, ImageView videoImage,
      ImageView videoPlayButton, FrameLayout videoProgress,
      LottieAnimationView videoProgressAnimationView, TextView videoProgressText,
      FrameLayout videoStartView, TextView videoTimeTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryWidget = batteryWidget;
    this.distanceToDroneText = distanceToDroneText;
    this.infoWindow = infoWindow;
    this.lastLocation = lastLocation;
    this.lastLocationTime = lastLocationTime;
    this.mapView = mapView;
    this.playerView = playerView;
    this.switchMapVideoButton = switchMapVideoButton;
    this.videoImage = videoImage;
    this.videoPlayButton = videoPlayButton;
    this.videoProgress = videoProgress;
    this.videoProgressAnimationView = videoProgressAnimationView;
    this.videoProgressText = videoProgressText;
    this.videoStartView = videoStartView;
    this.videoTimeTextView = videoTimeTextView;
  }

  /**
   * The implementation stores the value, marks it dirty and notifies observers of the bindable
   * property before asking for a rebind.
   */
  public abstract void setFindMyDroneViewModel(@Nullable FindMyDroneViewModel findMyDroneViewModel);

  /**
   * Returns whatever was last set, possibly null.
   */
  @Nullable
  public FindMyDroneViewModel getFindMyDroneViewModel() {
    return mFindMyDroneViewModel;
  }

  /**
   * Uses the default DataBindingComponent; when attachToRoot is false, root only supplies layout
   * parameters and the view is not added to it.
   */
  @NonNull
  public static FragmentFmdVideoMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as above with an explicit component, typed as Object and handed unchanged to
   * inflateInternal.
   */
  @NonNull
  @Deprecated
  public static FragmentFmdVideoMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFmdVideoMapBinding>inflateInternal(inflater, R.layout.fragment_fmd_video_map, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the returned root has no parent until the
   * caller adds it.
   */
  @NonNull
  public static FragmentFmdVideoMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFmdVideoMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFmdVideoMapBinding>inflateInternal(inflater, R.layout.fragment_fmd_video_map, null, false, component);
  }

  /**
   * The view must be the root inflated from fragment_fmd_video_map.
   */
  public static FragmentFmdVideoMapBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFmdVideoMapBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind returns for this layout id to this type.
    return (FragmentFmdVideoMapBinding)bind(component, view, R.layout.fragment_fmd_video_map);
  }
}
