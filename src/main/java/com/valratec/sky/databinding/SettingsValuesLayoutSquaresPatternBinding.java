/*
 * Declares the view references and the bindable MissionPlanViewModel variable for the
 * squares-pattern settings layout, and leaves setMissionPlanViewModel to a concrete subclass. The
 * constructor receives each view already looked up and keeps it in a final field. The static
 * inflate and bind overloads all end in ViewDataBinding calls keyed to
 * R.layout.settings_values_layout_squares_pattern, which return the matching binding object.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.planmission.base.MissionPlanViewModel;
import com.valratec.sky.views.ParameterSeekerV2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.warkiz.widget.IndicatorSeekBar;

public abstract class SettingsValuesLayoutSquaresPatternBinding extends ViewDataBinding {
  @NonNull
  public final ImageView areaMinusButton;

  @NonNull
  public final ImageView areaPlusButton;

  @NonNull
  public final ImageView cameraSettingsInfo;

  @NonNull
  public final MaterialButtonToggleGroup cameraSettingsToggleButton;

  @NonNull
  public final Button cloudy;

  @NonNull
  public final TextView droneNotConnectedTextView;

  @NonNull
  public final ParameterSeekerV2 heightSeeker;

  @NonNull
  public final MaterialButton letsFlyButton;

  @NonNull
  public final TextView missionSavedTextView;

  @NonNull
  public final FloatingActionButton openCloseArrow;

  @NonNull
  public final TextView parameterName;

  @NonNull
  public final AppCompatEditText planNameEditText;

  @NonNull
  public final IndicatorSeekBar sampleAreaSeekBar;

  @NonNull
  public final ImageView sampleAreaUnitInfo;

  @NonNull
  public final TextView sampleAreaValueUnitTextView;

  @NonNull
  public final FrameLayout saveButton;

  @NonNull
  public final Button sunny;

  /**
   * Assigned through the subclass's setter; the getter returns it as stored, so it stays null
   * until a view model is set.
   */
  @Bindable
  protected MissionPlanViewModel mMissionPlanViewModel;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observable slots the subclass
   * registers. The views follow in the same order as the fields they fill.
   */
  protected SettingsValuesLayoutSquaresPatternBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView areaMinusButton, ImageView areaPlusButton,
      ImageView cameraSettingsInfo, MaterialButtonToggleGroup cameraSettingsToggleButton,
      Button cloudy, TextView droneNotConnectedTextView, ParameterSeekerV2 heightSeeker,
      MaterialButton letsFlyButton, TextView missionSavedTextView,
      FloatingActionButton openCloseArrow, TextView parameterName, AppCompatEditText planNameEditText,
      IndicatorSeekBar sampleAreaSeekBar, ImageView sampleAreaUnitInfo,
      TextView sampleAreaValueUnitTextView, FrameLayout saveButton, Button sunny) {
    super(_bindingComponent, _root, _localFieldCount);
    this.areaMinusButton = areaMinusButton;
    this.areaPlusButton = areaPlusButton;
    this.cameraSettingsInfo = cameraSettingsInfo;
    this.cameraSettingsToggleButton = cameraSettingsToggleButton;
    this.cloudy = cloudy;
    this.droneNotConnectedTextView = droneNotConnectedTextView;
    this.heightSeeker = heightSeeker;
    this.letsFlyButton = letsFlyButton;
    this.missionSavedTextView = missionSavedTextView;
    this.openCloseArrow = openCloseArrow;
    this.parameterName = parameterName;
    this.planNameEditText = planNameEditText;
    this.sampleAreaSeekBar = sampleAreaSeekBar;
    this.sampleAreaUnitInfo = sampleAreaUnitInfo;
    this.sampleAreaValueUnitTextView = sampleAreaValueUnitTextView;
    this.saveButton = saveButton;
    this.sunny = sunny;
  }

  /**
   * Abstract so that each subclass decides how setting the view model marks its bindings dirty and
   * schedules a rebind.
   */
  public abstract void setMissionPlanViewModel(@Nullable MissionPlanViewModel missionPlanViewModel);

  @Nullable
  public MissionPlanViewModel getMissionPlanViewModel() {
    return mMissionPlanViewModel;
  }

  /**
   * Uses the default component. root supplies layout parameters, and attachToRoot decides whether
   * the new view is also added to root, as with LayoutInflater.
   */
  @NonNull
  public static SettingsValuesLayoutSquaresPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the squares-pattern layout with the given component through inflateInternal; the
   * three-argument overload calls this with the default component.
   */
  @NonNull
  @Deprecated
  public static SettingsValuesLayoutSquaresPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsValuesLayoutSquaresPatternBinding>inflateInternal(inflater, R.layout.settings_values_layout_squares_pattern, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, again using the default component.
   */
  @NonNull
  public static SettingsValuesLayoutSquaresPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsValuesLayoutSquaresPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingsValuesLayoutSquaresPatternBinding>inflateInternal(inflater, R.layout.settings_values_layout_squares_pattern, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout. The overload that takes a component does the
   * work and casts the result to this binding type.
   */
  public static SettingsValuesLayoutSquaresPatternBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsValuesLayoutSquaresPatternBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (SettingsValuesLayoutSquaresPatternBinding)bind(component, view, R.layout.settings_values_layout_squares_pattern);
  }
}
