/*
 * Drives the compass calibration screen from a PreFlightCheckViewModel. One observed LiveData
 * holds a CompassCalibrationViewsVisibility object that decides which of the calibrate, rotate,
 * done and error layouts, their animations and the two images are shown. The calibrate and retry
 * buttons call back into the model. The constructor maps the view tree, builds two click listeners
 * routed by ids 1 and 2 through _internalCallbackOnClick, and invalidates everything. mDirtyFlags
 * is shared by setPreCheckViewModel, the LiveData change handler and invalidateAll, and
 * executeBindings consumes it under the lock.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

public class FragmentCompassCalibrationBindingImpl extends FragmentCompassCalibrationBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only doneButton and closeButton are looked up by id, into slots 13 and 14. Slots 0 to 12
        // come from binding tags.
        sViewsWithIds.put(R.id.doneButton, 13);
        sViewsWithIds.put(R.id.closeButton, 14);
    }
    /**
     * Slots 0 to 2 exist only here, not in the public base class. Slots 1 and 2 show the
     * rotate-vertically and rotate-horizontally images.
     */
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @Nullable
    private final android.view.View.OnClickListener retryClickListener;
    @Nullable
    private final android.view.View.OnClickListener calibrateClickListener;

    public FragmentCompassCalibrationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 15 covers slots 0 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentCompassCalibrationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single local field is the visibility LiveData, registered as id 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (com.airbnb.lottie.LottieAnimationView) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            );
        // Clears the tags that mapping used, so the tag slots are free once the views are
        // captured.
        this.calibrateButton.setTag(null);
        this.calibrateLayout.setTag(null);
        this.doneLayout.setTag(null);
        this.errorLayout.setTag(null);
        this.lottieCompassAnimationView.setTag(null);
        this.lottieDoneAnimationView.setTag(null);
        this.lottieErrorAnimationView.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.retryButton.setTag(null);
        this.rotateHorizontallyLayout.setTag(null);
        this.rotateVerticallyLayout.setTag(null);
        setRootTag(root);
        // Each listener holds this binding and a source id and forwards clicks to
        // _internalCallbackOnClick: id 2 is retry and id 1 is calibrate.
        retryClickListener = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        calibrateClickListener = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        // The listeners exist before invalidateAll schedules the first rebind, whose 0x4 branch
        // attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2, and both the 0x7 and 0x4 masks contain it, so this pass refreshes
                // every visibility and attaches both listeners. Flag 2 is set only here, so
                // listeners are attached only after a full invalidate.
                mDirtyFlags = 0x4L;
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
        // Only id 17 is accepted, the same id that setPreCheckViewModel reports through
        // notifyPropertyChanged; any other id returns false.
        if (17 == variableId) {
            setPreCheckViewModel((com.valratec.sky.ui.precheck.PreFlightCheckViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPreCheckViewModel(@Nullable com.valratec.sky.ui.precheck.PreFlightCheckViewModel PreCheckViewModel) {
        // Flag 1 makes the next pass re-read and re-register the LiveData, dropping the old
        // model's. The click callbacks read mPreCheckViewModel at click time, so a new model needs
        // no listener change.
        this.mPreCheckViewModel = PreCheckViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local id 0 exists; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangePreCheckViewModelCompassCalibrationViewsVisibility((androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.precheck.CompassCalibrationViewsVisibility>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePreCheckViewModelCompassCalibrationViewsVisibility(androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.precheck.CompassCalibrationViewsVisibility> PreCheckViewModelCompassCalibrationViewsVisibility, int fieldId) {
        // fieldId 0 sets flag 0. The 0x7 mask then re-reads the visibility object and updates all
        // ten views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so changes that arrive during this pass
        // set bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults to false: when the model, the LiveData or its value is null, every view's
        // showView receives false.
        boolean preCheckViewModelCompassCalibrationViewsVisibilityDoneLayout = false;
        boolean preCheckViewModelCompassCalibrationViewsVisibilityErrorLayout = false;
        boolean preCheckViewModelCompassCalibrationViewsVisibilityCalibrateLayout = false;
        com.valratec.sky.ui.precheck.PreFlightCheckViewModel preCheckViewModel = mPreCheckViewModel;
        boolean preCheckViewModelCompassCalibrationViewsVisibilityRotateVerticallyLayout = false;
        androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.precheck.CompassCalibrationViewsVisibility> preCheckViewModelCompassCalibrationViewsVisibility = null;
        boolean preCheckViewModelCompassCalibrationViewsVisibilityRotateHorizontallyLayout = false;
        com.valratec.sky.ui.precheck.CompassCalibrationViewsVisibility preCheckViewModelCompassCalibrationViewsVisibilityGetValue = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (preCheckViewModel != null) {
                    // read preCheckViewModel.compassCalibrationViewsVisibility
                    preCheckViewModelCompassCalibrationViewsVisibility = preCheckViewModel.getCompassCalibrationViewsVisibility();
                }
                // Runs even with a null LiveData, which clears registration 0.
                updateLiveDataRegistration(0, preCheckViewModelCompassCalibrationViewsVisibility);


                if (preCheckViewModelCompassCalibrationViewsVisibility != null) {
                    // read preCheckViewModel.compassCalibrationViewsVisibility.getValue()
                    preCheckViewModelCompassCalibrationViewsVisibilityGetValue = preCheckViewModelCompassCalibrationViewsVisibility.getValue();
                }


                // All five flags come from one value object, so a single LiveData update switches
                // the whole set of views together.
                if (preCheckViewModelCompassCalibrationViewsVisibilityGetValue != null) {
                    // read preCheckViewModel.compassCalibrationViewsVisibility.getValue().doneLayout
                    preCheckViewModelCompassCalibrationViewsVisibilityDoneLayout = preCheckViewModelCompassCalibrationViewsVisibilityGetValue.getDoneLayout();
                    // read preCheckViewModel.compassCalibrationViewsVisibility.getValue().errorLayout
                    preCheckViewModelCompassCalibrationViewsVisibilityErrorLayout = preCheckViewModelCompassCalibrationViewsVisibilityGetValue.getErrorLayout();
                    // read preCheckViewModel.compassCalibrationViewsVisibility.getValue().calibrateLayout
                    preCheckViewModelCompassCalibrationViewsVisibilityCalibrateLayout = preCheckViewModelCompassCalibrationViewsVisibilityGetValue.getCalibrateLayout();
                    // read preCheckViewModel.compassCalibrationViewsVisibility.getValue().rotateVerticallyLayout
                    preCheckViewModelCompassCalibrationViewsVisibilityRotateVerticallyLayout = preCheckViewModelCompassCalibrationViewsVisibilityGetValue.getRotateVerticallyLayout();
                    // read preCheckViewModel.compassCalibrationViewsVisibility.getValue().rotateHorizontallyLayout
                    preCheckViewModelCompassCalibrationViewsVisibilityRotateHorizontallyLayout = preCheckViewModelCompassCalibrationViewsVisibilityGetValue.getRotateHorizontallyLayout();
                }
        }
        // Runs only on a full invalidate, because flag 2 is set nowhere else.
        if ((dirtyFlags & 0x4L) != 0) {

            this.calibrateButton.setOnClickListener(calibrateClickListener);
            this.retryButton.setOnClickListener(retryClickListener);
        }
        // Each flag drives a layout and its paired visual. calibrateLayout goes with the compass
        // animation, doneLayout and errorLayout with their animations, and each rotate layout with
        // its image in mboundView1 or mboundView2.
        if ((dirtyFlags & 0x7L) != 0) {

            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.calibrateLayout, preCheckViewModelCompassCalibrationViewsVisibilityCalibrateLayout);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.doneLayout, preCheckViewModelCompassCalibrationViewsVisibilityDoneLayout);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.errorLayout, preCheckViewModelCompassCalibrationViewsVisibilityErrorLayout);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.lottieCompassAnimationView, preCheckViewModelCompassCalibrationViewsVisibilityCalibrateLayout);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.lottieDoneAnimationView, preCheckViewModelCompassCalibrationViewsVisibilityDoneLayout);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.lottieErrorAnimationView, preCheckViewModelCompassCalibrationViewsVisibilityErrorLayout);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.mboundView1, preCheckViewModelCompassCalibrationViewsVisibilityRotateVerticallyLayout);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.mboundView2, preCheckViewModelCompassCalibrationViewsVisibilityRotateHorizontallyLayout);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.rotateHorizontallyLayout, preCheckViewModelCompassCalibrationViewsVisibilityRotateHorizontallyLayout);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.rotateVerticallyLayout, preCheckViewModelCompassCalibrationViewsVisibilityRotateVerticallyLayout);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the listener in the constructor; any other id does nothing.
        switch(sourceId) {
            case 1: {
                // The model is read at click time. A click before a model is set, or after it is
                // set to null, is ignored.
                com.valratec.sky.ui.precheck.PreFlightCheckViewModel preCheckViewModel2 = mPreCheckViewModel;
                boolean preCheckViewModelJavaLangObjectNull1 = false;
                // preCheckViewModel != null
                preCheckViewModelJavaLangObjectNull1 = (preCheckViewModel2) != (null);
                if (preCheckViewModelJavaLangObjectNull1) {
                    preCheckViewModel2.onCalibrateButtonClick();
                }
                break;
            }
            case 2: {
                // The retry path makes the same null check, then calls
                // onCompassTryAgainButtonClick.
                com.valratec.sky.ui.precheck.PreFlightCheckViewModel preCheckViewModel1 = mPreCheckViewModel;
                boolean preCheckViewModelJavaLangObjectNull1 = false;
                // preCheckViewModel != null
                preCheckViewModelJavaLangObjectNull1 = (preCheckViewModel1) != (null);
                if (preCheckViewModelJavaLangObjectNull1) {
                    preCheckViewModel1.onCompassTryAgainButtonClick();
                }
                break;
            }
        }
    }
    /**
     * The all-ones start is replaced by 0x4 when the constructor calls invalidateAll. Only bits 0
     * to 2 are used, as the mapping below lists.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): preCheckViewModel.compassCalibrationViewsVisibility
        flag 1 (0x2L): preCheckViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
