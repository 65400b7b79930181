package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valratec.sky.R;
import com.valratec.sky.ui.flight_logs.FlightLogsActivity;
import com.valratec.sky.ui.flight_logs.FlightsLogsViewModel;

/**
 * Holds the views of activity_flight_logs (the title bar with its search field and buttons, the
 * list of logs) and its two variables: the activity (back arrow) and the view model (search).
 */
public abstract class ActivityFlightLogsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backNavArrow;

  @NonNull
  public final ImageView closeSearchButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView screenTitleTextView;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final EditText searchEditText;

  @Bindable
  protected FlightLogsActivity mFlightsLogsActivity;

  @Bindable
  protected FlightsLogsViewModel mViewModel;

  protected ActivityFlightLogsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backNavArrow, ImageView closeSearchButton, RecyclerView recyclerView,
      TextView screenTitleTextView, ImageView searchButton, EditText searchEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backNavArrow = backNavArrow;
    this.closeSearchButton = closeSearchButton;
    this.recyclerView = recyclerView;
    this.screenTitleTextView = screenTitleTextView;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
  }

  public abstract void setFlightsLogsActivity(@Nullable FlightLogsActivity flightsLogsActivity);

  @Nullable
  public FlightLogsActivity getFlightsLogsActivity() {
    return mFlightsLogsActivity;
  }

  public abstract void setViewModel(@Nullable FlightsLogsViewModel viewModel);

  @Nullable
  public FlightsLogsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityFlightLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_flight_logs, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityFlightLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityFlightLogsBinding>inflateInternal(inflater, R.layout.activity_flight_logs, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFlightLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_flight_logs, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityFlightLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityFlightLogsBinding>inflateInternal(inflater, R.layout.activity_flight_logs, null, false, component);
  }

  public static ActivityFlightLogsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityFlightLogsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFlightLogsBinding)bind(component, view, R.layout.activity_flight_logs);
  }
}
