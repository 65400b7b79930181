/*
 * Declares the binding type for layout_plan_mission_layers. It holds eight view references that
 * the constructor stores once, plus two bindable variables: a MissionPlanViewModel and a
 * PlanMissionActivity, whose setters are left abstract for a subclass. Instances come from the
 * inflate overloads, which all end in ViewDataBinding.inflateInternal with this layout id, or from
 * bind for a view that is already inflated. The shorter overloads pass DataBindingUtil's default
 * component on to the deprecated ones that take a component.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.planmission.base.MissionPlanViewModel;
import com.valratec.sky.ui.planmission.base.PlanMissionActivity;

/**
 * Holds the views of the planning map's layers buttons; a subclass sets the view model and the
 * activity and fills the views.
 */
public abstract class LayoutPlanMissionLayersBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout demLayout;

  @NonNull
  public final FrameLayout fakeButton;

  @NonNull
  public final FrameLayout layersButton;

  @NonNull
  public final ImageView layersButtonIcon;

  @NonNull
  public final LinearLayout ndviButton;

  @NonNull
  public final LinearLayout orthoButton;

  @NonNull
  public final LinearLayout resetButton;

  @NonNull
  public final LinearLayout rgbButton;

  /**
   * Only a subclass writes this field, so getPlanMissionViewModel returns null until
   * setPlanMissionViewModel has run.
   */
  @Bindable
  protected MissionPlanViewModel mPlanMissionViewModel;

  /**
   * Follows the same rule as the view model: it stays null until setActivity stores a value.
   */
  @Bindable
  protected PlanMissionActivity mActivity;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable slots a subclass
   * may register. The view arguments must match the parameter order, which follows the field
   * names, not the layout.
   */
  protected LayoutPlanMissionLayersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout demLayout, FrameLayout fakeButton, FrameLayout layersButton,
      ImageView layersButtonIcon, LinearLayout ndviButton, LinearLayout orthoButton,
      LinearLayout resetButton, LinearLayout rgbButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.demLayout = demLayout;
    this.fakeButton = fakeButton;
    this.layersButton = layersButton;
    this.layersButtonIcon = layersButtonIcon;
    this.ndviButton = ndviButton;
    this.orthoButton = orthoButton;
    this.resetButton = resetButton;
    this.rgbButton = rgbButton;
  }

  /**
   * Accepts null. The subclass decides what storing a new value does.
   */
  public abstract void setPlanMissionViewModel(@Nullable MissionPlanViewModel planMissionViewModel);

  @Nullable
  public MissionPlanViewModel getPlanMissionViewModel() {
    return mPlanMissionViewModel;
  }

  public abstract void setActivity(@Nullable PlanMissionActivity activity);

  @Nullable
  public PlanMissionActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static LayoutPlanMissionLayersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPlanMissionLayersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutPlanMissionLayersBinding>inflateInternal(inflater, R.layout.layout_plan_mission_layers, root, attachToRoot, component);
  }

  /**
   * Behaves like inflate(inflater, null, false): both reach inflateInternal with no parent and the
   * default component.
   */
  @NonNull
  public static LayoutPlanMissionLayersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutPlanMissionLayersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutPlanMissionLayersBinding>inflateInternal(inflater, R.layout.layout_plan_mission_layers, null, false, component);
  }

  /**
   * Looks up the binding for a view already inflated from layout_plan_mission_layers, using the
   * default component.
   */
  public static LayoutPlanMissionLayersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutPlanMissionLayersBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the general ViewDataBinding returned for this layout id.
    return (LayoutPlanMissionLayersBinding)bind(component, view, R.layout.layout_plan_mission_layers);
  }
}
