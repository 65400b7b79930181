/*
 * Concrete binding for activity_flight: it finds the layout's views in eight slots and installs
 * five click listeners that dispatch by source id to the view model. It also shows or hides the
 * pause, resume and return-home buttons from LiveData. Each change, whether a new view model or a
 * LiveData update reported through onFieldChange, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears the bits under the lock and rereads only the affected
 * values. It moves its LiveData observers to the current holders, updates the views, and hands the
 * model to the included DJI layer before running that layer's bindings.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

/**
 * Binds the flight controls to the flight view model: each button's click, and the visibility of
 * pause, resume and return home from its flightViewsVisibility. The view model is handed on to
 * the included DJI layer.
 */
public class ActivityFlightBindingImpl extends ActivityFlightBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 5 are the tagged buttons, 6 the DJI layer included in the root and 7 the map,
        // for 8 slots with the root.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"flight_dji_layer_2"},
            new int[] {6},
            new int[] {R.layout.flight_dji_layer_2});
        sViewsWithIds = new android.util.SparseIntArray();
        // The map has no binding tag, so it is found by its id and put in slot 7.
        sViewsWithIds.put(R.id.mapview, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback1;
    /**
     * Each listener calls _internalCallbackOnClick with its own id: 1 back, 2 pause, 3 resume, 4
     * return home, 5 take photo.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;

    public ActivityFlightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once, filling the 8-slot array from the binding tags,
        // the include table and the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Each slot is cast to the view type it must hold; if a view in the layout changes type,
     * construction fails here with ClassCastException.
     */
    private ActivityFlightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four observed fields: the three visibility LiveData and the included binding.
        super(bindingComponent, root, 4
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (com.valratec.sky.databinding.FlightDjiLayer2Binding) bindings[6]
            , (com.mapbox.mapboxsdk.maps.MapView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            );
        // Clears the layout's binding tags now that the views are held in fields.
        this.backButton.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.pauseButton.setTag(null);
        this.resumeButton.setTag(null);
        this.returnHomeButton.setTag(null);
        this.takePhotoButton.setTag(null);
        // setRootTag attaches this binding to the root so it can be found from the view later.
        setRootTag(root);
        // listeners
        mCallback1 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.valratec.sky.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.valratec.sky.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.valratec.sky.generated.callback.OnClickListener(this, 5);
        // Queues the first pass, which installs the listeners and reads all three LiveData.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ors. Bit 0x20 is in every mask of executeBindings, so it
                // alone refreshes everything; for example, 0x20 & 0x31 is 0x20, which rereads the
                // pause LiveData.
                mDirtyFlags = 0x20L;
        }
        // The included layer is invalidated as well, so both refresh in the next pass.
        djiLayer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here.
        if (djiLayer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the flightViewModel variable. Any other id returns false.
        if (4 == variableId) {
            // Any other type passed under id 4 throws ClassCastException in the cast.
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
            // Bit 0x10 is in every mask except 0x20, so a new model rereads all three LiveData and
            // is passed on to the DJI layer.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        // requestRebind only schedules executeBindings; several changes made before it runs are
        // applied in one pass.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the include's LiveData are observed with the same lifecycle.
        djiLayer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot used with updateLiveDataRegistration: 0 pause, 1 resume, 2
        // return home, each with its own dirty bit; 3 maps to the djiLayer bit 0x8. A true return
        // asks the base class to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVisibility(0x1L, fieldId);
            case 1 :
                return onChangeVisibility(0x2L, fieldId);
            case 2 :
                return onChangeVisibility(0x4L, fieldId);
            case 3 :
                return onChangeVisibility(0x8L, fieldId);
        }
        return false;
    }
    private boolean onChangeVisibility(long flag, int fieldId) {
        // A fieldId of 0 (BR._all) means the whole value changed.
        if (fieldId == com.valratec.sky.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the bits are copied and cleared under the lock, a change arriving mid-pass
            // sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valratec.sky.ui.flight.FlightViewModel flightViewModel = mFlightViewModel;
        // All locals start null, so a null model or holder leaves the values null when they reach
        // showView.
        com.valratec.sky.ui.flight.FlightViewsVisibilityObservables flightViewModelFlightViewsVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> flightViewModelFlightViewsVisibilityPauseButton = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> flightViewModelFlightViewsVisibilityResumeButton = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> flightViewModelFlightViewsVisibilityReturnHomeButton = null;
        java.lang.Boolean flightViewModelFlightViewsVisibilityPauseButtonGetValue = null;
        java.lang.Boolean flightViewModelFlightViewsVisibilityResumeButtonGetValue = null;
        java.lang.Boolean flightViewModelFlightViewsVisibilityReturnHomeButtonGetValue = null;

        // 0x37 covers the three LiveData bits, the model and a full refresh; a change of bit 0x8
        // alone skips the reads.
        if ((dirtyFlags & 0x37L) != 0) {
            if (flightViewModel != null) {
                // read flightViewModel.flightViewsVisibility
                flightViewModelFlightViewsVisibility = flightViewModel.getFlightViewsVisibility();
            }
            // 0x31 is the pause bit, the model bit and the full-refresh bit; resume and return
            // home below follow the same pattern with 0x2 and 0x4.
            if ((dirtyFlags & 0x31L) != 0) {
                    if (flightViewModelFlightViewsVisibility != null) {
                        flightViewModelFlightViewsVisibilityPauseButton = flightViewModelFlightViewsVisibility.getPauseButton();
                    }
                    // Called even with null, so the observer on an old holder's LiveData is
                    // dropped; a registered LiveData reports later value changes through
                    // onFieldChange with slot 0.
                    updateLiveDataRegistration(0, flightViewModelFlightViewsVisibilityPauseButton);
                    if (flightViewModelFlightViewsVisibilityPauseButton != null) {
                        // The value is null until the LiveData has been set, and is passed to
                        // showView as is.
                        flightViewModelFlightViewsVisibilityPauseButtonGetValue = flightViewModelFlightViewsVisibilityPauseButton.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                    if (flightViewModelFlightViewsVisibility != null) {
                        flightViewModelFlightViewsVisibilityResumeButton = flightViewModelFlightViewsVisibility.getResumeButton();
                    }
                    updateLiveDataRegistration(1, flightViewModelFlightViewsVisibilityResumeButton);
                    if (flightViewModelFlightViewsVisibilityResumeButton != null) {
                        flightViewModelFlightViewsVisibilityResumeButtonGetValue = flightViewModelFlightViewsVisibilityResumeButton.getValue();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                    if (flightViewModelFlightViewsVisibility != null) {
                        flightViewModelFlightViewsVisibilityReturnHomeButton = flightViewModelFlightViewsVisibility.getReturnHomeButton();
                    }
                    updateLiveDataRegistration(2, flightViewModelFlightViewsVisibilityReturnHomeButton);
                    if (flightViewModelFlightViewsVisibilityReturnHomeButton != null) {
                        flightViewModelFlightViewsVisibilityReturnHomeButtonGetValue = flightViewModelFlightViewsVisibilityReturnHomeButton.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {
            // Set only on a full refresh: the listeners never change and read the model at click
            // time.
            this.backButton.setOnClickListener(mCallback1);
            this.pauseButton.setOnClickListener(mCallback2);
            this.resumeButton.setOnClickListener(mCallback3);
            this.returnHomeButton.setOnClickListener(mCallback4);
            this.takePhotoButton.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.pauseButton, flightViewModelFlightViewsVisibilityPauseButtonGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.resumeButton, flightViewModelFlightViewsVisibilityResumeButtonGetValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.returnHomeButton, flightViewModelFlightViewsVisibilityReturnHomeButtonGetValue);
        }
        // 0x30 means a new model or a full refresh; a LiveData update alone does not pass the
        // model on again.
        if ((dirtyFlags & 0x30L) != 0) {
            this.djiLayer.setFlightViewModel(flightViewModel);
        }
        // Runs the include's pending bindings in this pass, after it has received the model.
        executeBindingsOn(djiLayer);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.valratec.sky.ui.flight.FlightViewModel flightViewModel = mFlightViewModel;
        // A null view model makes the click do nothing.
        if (flightViewModel == null) {
            return;
        }
        // The ids are the ones given to the listeners in the constructor; any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                flightViewModel.onBackButtonClick();
                break;
            }
            case 2: {
                flightViewModel.onPauseClick();
                break;
            }
            case 3: {
                flightViewModel.onResumeClick();
                break;
            }
            case 4: {
                flightViewModel.onReturnToHomeClick();
                break;
            }
            case 5: {
                flightViewModel.onCameraButtonClick();
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): flightViewModel.flightViewsVisibility.pauseButton
        flag 1 (0x2L): flightViewModel.flightViewsVisibility.resumeButton
        flag 2 (0x4L): flightViewModel.flightViewsVisibility.returnHomeButton
        flag 3 (0x8L): djiLayer
        flag 4 (0x10L): flightViewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
