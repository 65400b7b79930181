/*
 * Declares the typed view fields and two bindable variables for the pre_check_flight_fragment
 * layout, along with static factories that either inflate that layout or wrap an already inflated
 * view. The subclass implements the two abstract setters, and the getters just return what those
 * setters stored.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valratec.sky.R;
import com.valratec.sky.ui.precheck.PreFlightCheckViewModel;
import com.valratec.sky.ui.precheck.PreFlightChecksFragment;
import com.google.android.material.button.MaterialButton;

public abstract class PreCheckFlightFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final RecyclerView preCheckRecyclerView;

  @NonNull
  public final MaterialButton tryAgainOrFlyButton;

  @NonNull
  public final TextView versionTextView;

  @Bindable
  protected PreFlightCheckViewModel mPreCheckViewModel;

  @Bindable
  protected PreFlightChecksFragment mPreCheckFragment;

  /**
   * Receives views the subclass has already located and keeps them in final fields.
   * _localFieldCount is the number of observable fields the subclass watches.
   */
  protected PreCheckFlightFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, TextView messageTextView, RecyclerView preCheckRecyclerView,
      MaterialButton tryAgainOrFlyButton, TextView versionTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.messageTextView = messageTextView;
    this.preCheckRecyclerView = preCheckRecyclerView;
    this.tryAgainOrFlyButton = tryAgainOrFlyButton;
    this.versionTextView = versionTextView;
  }

  public abstract void setPreCheckViewModel(@Nullable PreFlightCheckViewModel preCheckViewModel);

  @Nullable
  public PreFlightCheckViewModel getPreCheckViewModel() {
    return mPreCheckViewModel;
  }

  public abstract void setPreCheckFragment(@Nullable PreFlightChecksFragment preCheckFragment);

  @Nullable
  public PreFlightChecksFragment getPreCheckFragment() {
    return mPreCheckFragment;
  }

  /**
   * Inflates with the default binding component. root supplies layout params and becomes the
   * parent only when attachToRoot is true.
   */
  @NonNull
  public static PreCheckFlightFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreCheckFlightFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout's id and returns the binding created for it.
    return ViewDataBinding.<PreCheckFlightFragmentBinding>inflateInternal(inflater, R.layout.pre_check_flight_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so there is no container to resolve layout params against.
   */
  @NonNull
  public static PreCheckFlightFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PreCheckFlightFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PreCheckFlightFragmentBinding>inflateInternal(inflater, R.layout.pre_check_flight_fragment, null, false, component);
  }

  /**
   * Wraps a view that is already the root of this layout, without inflating again.
   */
  public static PreCheckFlightFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PreCheckFlightFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding bind returns for this layout id to this type.
    return (PreCheckFlightFragmentBinding)bind(component, view, R.layout.pre_check_flight_fragment);
  }
}
