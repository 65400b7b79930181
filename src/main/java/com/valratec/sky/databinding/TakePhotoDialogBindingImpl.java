/*
 * Fills TakePhotoDialogBinding's view fields from the inflated take-photo dialog and wires
 * cameraButton to the FlightViewModel. No observable data is watched, so the only binding work is
 * installing one click listener on the first pass. Setting the view model only stores it and sets
 * a flag. The click goes through _internalCallbackOnClick, which reads the view model when the
 * click happens and calls onCameraButtonClick on it.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

public class TakePhotoDialogBindingImpl extends TakePhotoDialogBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2–11 are found by id; slot 0 (the CardView root) and slot 1 (cameraButton) are
        // found by their binding tags, which the constructor then clears.
        sViewsWithIds.put(R.id.imageView, 2);
        sViewsWithIds.put(R.id.takeoffNowButton, 3);
        sViewsWithIds.put(R.id.cameraSettingsPanel, 4);
        sViewsWithIds.put(R.id.expandCameraSettingsButton, 5);
        sViewsWithIds.put(R.id.closeBrightnessButton, 6);
        sViewsWithIds.put(R.id.photoTakenOverlay, 7);
        sViewsWithIds.put(R.id.brightnessLayout, 8);
        sViewsWithIds.put(R.id.resetButton, 9);
        sViewsWithIds.put(R.id.brightnessSeekBar, 10);
        sViewsWithIds.put(R.id.animation_view, 11);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // listeners
    private final View.OnClickListener mCallback44;

    private long mDirtyFlags = -1L;
    public TakePhotoDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots cover indices 0 through 11, the highest in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private TakePhotoDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[11]
            , (android.widget.FrameLayout) bindings[8]
            , (com.warkiz.widget.IndicatorSeekBar) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            );
        this.cameraButton.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback44 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks the initial pass and is the only flag that leads to work in
                // executeBindings.
                mDirtyFlags = 0x2L;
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
        // 4 is the same id that setFlightViewModel passes to notifyPropertyChanged; any other id
        // returns false.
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
            // 0x1 is recorded, but executeBindings acts only on 0x2, so a new view model refreshes
            // no view; the click callback picks up the new value when it fires.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock so a change arriving during this pass is
        // kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel
        com.valratec.sky.ui.flight.FlightViewModel viewModel = mFlightViewModel;

        if ((dirtyFlags & 0x2L) != 0) {
            // Installed once on the initial pass; passes caused only by 0x1 leave the listener as
            // it is.
            this.cameraButton.setOnClickListener(mCallback44);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.valratec.sky.ui.flight.FlightViewModel viewModel = mFlightViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        // A click while no view model is set does nothing.
        if (viewModelJavaLangObjectNull) {

            viewModel.onCameraButtonClick();
        }
    }
    /* flag mapping
        flag 0 (0x1L): flightViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
