/*
 * Exposes the date text view of the layer-date item layout together with a bindable
 * SelectableLayerDate, and offers static factories that inflate or bind
 * R.layout.vh_item_layer_date into this type. A subclass implements setSelectableDate, and
 * getSelectableDate returns whatever was last stored, which is null before any call. Overloads
 * without a component argument use DataBindingUtil.getDefaultComponent().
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
import com.valratec.sky.ui.planmission.base.SelectableLayerDate;

public abstract class VhItemLayerDateBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView dateTextView;
    @Bindable
    protected SelectableLayerDate mSelectableDate;

    /**
     * dateTextView is stored unchanged, and _localFieldCount goes to the parent for the subclass's
     * observed fields.
     */
    protected VhItemLayerDateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatTextView dateTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateTextView = dateTextView;
    }

    public abstract void setSelectableDate(@Nullable SelectableLayerDate selectableDate);

    @Nullable
    public SelectableLayerDate getSelectableDate() {
        return mSelectableDate;
    }

    @NonNull
    public static VhItemLayerDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VhItemLayerDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The root is left detached with no parent layout params, and the caller adds it.
        return ViewDataBinding.<VhItemLayerDateBinding>inflateInternal(inflater, R.layout.vh_item_layer_date, null, false, component);
    }

    @NonNull
    public static VhItemLayerDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VhItemLayerDateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Passing the parent with attachToRoot false resolves the root's XML layout params against
        // that parent without adding the view to it.
        return ViewDataBinding.<VhItemLayerDateBinding>inflateInternal(inflater, R.layout.vh_item_layer_date, root, attachToRoot, component);
    }

    @NonNull
    public static VhItemLayerDateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static VhItemLayerDateBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of this item layout; the cast assumes the binding found for it
        // is of this type.
        return (VhItemLayerDateBinding)bind(component, view, R.layout.vh_item_layer_date);
    }
}
