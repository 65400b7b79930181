/*
 * Holds the accept button and web view of the terms-and-conditions layout, and offers static
 * factories that inflate or bind R.layout.terms_and_conditions_layout into this type. It declares
 * no data variables. The factories without a component argument delegate with
 * DataBindingUtil.getDefaultComponent().
 */
package com.valratec.sky.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;

public abstract class TermsAndConditionsLayoutBinding extends ViewDataBinding {
    @NonNull
    public final Button acceptButton;
    @NonNull
    public final WebView termsWebView;

    /**
     * Both views come from the concrete subclass and are kept unchanged as final fields.
     */
    protected TermsAndConditionsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button acceptButton, WebView termsWebView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acceptButton = acceptButton;
        this.termsWebView = termsWebView;
    }

    @NonNull
    public static TermsAndConditionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TermsAndConditionsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent and left detached, so the caller adds the root view to its own
        // hierarchy.
        return ViewDataBinding.<TermsAndConditionsLayoutBinding>inflateInternal(inflater, R.layout.terms_and_conditions_layout, null, false, component);
    }

    @NonNull
    public static TermsAndConditionsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TermsAndConditionsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When root is given, it supplies layout params for the inflated root view, and
        // attachToRoot decides whether the view is also added to it.
        return ViewDataBinding.<TermsAndConditionsLayoutBinding>inflateInternal(inflater, R.layout.terms_and_conditions_layout, root, attachToRoot, component);
    }

    @NonNull
    public static TermsAndConditionsLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TermsAndConditionsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of this layout; the cast assumes the binding found for it is
        // of this type.
        return (TermsAndConditionsLayoutBinding)bind(component, view, R.layout.terms_and_conditions_layout);
    }
}
