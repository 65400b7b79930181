/*
 * Declares the view fields and the view-model slot for the mapping pattern settings layout, plus
 * static factories that return a concrete binding. Inflate overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to their deprecated counterparts. Those call
 * inflateInternal with R.layout.settings_values_layout_mapping_pattern, and bind does the same for
 * an already inflated view. A concrete subclass supplies setMissionPlanViewModel, and
 * getMissionPlanViewModel reads the protected field behind it.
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

import com.valratec.sky.R;
import com.valratec.sky.ui.planmission.mapping.MappingMissionViewModel;
import com.valratec.sky.views.ParameterSeekerV2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * Holds one final reference per view, set once in the constructor, so callers reach views through
 * fields instead of looking them up.
 */
public abstract class SettingsValuesLayoutMappingPatternBinding extends ViewDataBinding {
  public final Chip air2s;

  @NonNull
  public final MaterialButton connectedDroneText;

  @NonNull
  public final ImageView droneNameInfoInfo;

  @NonNull
  public final TextView droneNotConnectedTextView;

  @NonNull
  public final ChipGroup dronesChipsGroupFilter;

  @NonNull
  public final ParameterSeekerV2 frontOverlapSeeker;

  @NonNull
  public final ParameterSeekerV2 heightSeeker;

  @NonNull
  public final MaterialButton letsFlyButton;

  public final Chip mavic2pro;

  @NonNull
  public final TextView missionSavedTextView;

  @NonNull
  public final FloatingActionButton openCloseArrow;

  @NonNull
  public final TextView optimizeRotationButton;

  @NonNull
  public final TextView parameterName;

  public final Chip phantom4pro;

  public final Chip phantom4rtk;

  @NonNull
  public final AppCompatEditText planNameEditText;

  @NonNull
  public final TextView rotationAngleTextView;

  @NonNull
  public final ImageView rotationInfo;

  @NonNull
  public final ImageView rotationMinusButton;

  @NonNull
  public final ImageView rotationPlusButton;

  @NonNull
  public final IndicatorSeekBar rotationSeekBar;

  @NonNull
  public final TextView sampleAreaValueUnitTextView;

  @NonNull
  public final FrameLayout saveButton;

  @NonNull
  public final ParameterSeekerV2 sideOverlapSeeker;

  @NonNull
  public final SwitchMaterial switchButton;

  @Bindable
  protected MappingMissionViewModel mMissionPlanViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding and sets how many observed fields a subclass may
   * register. Subclasses pass the views by position, so their argument order must match this
   * parameter list.
   */
  protected SettingsValuesLayoutMappingPatternBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Chip air2s, MaterialButton connectedDroneText, ImageView droneNameInfoInfo,
      TextView droneNotConnectedTextView, ChipGroup dronesChipsGroupFilter,
      ParameterSeekerV2 frontOverlapSeeker, ParameterSeekerV2 heightSeeker,
      MaterialButton letsFlyButton, Chip mavic2pro, TextView missionSavedTextView,
      FloatingActionButton openCloseArrow, TextView optimizeRotationButton, TextView parameterName,
      Chip phantom4pro, Chip phantom4rtk, AppCompatEditText planNameEditText,
      TextView rotationAngleTextView, ImageView rotationInfo, ImageView rotationMinusButton,
      ImageView rotationPlusButton, IndicatorSeekBar rotationSeekBar,
      TextView sampleAreaValueUnitTextView, FrameLayout saveButton, ParameterSeekerV2 sideOverlapSeeker,
      SwitchMaterial switchButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.air2s = air2s;
    this.connectedDroneText = connectedDroneText;
    this.droneNameInfoInfo = droneNameInfoInfo;
    this.droneNotConnectedTextView = droneNotConnectedTextView;
    this.dronesChipsGroupFilter = dronesChipsGroupFilter;
    this.frontOverlapSeeker = frontOverlapSeeker;
    this.heightSeeker = heightSeeker;
    this.letsFlyButton = letsFlyButton;
    this.mavic2pro = mavic2pro;
    this.missionSavedTextView = missionSavedTextView;
    this.openCloseArrow = openCloseArrow;
    this.optimizeRotationButton = optimizeRotationButton;
    this.parameterName = parameterName;
    this.phantom4pro = phantom4pro;
    this.phantom4rtk = phantom4rtk;
    this.planNameEditText = planNameEditText;
    this.rotationAngleTextView = rotationAngleTextView;
    this.rotationInfo = rotationInfo;
    this.rotationMinusButton = rotationMinusButton;
    this.rotationPlusButton = rotationPlusButton;
    this.rotationSeekBar = rotationSeekBar;
    this.sampleAreaValueUnitTextView = sampleAreaValueUnitTextView;
    this.saveButton = saveButton;
    this.sideOverlapSeeker = sideOverlapSeeker;
    this.switchButton = switchButton;
  }

  /**
   * Implemented by a concrete subclass; this class only exposes the stored value through
   * getMissionPlanViewModel.
   */
  public abstract void setMissionPlanViewModel(@Nullable MappingMissionViewModel missionPlanViewModel);

  @Nullable
  public MappingMissionViewModel getMissionPlanViewModel() {
    // Returns whatever is currently in mMissionPlanViewModel, null if nothing was stored.
    return mMissionPlanViewModel;
  }

  @NonNull
  public static SettingsValuesLayoutMappingPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows LayoutInflater rules: with attachToRoot true the inflated view is added to root, and
    // with false root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsValuesLayoutMappingPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which layout to inflate and which binding to build for
    // it; component may be null.
    return ViewDataBinding.<SettingsValuesLayoutMappingPatternBinding>inflateInternal(inflater, R.layout.settings_values_layout_mapping_pattern, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsValuesLayoutMappingPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsValuesLayoutMappingPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view without parent layout parameters, which the
    // caller must attach itself.
    return ViewDataBinding.<SettingsValuesLayoutMappingPatternBinding>inflateInternal(inflater, R.layout.settings_values_layout_mapping_pattern, null, false, component);
  }

  public static SettingsValuesLayoutMappingPatternBinding bind(@NonNull View view) {
    // Attaches to a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsValuesLayoutMappingPatternBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the binding built for settings_values_layout_mapping_pattern, the id
    // passed to bind, being of this type.
    return (SettingsValuesLayoutMappingPatternBinding)bind(component, view, R.layout.settings_values_layout_mapping_pattern);
  }
}
