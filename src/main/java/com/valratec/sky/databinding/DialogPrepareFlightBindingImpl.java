/*
 * Keeps the countdown dialog in step with three LiveData on the current FlightViewModel. Setting
 * the view model sets flag 0x8 and requests a rebind. executeBindings then fetches each LiveData,
 * registers it in slots 0 to 2 through updateLiveDataRegistration, and writes its current value to
 * the text, the progress bar and the cancel button's visibility. Later value changes arrive
 * through onFieldChange, which sets only that slot's bit, so the next pass rewrites only that
 * view. The cancel listener is attached on a full invalidation and reads the view model at click
 * time.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds the countdown's text, progress and cancel button to the flight view model's
 * preparingDroneDialogText, takeoffProgressLiveData and cancelTakeoffDialogButtonVisibility; the
 * button calls onCancelTakeOffButtonClick.
 */
public class DialogPrepareFlightBindingImpl extends DialogPrepareFlightBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every view here is found by its binding tag and none by id alone.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;

    public DialogPrepareFlightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the card root at 0, the text at 1, the progress bar at 2 and the cancel
        // button at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogPrepareFlightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed LiveData, slots 0 to 2 of onFieldChange.
        super(bindingComponent, root, 3
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            );
        this.cancelButton.setTag(null);
        // The root CardView stays private; each tag is cleared once its view is stored, because
        // the tags were only there for mapBindings.
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.preparingTextView.setTag(null);
        this.takeoffProgressBar.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback1 exists, because the rebind it requests attaches that listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x10, so a full invalidation refreshes
                // all three views and also attaches the listener.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the flightViewModel variable. Any other id returns false.
        if (4 == variableId) {
            setFlightViewModel((com.valratec.sky.ui.flight.FlightViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFlightViewModel(@Nullable com.valratec.sky.ui.flight.FlightViewModel FlightViewModel) {
        this.mFlightViewModel = FlightViewModel;
        synchronized(this) {
            // 0x8 also appears in every read mask, so a new view model refreshes all three views
            // and moves the LiveData registrations to the new objects.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the text, 1 the progress, 2 the cancel button's visibility.
        if (localFieldId >= 0 && localFieldId <= 2 && fieldId == com.valratec.sky.BR._all) {
            synchronized(this) {
                    // Example: a progress change on slot 1 sets 1L << 1 = 0x2, which matches only
                    // mask 0x1a, so only the progress bar is rewritten.
                    mDirtyFlags |= 1L << localFieldId;
            }
            // Returning true makes ViewDataBinding request a rebind.
            return true;
        }
        // Any other slot, or a specific property id instead of BR._all, is ignored and causes no
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so that all three reads in this pass use the same view model.
        com.valratec.sky.ui.flight.FlightViewModel flightViewModel = mFlightViewModel;
        com.valratec.sky.helpers.SingleLiveEvent<java.lang.String> flightViewModelPreparingDroneDialogText = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> flightViewModelTakeoffProgressLiveData = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> flightViewModelCancelTakeoffDialogButtonVisibility = null;
        java.lang.String flightViewModelPreparingDroneDialogTextGetValue = null;
        java.lang.Integer flightViewModelTakeoffProgressLiveDataGetValue = null;
        java.lang.Boolean flightViewModelCancelTakeoffDialogButtonVisibilityGetValue = null;

        // 0x19 is 0x10 | 0x8 | 0x1: a full invalidation, a new view model or a text change.
        if ((dirtyFlags & 0x19L) != 0) {
                if (flightViewModel != null) {
                    // read flightViewModel.preparingDroneDialogText
                    flightViewModelPreparingDroneDialogText = flightViewModel.getPreparingDroneDialogText();
                }
                // Called even when the LiveData is null, so slot 0 always tracks the current
                // object, or nothing when there is none.
                updateLiveDataRegistration(0, flightViewModelPreparingDroneDialogText);
                if (flightViewModelPreparingDroneDialogText != null) {
                    flightViewModelPreparingDroneDialogTextGetValue = flightViewModelPreparingDroneDialogText.getValue();
                }
        }
        // 0x1a is 0x10 | 0x8 | 0x2: a full invalidation, a new view model or a progress change.
        if ((dirtyFlags & 0x1aL) != 0) {
                if (flightViewModel != null) {
                    // read flightViewModel.takeoffProgressLiveData
                    flightViewModelTakeoffProgressLiveData = flightViewModel.getTakeoffProgressLiveData();
                }
                updateLiveDataRegistration(1, flightViewModelTakeoffProgressLiveData);
                if (flightViewModelTakeoffProgressLiveData != null) {
                    flightViewModelTakeoffProgressLiveDataGetValue = flightViewModelTakeoffProgressLiveData.getValue();
                }
        }
        // 0x1c is 0x10 | 0x8 | 0x4: a full invalidation, a new view model or a visibility change.
        if ((dirtyFlags & 0x1cL) != 0) {
                if (flightViewModel != null) {
                    // read flightViewModel.cancelTakeoffDialogButtonVisibility
                    flightViewModelCancelTakeoffDialogButtonVisibility = flightViewModel.getCancelTakeoffDialogButtonVisibility();
                }
                updateLiveDataRegistration(2, flightViewModelCancelTakeoffDialogButtonVisibility);
                if (flightViewModelCancelTakeoffDialogButtonVisibility != null) {
                    flightViewModelCancelTakeoffDialogButtonVisibilityGetValue = flightViewModelCancelTakeoffDialogButtonVisibility.getValue();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {
            // With no view model or no value, the value passed here is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.preparingTextView, flightViewModelPreparingDroneDialogTextGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // A missing value unboxes to 0.
            this.takeoffProgressBar.setProgress(androidx.databinding.ViewDataBinding.safeUnbox(flightViewModelTakeoffProgressLiveDataGetValue));
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // showView receives the raw Boolean, which is null when the view model or its value is
            // missing.
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.cancelButton, flightViewModelCancelTakeoffDialogButtonVisibilityGetValue);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Set only on a full invalidation; a new view model needs no new listener, because the
            // click reads mFlightViewModel when it happens.
            this.cancelButton.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.valratec.sky.ui.flight.FlightViewModel flightViewModel = mFlightViewModel;
        // The only click source (id 1). A null view model makes the click do nothing.
        if (flightViewModel != null) {
            flightViewModel.onCancelTakeOffButtonClick();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): flightViewModel.preparingDroneDialogText
        flag 1 (0x2L): flightViewModel.takeoffProgressLiveData
        flag 2 (0x4L): flightViewModel.cancelTakeoffDialogButtonVisibility
        flag 3 (0x8L): flightViewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
