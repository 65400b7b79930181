/*
 * Declares handles for the cancel button, status text and takeoff progress bar of
 * dialog_prepare_flight, along with static factories for that layout. Overloads without a
 * component argument substitute DataBindingUtil.getDefaultComponent() and end in
 * ViewDataBinding.inflateInternal or bind with R.layout.dialog_prepare_flight, which return the
 * layout's concrete binding. The views are fixed at construction. The view model changes only
 * through the abstract setter, and the getter returns whatever was last stored, which is null
 * before the first set.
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
 * Base binding for dialog_prepare_flight, the countdown before takeoff. It exposes the views and
 * holds the FlightViewModel variable, while the subclass applies the bindings.
 */
public abstract class DialogPrepareFlightBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton cancelButton;
    @NonNull
    public final android.widget.TextView preparingTextView;
    @NonNull
    public final android.widget.ProgressBar takeoffProgressBar;

    @Bindable
    protected FlightViewModel mFlightViewModel;

    /**
     * _localFieldCount is the number of observed slots the subclass needs;
     * DialogPrepareFlightBindingImpl passes 3.
     */
    protected DialogPrepareFlightBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton cancelButton, android.widget.TextView preparingTextView, android.widget.ProgressBar takeoffProgressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelButton = cancelButton;
        this.preparingTextView = preparingTextView;
        this.takeoffProgressBar = takeoffProgressBar;
    }

    public abstract void setFlightViewModel(@Nullable FlightViewModel flightViewModel);

    @Nullable
    public FlightViewModel getFlightViewModel() {
        return mFlightViewModel;
    }

    /**
     * With attachToRoot true, the dialog view is added to root; the binding is returned either
     * way.
     */
    @NonNull
    public static DialogPrepareFlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPrepareFlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding the data binding mapper
        // creates for this layout id.
        return ViewDataBinding.<DialogPrepareFlightBinding>inflateInternal(inflater, R.layout.dialog_prepare_flight, root, attachToRoot, component);
    }

    @NonNull
    public static DialogPrepareFlightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPrepareFlightBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent and left unattached, so the caller must place the root itself.
        return ViewDataBinding.<DialogPrepareFlightBinding>inflateInternal(inflater, R.layout.dialog_prepare_flight, null, false, component);
    }

    /**
     * Reuses a view already inflated from dialog_prepare_flight instead of inflating a new one.
     */
    public static DialogPrepareFlightBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogPrepareFlightBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if the view was inflated from this layout.
        return (DialogPrepareFlightBinding)bind(component, view, R.layout.dialog_prepare_flight);
    }
}
