/*
 * Declares typed handles for three views of content_main_activity and three bindable variables,
 * plus static factories that either inflate that layout or wrap a view already inflated from it.
 * Each overload without a component argument forwards to its sibling with
 * DataBindingUtil.getDefaultComponent(). The component overloads pass
 * R.layout.content_main_activity to ViewDataBinding, which returns the layout's concrete binding.
 * The setters are abstract, so whether a new value reaches any view is up to the subclass. The
 * getters return the stored field as is, which is null until a setter has run.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.main.MainViewModel;
import com.valratec.sky.ui.main.home.HomeFragment;
import com.valratec.sky.ui.main.home.HomeViewModel;
import com.valratec.sky.views.BadgeTextView;

/**
 * Holds the home screen's views and its three bindable variables; the subclass decides how setting
 * one updates the views.
 */
public abstract class ContentMainActivityBinding extends ViewDataBinding {
  /**
   * Public and final: callers can use each view directly but cannot replace it, because the
   * constructor sets it once from views the subclass has already located.
   */
  @NonNull
  public final BadgeTextView badgeTextView;

  @NonNull
  public final Button galleryButton;

  @NonNull
  public final Button openCameraTest;

  /**
   * Written only through the subclass's setter; the getter below just reads the field.
   */
  @Bindable
  protected HomeFragment mHomeFragment;

  @Bindable
  protected HomeViewModel mHomeViewModel;

  @Bindable
  protected MainViewModel mMainViewModel;

  /**
   * _localFieldCount is how many observable slots ViewDataBinding keeps for this binding; the
   * three views must arrive in the order the parameters list them.
   */
  protected ContentMainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BadgeTextView badgeTextView, Button galleryButton, Button openCameraTest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeTextView = badgeTextView;
    this.galleryButton = galleryButton;
    this.openCameraTest = openCameraTest;
  }

  public abstract void setHomeFragment(@Nullable HomeFragment homeFragment);

  @Nullable
  public HomeFragment getHomeFragment() {
    return mHomeFragment;
  }

  public abstract void setHomeViewModel(@Nullable HomeViewModel homeViewModel);

  @Nullable
  public HomeViewModel getHomeViewModel() {
    return mHomeViewModel;
  }

  public abstract void setMainViewModel(@Nullable MainViewModel mainViewModel);

  @Nullable
  public MainViewModel getMainViewModel() {
    return mMainViewModel;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root; the binding is returned either
   * way.
   */
  @NonNull
  public static ContentMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the data binding mapper creates
    // for that layout id; the type argument supplies the cast.
    return ViewDataBinding.<ContentMainActivityBinding>inflateInternal(inflater, R.layout.content_main_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ContentMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the new root unattached, so the caller must place it.
    return ViewDataBinding.<ContentMainActivityBinding>inflateInternal(inflater, R.layout.content_main_activity, null, false, component);
  }

  /**
   * Reuses an existing view instead of inflating a new one.
   */
  @NonNull
  public static ContentMainActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ContentMainActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind looks up the binding for this layout id; the cast holds only
    // if the view came from content_main_activity.
    return (ContentMainActivityBinding) bind(component, view, R.layout.content_main_activity);
  }
}
