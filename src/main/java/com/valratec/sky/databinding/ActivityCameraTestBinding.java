/*
 * Defines the typed handle for the camera test screen's layout: thirteen non-null view fields and
 * one bindable CameraTestActivity reference, which a concrete subclass fills in. Callers get an
 * instance from the static inflate or bind methods, which pass the activity_camera_test resource
 * to the data binding library. They then call setActivity so that button clicks have a target.
 * getActivity returns whatever was set last, or null before any set.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.cameratest.CameraTestActivity;
import com.google.android.material.button.MaterialButton;

import dji.ux.widget.FPVWidget;

public abstract class ActivityCameraTestBinding extends ViewDataBinding {
  @NonNull
  public final TextView fileInfo;

  @NonNull
  public final FPVWidget fpvWidget;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialButton intervalMode;

  @NonNull
  public final RelativeLayout lowerLinearVideo;

  @NonNull
  public final MaterialButton setMappingSettings;

  @NonNull
  public final MaterialButton setScoutingSettings1;

  @NonNull
  public final MaterialButton setScoutingSettings2;

  @NonNull
  public final MaterialButton setSquaresSettings14;

  @NonNull
  public final MaterialButton singleMode;

  @NonNull
  public final MaterialButton startShoot;

  @NonNull
  public final MaterialButton stopShoot;

  @NonNull
  public final MaterialButton takePhoto;

  /**
   * Every click handler in the concrete binding reads this field at click time. Replacing it
   * therefore affects the next click without rewiring any listener.
   */
  @Bindable
  protected CameraTestActivity mActivity;

  /**
   * Receives views that the subclass has already located and cast from the mapped layout, and
   * stores them as given. _localFieldCount is the number of observable fields the subclass tracks;
   * the subclass passes zero.
   */
  protected ActivityCameraTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView fileInfo, FPVWidget fpvWidget, ImageView imageView, MaterialButton intervalMode,
      RelativeLayout lowerLinearVideo, MaterialButton setMappingSettings,
      MaterialButton setScoutingSettings1, MaterialButton setScoutingSettings2,
      MaterialButton setSquaresSettings14, MaterialButton singleMode, MaterialButton startShoot,
      MaterialButton stopShoot, MaterialButton takePhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fileInfo = fileInfo;
    this.fpvWidget = fpvWidget;
    this.imageView = imageView;
    this.intervalMode = intervalMode;
    this.lowerLinearVideo = lowerLinearVideo;
    this.setMappingSettings = setMappingSettings;
    this.setScoutingSettings1 = setScoutingSettings1;
    this.setScoutingSettings2 = setScoutingSettings2;
    this.setSquaresSettings14 = setSquaresSettings14;
    this.singleMode = singleMode;
    this.startShoot = startShoot;
    this.stopShoot = stopShoot;
    this.takePhoto = takePhoto;
  }

  /**
   * The concrete binding stores the value, marks a dirty bit and schedules a rebind. Passing null
   * makes later clicks do nothing.
   */
  public abstract void setActivity(@Nullable CameraTestActivity Activity);

  @Nullable
  public CameraTestActivity getActivity() {
    return mActivity;
  }

  /**
   * Uses the default binding component. When attachToRoot is false, root only supplies layout
   * parameters, and the caller must add the returned root view itself.
   */
  @NonNull
  public static ActivityCameraTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_camera_test, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCameraTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCameraTestBinding>inflateInternal(inflater, R.layout.activity_camera_test, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot() itself, for
   * example with setContentView.
   */
  @NonNull
  public static ActivityCameraTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_camera_test, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityCameraTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCameraTestBinding>inflateInternal(inflater, R.layout.activity_camera_test, null, false, component);
  }

  /**
   * The cast in the overload below assumes that view was inflated from activity_camera_test.
   */
  public static ActivityCameraTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityCameraTestBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCameraTestBinding)bind(component, view, R.layout.activity_camera_test);
  }
}
