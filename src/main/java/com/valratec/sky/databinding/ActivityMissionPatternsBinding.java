package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.missions_patterns.MissionsPatternsActivity;
import com.valratec.sky.ui.missions_patterns.MissionsPatternsViewModel;

/**
 * Typed holder for the views of R.layout.activity_mission_patterns (the ComposeView that shows
 * the wizard) and its two bindable variables, which no expression of the layout reads.
 */
public abstract class ActivityMissionPatternsBinding extends ViewDataBinding {
  @NonNull
  public final ComposeView composeUI;

  @Bindable
  protected MissionsPatternsActivity mMissionsPatternsActivity;

  @Bindable
  protected MissionsPatternsViewModel mMissionsPatternsViewModel;

  protected ActivityMissionPatternsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ComposeView composeUI) {
    super(_bindingComponent, _root, _localFieldCount);
    this.composeUI = composeUI;
  }

  public abstract void setMissionsPatternsActivity(@Nullable MissionsPatternsActivity MissionsPatternsActivity);

  @Nullable
  public MissionsPatternsActivity getMissionsPatternsActivity() {
    return mMissionsPatternsActivity;
  }

  public abstract void setMissionsPatternsViewModel(@Nullable MissionsPatternsViewModel MissionsPatternsViewModel);

  @Nullable
  public MissionsPatternsViewModel getMissionsPatternsViewModel() {
    return mMissionsPatternsViewModel;
  }

  @NonNull
  public static ActivityMissionPatternsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_mission_patterns, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMissionPatternsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMissionPatternsBinding>inflateInternal(inflater, R.layout.activity_mission_patterns, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMissionPatternsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_mission_patterns, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityMissionPatternsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMissionPatternsBinding>inflateInternal(inflater, R.layout.activity_mission_patterns, null, false, component);
  }

  public static ActivityMissionPatternsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityMissionPatternsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMissionPatternsBinding)bind(component, view, R.layout.activity_mission_patterns);
  }
}
