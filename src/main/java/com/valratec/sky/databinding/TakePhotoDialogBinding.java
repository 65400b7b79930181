/*
 * Declares the typed view holder for the take-photo dialog layout. It has eleven final view fields
 * set once in the constructor, a bindable FlightViewModel reference, and static factories that
 * inflate or bind R.layout.take_photo_dialog and return this type. TakePhotoDialogBindingImpl
 * supplies the constructor arguments and implements setFlightViewModel. The factories without a
 * component argument pass DataBindingUtil.getDefaultComponent() to the deprecated overloads that
 * take one.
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

public abstract class TakePhotoDialogBinding extends ViewDataBinding {
    @NonNull
    public final com.airbnb.lottie.LottieAnimationView animationView;
    @NonNull
    public final android.widget.FrameLayout brightnessLayout;
    @NonNull
    public final com.warkiz.widget.IndicatorSeekBar brightnessSeekBar;
    @NonNull
    public final android.widget.ImageView cameraButton;
    @NonNull
    public final android.widget.LinearLayout cameraSettingsPanel;
    @NonNull
    public final android.widget.ImageView closeBrightnessButton;
    @NonNull
    public final android.widget.ImageView expandCameraSettingsButton;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final android.widget.LinearLayout photoTakenOverlay;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView resetButton;
    @NonNull
    public final com.google.android.material.button.MaterialButton takeoffNowButton;
    /**
     * Null until a view model is stored through setFlightViewModel; getFlightViewModel returns it
     * as is.
     */
    @Bindable
    protected FlightViewModel mFlightViewModel;

    /**
     * _localFieldCount tells the parent how many observed fields the subclass tracks. Each view
     * argument is stored unchanged, so a caller passing them in the wrong order would swap fields.
     */
    protected TakePhotoDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.airbnb.lottie.LottieAnimationView animationView, android.widget.FrameLayout brightnessLayout, com.warkiz.widget.IndicatorSeekBar brightnessSeekBar, android.widget.ImageView cameraButton, android.widget.LinearLayout cameraSettingsPanel, android.widget.ImageView closeBrightnessButton, android.widget.ImageView expandCameraSettingsButton, android.widget.ImageView imageView, android.widget.LinearLayout photoTakenOverlay, androidx.appcompat.widget.AppCompatTextView resetButton, com.google.android.material.button.MaterialButton takeoffNowButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.animationView = animationView;
        this.brightnessLayout = brightnessLayout;
        this.brightnessSeekBar = brightnessSeekBar;
        this.cameraButton = cameraButton;
        this.cameraSettingsPanel = cameraSettingsPanel;
        this.closeBrightnessButton = closeBrightnessButton;
        this.expandCameraSettingsButton = expandCameraSettingsButton;
        this.imageView = imageView;
        this.photoTakenOverlay = photoTakenOverlay;
        this.resetButton = resetButton;
        this.takeoffNowButton = takeoffNowButton;
    }

    /**
     * Implemented by the subclass, which stores the value, marks it dirty and requests a rebind.
     */
    public abstract void setFlightViewModel(@Nullable FlightViewModel flightViewModel);

    @Nullable
    public FlightViewModel getFlightViewModel() {
        return mFlightViewModel;
    }

    @NonNull
    public static TakePhotoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TakePhotoDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and attachToRoot false leave the inflated root detached, with no parent to
        // resolve its XML layout params against, so the caller must add getRoot() itself.
        return ViewDataBinding.<TakePhotoDialogBinding>inflateInternal(inflater, R.layout.take_photo_dialog, null, false, component);
    }

    @NonNull
    public static TakePhotoDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TakePhotoDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When root is given, it supplies layout params for the inflated root view, and
        // attachToRoot decides whether the view is also added to it.
        return ViewDataBinding.<TakePhotoDialogBinding>inflateInternal(inflater, R.layout.take_photo_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static TakePhotoDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TakePhotoDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an already inflated take_photo_dialog layout; the cast
        // assumes the binding found for it is of this type.
        return (TakePhotoDialogBinding)bind(component, view, R.layout.take_photo_dialog);
    }
}
