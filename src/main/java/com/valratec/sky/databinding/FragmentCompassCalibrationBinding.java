/*
 * Declares the typed view references and the bindable view-model slot for the compass calibration
 * screen, plus static entry points that inflate or bind the fragment_compass_calibration layout.
 * The overloads without a component pass DataBindingUtil's default component to the deprecated
 * overloads. Those call ViewDataBinding's inflateInternal or bind and return the concrete subclass
 * that implements setPreCheckViewModel. The view fields are set once in the constructor and are
 * final.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.precheck.PreFlightCheckViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

public abstract class FragmentCompassCalibrationBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton calibrateButton;

  @NonNull
  public final LinearLayout calibrateLayout;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final MaterialButton doneButton;

  @NonNull
  public final LinearLayout doneLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final LottieAnimationView lottieCompassAnimationView;

  @NonNull
  public final LottieAnimationView lottieDoneAnimationView;

  @NonNull
  public final LottieAnimationView lottieErrorAnimationView;

  @NonNull
  public final MaterialButton retryButton;

  @NonNull
  public final LinearLayout rotateHorizontallyLayout;

  @NonNull
  public final LinearLayout rotateVerticallyLayout;

  /**
   * Written by the subclass's setter and returned by getPreCheckViewModel; it is null until a
   * model is set.
   */
  @Bindable
  protected PreFlightCheckViewModel mPreCheckViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observed fields to track. The view arguments
   * arrive in this exact order from the subclass's casts, so reordering the parameters means
   * changing those casts too.
   */
  protected FragmentCompassCalibrationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton calibrateButton, LinearLayout calibrateLayout,
      FrameLayout closeButton, MaterialButton doneButton, LinearLayout doneLayout,
      LinearLayout errorLayout, LottieAnimationView lottieCompassAnimationView,
      LottieAnimationView lottieDoneAnimationView, LottieAnimationView lottieErrorAnimationView,
      MaterialButton retryButton, LinearLayout rotateHorizontallyLayout,
      LinearLayout rotateVerticallyLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calibrateButton = calibrateButton;
    this.calibrateLayout = calibrateLayout;
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.doneLayout = doneLayout;
    this.errorLayout = errorLayout;
    this.lottieCompassAnimationView = lottieCompassAnimationView;
    this.lottieDoneAnimationView = lottieDoneAnimationView;
    this.lottieErrorAnimationView = lottieErrorAnimationView;
    this.retryButton = retryButton;
    this.rotateHorizontallyLayout = rotateHorizontallyLayout;
    this.rotateVerticallyLayout = rotateVerticallyLayout;
  }

  /**
   * Abstract so the implementation can also mark the model dirty and schedule a rebind, not just
   * store it.
   */
  public abstract void setPreCheckViewModel(@Nullable PreFlightCheckViewModel preCheckViewModel);

  @Nullable
  public PreFlightCheckViewModel getPreCheckViewModel() {
    return mPreCheckViewModel;
  }

  @NonNull
  public static FragmentCompassCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCompassCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component, typed Object, is handed unchanged to inflateInternal together with this
    // layout's resource id.
    return ViewDataBinding.<FragmentCompassCalibrationBinding>inflateInternal(inflater, R.layout.fragment_compass_calibration, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCompassCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCompassCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<FragmentCompassCalibrationBinding>inflateInternal(inflater, R.layout.fragment_compass_calibration, null, false, component);
  }

  @NonNull
  public static FragmentCompassCalibrationBinding bind(@NonNull View view) {
    // Expects a view already inflated from fragment_compass_calibration and uses the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentCompassCalibrationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding found for this layout id is of this type.
    return (FragmentCompassCalibrationBinding)bind(component, view, R.layout.fragment_compass_calibration);
  }
}
