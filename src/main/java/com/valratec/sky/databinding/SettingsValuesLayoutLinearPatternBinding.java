/*
 * Gives typed access to the views of the settings_values_layout_linear_pattern layout and to the
 * mission plan view model bound to it. The static inflate and bind methods hand this layout's id
 * to ViewDataBinding, which inflates or looks up the views and returns the generated subclass.
 * That subclass passes the found views to the protected constructor, which stores each one in a
 * final field. Overloads without a component use DataBindingUtil's default component, and the
 * deprecated overloads take the component explicitly. The view model is kept in one field, read
 * through getMissionPlanViewModel and written by the subclass's setter.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valratec.sky.R;
import com.valratec.sky.ui.planmission.base.MissionPlanViewModel;
import com.valratec.sky.views.ParameterSeekerV2;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Holds the views of the linear-pattern settings panel; a subclass sets the view model and fills the views.
 */
public abstract class SettingsValuesLayoutLinearPatternBinding extends ViewDataBinding {
  /**
   * The view fields are set once in the constructor from the views found in the inflated layout
   * and never change afterwards, so a reference taken from them stays valid for the life of this
   * binding.
   */
  @NonNull
  public final ImageView cameraSettingsInfo;

  @NonNull
  public final IndicatorSeekBar corridorWidthSeekBar;

  @NonNull
  public final TextView corridorWidthUnitTextView;

  @NonNull
  public final ParameterSeekerV2 degreeSeeker;

  @NonNull
  public final TextView droneNotConnectedTextView;

  @NonNull
  public final ParameterSeekerV2 heightSeeker;

  @NonNull
  public final Button highButton;

  @NonNull
  public final TextView imageSamplingInfo;

  @NonNull
  public final MaterialButtonToggleGroup imagesSamplingDensityToggleButton;

  @NonNull
  public final MaterialButton letsFlyButton;

  @NonNull
  public final Button lowButton;

  @NonNull
  public final TextView missionSavedTextView;

  @NonNull
  public final FloatingActionButton openCloseArrow;

  @NonNull
  public final TextView parameterName;

  @NonNull
  public final AppCompatEditText planNameEditText;

  @NonNull
  public final FrameLayout saveButton;

  @NonNull
  public final Button standartButton;

  @NonNull
  public final ImageView widthMinusButton;

  @NonNull
  public final ImageView widthPlusButton;

  @Bindable
  protected MissionPlanViewModel mMissionPlanViewModel;

  /**
   * Takes the views in the order the generated subclass passes them; _localFieldCount is the
   * number of observable fields the base class tracks for change notifications.
   */
  protected SettingsValuesLayoutLinearPatternBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cameraSettingsInfo, IndicatorSeekBar corridorWidthSeekBar,
      TextView corridorWidthUnitTextView, ParameterSeekerV2 degreeSeeker,
      TextView droneNotConnectedTextView, ParameterSeekerV2 heightSeeker, Button highButton,
      TextView imageSamplingInfo, MaterialButtonToggleGroup imagesSamplingDensityToggleButton,
      MaterialButton letsFlyButton, Button lowButton, TextView missionSavedTextView,
      FloatingActionButton openCloseArrow, TextView parameterName,
      AppCompatEditText planNameEditText, FrameLayout saveButton, Button standartButton,
      ImageView widthMinusButton, ImageView widthPlusButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraSettingsInfo = cameraSettingsInfo;
    this.corridorWidthSeekBar = corridorWidthSeekBar;
    this.corridorWidthUnitTextView = corridorWidthUnitTextView;
    this.degreeSeeker = degreeSeeker;
    this.droneNotConnectedTextView = droneNotConnectedTextView;
    this.heightSeeker = heightSeeker;
    this.highButton = highButton;
    this.imageSamplingInfo = imageSamplingInfo;
    this.imagesSamplingDensityToggleButton = imagesSamplingDensityToggleButton;
    this.letsFlyButton = letsFlyButton;
    this.lowButton = lowButton;
    this.missionSavedTextView = missionSavedTextView;
    this.openCloseArrow = openCloseArrow;
    this.parameterName = parameterName;
    this.planNameEditText = planNameEditText;
    this.saveButton = saveButton;
    this.standartButton = standartButton;
    this.widthMinusButton = widthMinusButton;
    this.widthPlusButton = widthPlusButton;
  }

  /**
   * Declared abstract so code that holds only this base type can still set the model; the
   * generated subclass supplies the body.
   */
  public abstract void setMissionPlanViewModel(@Nullable MissionPlanViewModel missionPlanViewModel);

  @Nullable
  public MissionPlanViewModel getMissionPlanViewModel() {
    return mMissionPlanViewModel;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only supplies
   * layout parameters, and root may be null.
   */
  @NonNull
  public static SettingsValuesLayoutLinearPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsValuesLayoutLinearPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes this layout's resource id, so the returned binding is for
    // settings_values_layout_linear_pattern.
    return ViewDataBinding.<SettingsValuesLayoutLinearPatternBinding>inflateInternal(inflater, R.layout.settings_values_layout_linear_pattern, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsValuesLayoutLinearPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsValuesLayoutLinearPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root view gets no layout parameters
    // from a parent until the caller adds it somewhere.
    return ViewDataBinding.<SettingsValuesLayoutLinearPatternBinding>inflateInternal(inflater, R.layout.settings_values_layout_linear_pattern, null, false, component);
  }

  /**
   * For a view already inflated from this layout, for example in an adapter, this returns its
   * binding instead of inflating again.
   */
  public static SettingsValuesLayoutLinearPatternBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsValuesLayoutLinearPatternBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingsValuesLayoutLinearPatternBinding)bind(component, view, R.layout.settings_values_layout_linear_pattern);
  }
}
