/*
 * Gives the planning screen's code typed access to the views of activity_plan_mission and to its
 * two bindable variables. Every static inflate and bind method ends in ViewDataBinding's
 * inflateInternal or bind with that layout id, and the result is cast to this type, so callers get
 * an instance of the concrete subclass. The subclass constructor passes the views in, and its
 * setters for the abstract methods react to a new view model or activity. The getters only return
 * what the last setter stored, so they stay null until a setter runs.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valratec.sky.R;
import com.valratec.sky.ui.planmission.base.MissionPlanViewModel;
import com.valratec.sky.ui.planmission.base.PlanMissionActivity;

/**
 * Holds the views of the planning screen (its map and settings containers, the plan's summary,
 * the undo and delete buttons, the layer dates and the included layers buttons); a subclass sets
 * the view model and the activity and fills the views.
 */
public abstract class ActivityPlanMissionBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout collapseDatesButtonOverlay;

  @NonNull
  public final TextView coveredAreaTextView;

  @NonNull
  public final ImageView deletePolygonPointButton;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout layerDatesLayout;

  @NonNull
  public final RecyclerView layersDateRecycler;

  /**
   * A binding of the included layout_plan_mission_layers rather than a view; the subclass hands it
   * the same view model and activity as this binding.
   */
  @NonNull
  public final LayoutPlanMissionLayersBinding layersLayout;

  /**
   * The layout's root view, taken from slot 0 of the bindings array by the subclass.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final FrameLayout settingsFragmentContainer;

  @NonNull
  public final ImageView undoButton;

  @Bindable
  protected MissionPlanViewModel mPlanMissionViewModel;

  @Bindable
  protected PlanMissionActivity mActivity;

  /**
   * _localFieldCount is the number of observable slots the subclass watches; the subclass passes
   * 10, one for each LiveData it reads.
   */
  protected ActivityPlanMissionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout collapseDatesButtonOverlay, TextView coveredAreaTextView,
      ImageView deletePolygonPointButton, FrameLayout fragmentContainer,
      LinearLayout layerDatesLayout, RecyclerView layersDateRecycler,
      LayoutPlanMissionLayersBinding layersLayout, FrameLayout rootLayout,
      FrameLayout settingsFragmentContainer, ImageView undoButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collapseDatesButtonOverlay = collapseDatesButtonOverlay;
    this.coveredAreaTextView = coveredAreaTextView;
    this.deletePolygonPointButton = deletePolygonPointButton;
    this.fragmentContainer = fragmentContainer;
    this.layerDatesLayout = layerDatesLayout;
    this.layersDateRecycler = layersDateRecycler;
    this.layersLayout = layersLayout;
    this.rootLayout = rootLayout;
    this.settingsFragmentContainer = settingsFragmentContainer;
    this.undoButton = undoButton;
  }

  /**
   * Left abstract so the subclass can set its dirty flag and request a rebind; passing null makes
   * the next binding pass read no LiveData.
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

  /**
   * Uses the default DataBindingComponent; with attachToRoot true the inflated view is added to
   * root.
   */
  @NonNull
  public static ActivityPlanMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPlanMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPlanMissionBinding>inflateInternal(inflater, R.layout.activity_plan_mission, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPlanMissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPlanMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.<ActivityPlanMissionBinding>inflateInternal(inflater, R.layout.activity_plan_mission, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_plan_mission layout.
   */
  public static ActivityPlanMissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPlanMissionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPlanMissionBinding)bind(component, view, R.layout.activity_plan_mission);
  }
}
