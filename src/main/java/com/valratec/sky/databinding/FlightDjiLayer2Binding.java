/*
 * Declares handles for thirteen views of flight_dji_layer_2, among them DJI UX dashboard and FPV
 * widgets and the mission progress, timer and image count views, along with static factories for
 * that layout. The constructor receives every view already located and stores each one in a final
 * field, so the set of views stays the same for the binding's whole life. Overloads without a
 * component argument substitute DataBindingUtil.getDefaultComponent() and end in
 * ViewDataBinding.inflateInternal or bind with R.layout.flight_dji_layer_2. The view model changes
 * only through the abstract setter, and the getter returns the last stored value, which is null
 * before any set.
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
 * Base binding for flight_dji_layer_2, the flight screen's DJI layer. It exposes the views and
 * holds the FlightViewModel variable, while the subclass applies the bindings.
 */
public abstract class FlightDjiLayer2Binding extends ViewDataBinding {
    /**
     * Public and final: callers can use each view directly but cannot replace it after
     * construction.
     */
    @NonNull
    public final dji.ux.widget.dashboard.DashboardWidget compass;
    @NonNull
    public final android.widget.TextView estimatedTimeTextView;
    @NonNull
    public final android.widget.ImageView findMyDroneButton;
    @NonNull
    public final dji.ux.widget.FPVWidget fpvWidget;
    @NonNull
    public final android.widget.RelativeLayout lowerLinearVideo;
    @NonNull
    public final android.widget.TextView missionImagesCountTextView;
    @NonNull
    public final android.widget.ProgressBar missionProgressBar;
    @NonNull
    public final android.widget.TextView missionProgressTextView;
    @NonNull
    public final android.widget.TextView missionTimeCountdown;
    @NonNull
    public final android.widget.LinearLayout missionTimerLayout;
    @NonNull
    public final android.widget.LinearLayout signal;
    @NonNull
    public final android.widget.LinearLayout signal1;
    @NonNull
    public final android.widget.LinearLayout topPanelDjiWidgets;

    /**
     * Protected so the subclass's setter can write it; in this class only getFlightViewModel reads
     * it.
     */
    @Bindable
    protected FlightViewModel mFlightViewModel;

    /**
     * The views arrive in the alphabetical order of their field names. Several share a type (four
     * TextViews, three LinearLayouts), so passing two of them in swapped order would still compile
     * and bind the wrong views.
     */
    protected FlightDjiLayer2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , dji.ux.widget.dashboard.DashboardWidget compass, android.widget.TextView estimatedTimeTextView, android.widget.ImageView findMyDroneButton, dji.ux.widget.FPVWidget fpvWidget, android.widget.RelativeLayout lowerLinearVideo, android.widget.TextView missionImagesCountTextView, android.widget.ProgressBar missionProgressBar, android.widget.TextView missionProgressTextView, android.widget.TextView missionTimeCountdown, android.widget.LinearLayout missionTimerLayout, android.widget.LinearLayout signal, android.widget.LinearLayout signal1, android.widget.LinearLayout topPanelDjiWidgets) {
        // The base class reserves _localFieldCount slots for observed objects.
        super(_bindingComponent, _root, _localFieldCount);
        this.compass = compass;
        this.estimatedTimeTextView = estimatedTimeTextView;
        this.findMyDroneButton = findMyDroneButton;
        this.fpvWidget = fpvWidget;
        this.lowerLinearVideo = lowerLinearVideo;
        this.missionImagesCountTextView = missionImagesCountTextView;
        this.missionProgressBar = missionProgressBar;
        this.missionProgressTextView = missionProgressTextView;
        this.missionTimeCountdown = missionTimeCountdown;
        this.missionTimerLayout = missionTimerLayout;
        this.signal = signal;
        this.signal1 = signal1;
        this.topPanelDjiWidgets = topPanelDjiWidgets;
    }

    /**
     * Abstract: whether a new view model triggers a rebind or a notification is decided by the
     * subclass.
     */
    public abstract void setFlightViewModel(@Nullable FlightViewModel flightViewModel);

    @Nullable
    public FlightViewModel getFlightViewModel() {
        return mFlightViewModel;
    }

    @NonNull
    public static FlightDjiLayer2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FlightDjiLayer2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding the data binding mapper
        // creates for this layout id.
        return ViewDataBinding.<FlightDjiLayer2Binding>inflateInternal(inflater, R.layout.flight_dji_layer_2, root, attachToRoot, component);
    }

    @NonNull
    public static FlightDjiLayer2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FlightDjiLayer2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent and left unattached, so the caller must attach the root
        // itself.
        return ViewDataBinding.<FlightDjiLayer2Binding>inflateInternal(inflater, R.layout.flight_dji_layer_2, null, false, component);
    }

    /**
     * Wraps a view already inflated from flight_dji_layer_2 instead of inflating a new one.
     */
    public static FlightDjiLayer2Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FlightDjiLayer2Binding bind(@NonNull View view, @Nullable Object component) {
        // The cast fails if the view was inflated from a different layout.
        return (FlightDjiLayer2Binding)bind(component, view, R.layout.flight_dji_layer_2);
    }
}
