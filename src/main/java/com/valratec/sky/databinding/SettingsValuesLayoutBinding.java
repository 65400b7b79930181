/*
 * Declares the binding type for settings_values_layout. It holds sixteen view references fixed by
 * the constructor and one bindable MissionPlanViewModel, whose setter a subclass supplies.
 * Creation goes through inflate, which ends in ViewDataBinding.inflateInternal with this layout
 * id, or through bind for a view that is already inflated. The non-deprecated overloads only add
 * DataBindingUtil's default component.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valratec.sky.R;
import com.valratec.sky.ui.planmission.base.MissionPlanViewModel;
import com.valratec.sky.views.ParameterSeekerV2;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Holds the views of the scouting settings panel; a subclass sets the view model and fills the views.
 */
public abstract class SettingsValuesLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ParameterSeekerV2 densitySeeker;

  @NonNull
  public final ParameterSeekerV2 droneHeightSeeker;

  /**
   * One of four views, with letsFlyButton, missionSavedTextView and saveButton, that
   * SettingsValuesLayoutBindingImpl passes to showView with the settings panel button state each
   * time that LiveData changes.
   */
  @NonNull
  public final TextView droneNotConnectedTextView;

  @NonNull
  public final ParameterSeekerV2 droneSpeedSeeker;

  /**
   * Clicks reach the view model's onLetsFlyClick through the subclass listener and do nothing
   * while no view model is set.
   */
  @NonNull
  public final MaterialButton letsFlyButton;

  @NonNull
  public final TextView missionSavedTextView;

  @NonNull
  public final ParameterSeekerV2 missionTimeSeeker;

  @NonNull
  public final FloatingActionButton openCloseArrow;

  @NonNull
  public final TextView optimizeRotationButton;

  /**
   * Bound both ways: typed text is written to the current Mission's name, and that name is shown
   * here. A setText call in code therefore also renames the Mission when one is present.
   */
  @NonNull
  public final AppCompatEditText planNameEditText;

  @NonNull
  public final TextView rotationAngleTextView;

  @NonNull
  public final ImageView rotationMinusButton;

  @NonNull
  public final ImageView rotationPlusButton;

  @NonNull
  public final IndicatorSeekBar rotationSeekBar;

  /**
   * Clicks call the view model's onSaveMissionClick and are skipped when no view model is set.
   */
  @NonNull
  public final FrameLayout saveButton;

  @NonNull
  public final ParameterSeekerV2 shootingIntervalSeeker;

  /**
   * Stays null until a subclass sets it. In SettingsValuesLayoutBindingImpl, setVariable reaches
   * it through variable id 11.
   */
  @Bindable
  protected MissionPlanViewModel mMissionPlanViewModel;

  /**
   * Several parameters share a type: five ParameterSeekerV2 and four TextView. Passing two of them
   * swapped still compiles but wires the wrong views. SettingsValuesLayoutBindingImpl passes 3 as
   * _localFieldCount.
   */
  protected SettingsValuesLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ParameterSeekerV2 densitySeeker, ParameterSeekerV2 droneHeightSeeker,
      TextView droneNotConnectedTextView, ParameterSeekerV2 droneSpeedSeeker,
      MaterialButton letsFlyButton, TextView missionSavedTextView,
      ParameterSeekerV2 missionTimeSeeker, FloatingActionButton openCloseArrow,
      TextView optimizeRotationButton, AppCompatEditText planNameEditText,
      TextView rotationAngleTextView, ImageView rotationMinusButton, ImageView rotationPlusButton,
      IndicatorSeekBar rotationSeekBar, FrameLayout saveButton,
      ParameterSeekerV2 shootingIntervalSeeker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.densitySeeker = densitySeeker;
    this.droneHeightSeeker = droneHeightSeeker;
    this.droneNotConnectedTextView = droneNotConnectedTextView;
    this.droneSpeedSeeker = droneSpeedSeeker;
    this.letsFlyButton = letsFlyButton;
    this.missionSavedTextView = missionSavedTextView;
    this.missionTimeSeeker = missionTimeSeeker;
    this.openCloseArrow = openCloseArrow;
    this.optimizeRotationButton = optimizeRotationButton;
    this.planNameEditText = planNameEditText;
    this.rotationAngleTextView = rotationAngleTextView;
    this.rotationMinusButton = rotationMinusButton;
    this.rotationPlusButton = rotationPlusButton;
    this.rotationSeekBar = rotationSeekBar;
    this.saveButton = saveButton;
    this.shootingIntervalSeeker = shootingIntervalSeeker;
  }

  /**
   * In SettingsValuesLayoutBindingImpl, a new value requests a rebind. The rebind moves its
   * LiveData observers to the new model, or drops them when the value is null.
   */
  public abstract void setMissionPlanViewModel(@Nullable MissionPlanViewModel missionPlanViewModel);

  @Nullable
  public MissionPlanViewModel getMissionPlanViewModel() {
    return mMissionPlanViewModel;
  }

  @NonNull
  public static SettingsValuesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsValuesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsValuesLayoutBinding>inflateInternal(inflater, R.layout.settings_values_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsValuesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsValuesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SettingsValuesLayoutBinding>inflateInternal(inflater, R.layout.settings_values_layout, null, false, component);
  }

  /**
   * Finds the binding for a view already inflated from settings_values_layout, using the default
   * component.
   */
  public static SettingsValuesLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsValuesLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (SettingsValuesLayoutBinding)bind(component, view, R.layout.settings_values_layout);
  }
}
