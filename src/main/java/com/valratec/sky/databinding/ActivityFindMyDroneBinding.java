/*
 * Defines the typed handle for the find-my-drone layout: four non-null views and two bindable
 * references, a FindMyDroneActivity and a FindMyDroneViewModel. A concrete subclass implements the
 * abstract setters for both references. Instances come from the static inflate or bind methods,
 * which pass the activity_find_my_drone resource to the data binding library. The getters return
 * the last value set, or null before any set.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.findmydrone.FindMyDroneActivity;
import com.valratec.sky.ui.findmydrone.FindMyDroneViewModel;

public abstract class ActivityFindMyDroneBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backNavArrow;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final FrameLayout toolBarView;

  /**
   * The back arrow's handler in the concrete binding reads this at click time; while it is null,
   * the click does nothing.
   */
  @Bindable
  protected FindMyDroneActivity mFindMyDroneActivity;

  /**
   * The concrete setter only stores this value, and no view reads it during the binding pass.
   */
  @Bindable
  protected FindMyDroneViewModel mFindMyDroneViewModel;

  /**
   * Views arrive already located and cast by the subclass. layout is the root view of the inflated
   * tree.
   */
  protected ActivityFindMyDroneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backNavArrow, FrameLayout container, FrameLayout layout, FrameLayout toolBarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backNavArrow = backNavArrow;
    this.container = container;
    this.layout = layout;
    this.toolBarView = toolBarView;
  }

  public abstract void setFindMyDroneActivity(@Nullable FindMyDroneActivity FindMyDroneActivity);

  @Nullable
  public FindMyDroneActivity getFindMyDroneActivity() {
    return mFindMyDroneActivity;
  }

  public abstract void setFindMyDroneViewModel(@Nullable FindMyDroneViewModel FindMyDroneViewModel);

  @Nullable
  public FindMyDroneViewModel getFindMyDroneViewModel() {
    return mFindMyDroneViewModel;
  }

  /**
   * Uses the default binding component. When attachToRoot is false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityFindMyDroneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_find_my_drone, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityFindMyDroneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFindMyDroneBinding>inflateInternal(inflater, R.layout.activity_find_my_drone, root, attachToRoot, component);
  }

  /**
   * Inflates without attaching, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static ActivityFindMyDroneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_find_my_drone, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityFindMyDroneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFindMyDroneBinding>inflateInternal(inflater, R.layout.activity_find_my_drone, null, false, component);
  }

  /**
   * The cast in the overload below assumes that view was inflated from activity_find_my_drone.
   */
  public static ActivityFindMyDroneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityFindMyDroneBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFindMyDroneBinding)bind(component, view, R.layout.activity_find_my_drone);
  }
}
