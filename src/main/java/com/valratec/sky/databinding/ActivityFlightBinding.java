/*
 * Abstract base binding for the activity_flight layout: it exposes the layout's views as final
 * fields, keeps the FlightViewModel variable for the subclass to apply, and offers static inflate
 * and bind factories. The factories pass R.layout.activity_flight to ViewDataBinding, which
 * creates the layout's concrete binding. That binding's constructor then hands the views it found
 * to this one.
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.flight.FlightViewModel;

/**
 * Base binding for activity_flight: the map, the included DJI layer and the flight controls. It
 * holds the FlightViewModel variable, while the subclass applies the bindings.
 */
public abstract class ActivityFlightBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton backButton;
    /**
     * This is the include's own binding, not a view; the constructor nests it under this one.
     */
    @NonNull
    public final FlightDjiLayer2Binding djiLayer;
    @NonNull
    public final com.mapbox.mapboxsdk.maps.MapView mapview;
    @NonNull
    public final com.google.android.material.button.MaterialButton pauseButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton resumeButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton returnHomeButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton takePhotoButton;

    @Bindable
    protected FlightViewModel mFlightViewModel;

    protected ActivityFlightBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton backButton, FlightDjiLayer2Binding djiLayer, com.mapbox.mapboxsdk.maps.MapView mapview, com.google.android.material.button.MaterialButton pauseButton, com.google.android.material.button.MaterialButton resumeButton, com.google.android.material.button.MaterialButton returnHomeButton, com.google.android.material.button.MaterialButton takePhotoButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.djiLayer = djiLayer;
        // Makes this binding the container of the include, so the include's rebind requests are
        // handled in this binding's pass.
        setContainedBinding(this.djiLayer);
        this.mapview = mapview;
        this.pauseButton = pauseButton;
        this.resumeButton = resumeButton;
        this.returnHomeButton = returnHomeButton;
        this.takePhotoButton = takePhotoButton;
    }

    /**
     * The subclass stores the model, marks the affected bindings dirty and schedules a rebind.
     */
    public abstract void setFlightViewModel(@Nullable FlightViewModel flightViewModel);

    @Nullable
    public FlightViewModel getFlightViewModel() {
        return mFlightViewModel;
    }

    @NonNull
    public static ActivityFlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityFlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityFlightBinding>inflateInternal(inflater, R.layout.activity_flight, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityFlightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityFlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the view comes back unattached.
        return ViewDataBinding.<ActivityFlightBinding>inflateInternal(inflater, R.layout.activity_flight, null, false, component);
    }

    public static ActivityFlightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityFlightBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an activity_flight layout; the cast assumes the binding
        // found is of this type.
        return (ActivityFlightBinding)bind(component, view, R.layout.activity_flight);
    }
}
