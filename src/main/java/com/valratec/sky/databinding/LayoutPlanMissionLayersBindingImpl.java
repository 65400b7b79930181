/*
 * Binds the plan-mission layers panel to a MissionPlanViewModel. It shows or hides six views from
 * Boolean LiveData values and forwards five button clicks back to the view model. Changes arrive
 * in two ways: setPlanMissionViewModel sets a bit in mDirtyFlags and requests a rebind, and
 * onFieldChange sets a bit for the base class. executeBindings then takes and clears those bits
 * and touches only the views whose bits are set. The six observed LiveData objects sit in
 * registration slots 0 to 5, matching bits 0x1 to 0x20; bit 0x40 stands for the view model itself
 * and 0x100 for a full refresh.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

/**
 * Implements the callback Listener so that each click wrapper built in the constructor calls back
 * into _internalCallbackOnClick with its own fixed id.
 */
public class LayoutPlanMissionLayersBindingImpl extends LayoutPlanMissionLayersBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    /**
     * This layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // layersButtonIcon has an id but no binding expression; it is placed in slot 8 of the
        // bindings array, which is why mapBindings is asked for 9 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layersButtonIcon, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    @Nullable
        private final android.view.View.OnClickListener mCallback27;
        /**
         * The listener wrappers carry fixed ids set in the constructor: mCallback27 is id 1,
         * mCallback28 id 2, mCallback29 id 3, mCallback30 id 4 and mCallback31 id 5. They are
         * final, so the same objects are reused on every refresh.
         */
        @Nullable
        private final android.view.View.OnClickListener mCallback29;
        @Nullable
        private final android.view.View.OnClickListener mCallback30;
        @Nullable
        private final android.view.View.OnClickListener mCallback28;
        @Nullable
        private final android.view.View.OnClickListener mCallback31;

    /**
     * Scans the inflated tree under root into a 9-slot array with mapBindings, then hands that
     * array to the private constructor.
     */
    public LayoutPlanMissionLayersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LayoutPlanMissionLayersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 6 as the local field count, one per LiveData slot 0 to 5 used by
        // updateLiveDataRegistration. Each view is cast from a fixed array slot, so a slot holding
        // a different view type fails with ClassCastException.
        super(bindingComponent, root, 6
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            );
        // Tags are cleared once the views are held in fields; setRootTag then stores this binding
        // on the root view so it can be looked up from that view.
        this.demLayout.setTag(null);
        this.fakeButton.setTag(null);
        this.layersButton.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.ndviButton.setTag(null);
        this.orthoButton.setTag(null);
        this.resetButton.setTag(null);
        this.rgbButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        mCallback29 = new com.valratec.sky.generated.callback.OnClickListener(this, 3);
        mCallback30 = new com.valratec.sky.generated.callback.OnClickListener(this, 4);
        mCallback28 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        mCallback31 = new com.valratec.sky.generated.callback.OnClickListener(this, 5);
        // Starts from a full refresh, so the first executeBindings reads every value, registers
        // every LiveData and attaches every click listener.
        invalidateAll();
    }

    /**
     * Sets only bit 0x100, yet every mask in executeBindings includes 0x100, so this re-reads all
     * values and re-attaches all listeners. It overwrites any pending bits instead of OR-ing them
     * in, which loses nothing because 0x100 covers them all.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any non-zero bit counts as pending; the read happens under the same lock the writers
        // use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the variable id: 15 is the view model and 1 is the activity. Any other id
     * returns false so the caller knows it was not applied, and a value of the wrong type fails
     * the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (15 == variableId) {
            setPlanMissionViewModel((com.valratec.sky.ui.planmission.base.MissionPlanViewModel) variable);
        }
        else if (1 == variableId) {
            setActivity((com.valratec.sky.ui.planmission.base.PlanMissionActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the view model, marks bit 0x40 so all six values are re-read from it, announces
     * property 15 and requests a rebind. Null is accepted: the next pass then hands null to every
     * showView, and clicks do nothing.
     */
    public void setPlanMissionViewModel(@Nullable com.valratec.sky.ui.planmission.base.MissionPlanViewModel PlanMissionViewModel) {
        this.mPlanMissionViewModel = PlanMissionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    /**
     * Only stores the activity; it sets no dirty bit and requests no rebind, and executeBindings
     * never reads it.
     */
    public void setActivity(@Nullable com.valratec.sky.ui.planmission.base.PlanMissionActivity Activity) {
        this.mActivity = Activity;
    }

    /**
     * Called when the LiveData in slot localFieldId changes; the slot numbers match the
     * updateLiveDataRegistration calls in executeBindings. A true result tells the base class a
     * rebind is needed, and an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePlanMissionViewModelLayersStateResetButton((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePlanMissionViewModelLayersStateOrthoButton((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangePlanMissionViewModelLayersStateDemOverlay((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangePlanMissionViewModelLayersStateRgbButton((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangePlanMissionViewModelLayersStateNdviButton((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangePlanMissionViewModelShowFakeButton((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler sets its own bit only when fieldId is 0. For example, a resetButton change sets
     * 0x1, and the next pass updates only resetButton.
     */
    private boolean onChangePlanMissionViewModelLayersStateResetButton(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PlanMissionViewModelLayersStateResetButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlanMissionViewModelLayersStateOrthoButton(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PlanMissionViewModelLayersStateOrthoButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlanMissionViewModelLayersStateDemOverlay(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PlanMissionViewModelLayersStateDemOverlay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlanMissionViewModelLayersStateRgbButton(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PlanMissionViewModelLayersStateRgbButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlanMissionViewModelLayersStateNdviButton(androidx.lifecycle.MutableLiveData<java.lang.Boolean> PlanMissionViewModelLayersStateNdviButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * This LiveData is read from the view model directly rather than from layersState, so its bit
     * 0x20 does not cause layersState to be fetched again.
     */
    private boolean onChangePlanMissionViewModelShowFakeButton(androidx.lifecycle.LiveData<java.lang.Boolean> PlanMissionViewModelShowFakeButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives while views are
        // being updated sets fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once into a local, so the whole pass works on one instance. Every
        // derived local starts as null, so a missing view model or LiveData ends up as a null
        // value passed to showView.
        com.valratec.sky.ui.planmission.base.MissionPlanViewModel planMissionViewModel = mPlanMissionViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> planMissionViewModelLayersStateResetButton = null;
        com.valratec.sky.ui.planmission.base.LayersStateObservables planMissionViewModelLayersState = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> planMissionViewModelLayersStateOrthoButton = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> planMissionViewModelLayersStateDemOverlay = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> planMissionViewModelLayersStateRgbButton = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> planMissionViewModelLayersStateNdviButton = null;
        java.lang.Boolean planMissionViewModelLayersStateResetButtonGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> planMissionViewModelShowFakeButton = null;
        java.lang.Boolean planMissionViewModelLayersStateOrthoButtonGetValue = null;
        java.lang.Boolean planMissionViewModelLayersStateDemOverlayGetValue = null;
        java.lang.Boolean planMissionViewModelLayersStateRgbButtonGetValue = null;
        java.lang.Boolean planMissionViewModelLayersStateNdviButtonGetValue = null;
        java.lang.Boolean planMissionViewModelShowFakeButtonGetValue = null;

        // 0x17f is the union of every bit that requires reading a value (0x3f, 0x40 and 0x100), so
        // 0x100 alone or 0x40 alone still enters this block.
        if ((dirtyFlags & 0x17fL) != 0) {


            // layersState is fetched when any of its five entries, the view model or a full
            // refresh is dirty. 0x15f leaves out 0x20, so a change to showFakeButton alone skips
            // this fetch.
            if ((dirtyFlags & 0x15fL) != 0) {

                    if (planMissionViewModel != null) {
                        // read planMissionViewModel.layersState
                        planMissionViewModelLayersState = planMissionViewModel.getLayersState();
                    }
            }
            // Each block tests its own bit together with 0x40 and 0x100; here 0x150 is 0x10, 0x40
            // and 0x100. With dirtyFlags 0x10, 0x150 & 0x10 is non-zero, so ndvi is re-read, while
            // 0x148 & 0x10 is zero, so rgb is left alone.
            if ((dirtyFlags & 0x150L) != 0) {

                    if (planMissionViewModelLayersState != null) {
                        // read planMissionViewModel.layersState.ndviButton
                        planMissionViewModelLayersStateNdviButton = planMissionViewModelLayersState.getNdviButton();
                    }
                    // Points registration slot 4 at the current LiveData so onFieldChange hears
                    // its future changes. When the view model or layersState is missing, null is
                    // registered in its place.
                    updateLiveDataRegistration(4, planMissionViewModelLayersStateNdviButton);


                    // getValue is null if the LiveData has never been set, and that null goes
                    // straight to showView.
                    if (planMissionViewModelLayersStateNdviButton != null) {
                        // read planMissionViewModel.layersState.ndviButton.getValue()
                        planMissionViewModelLayersStateNdviButtonGetValue = planMissionViewModelLayersStateNdviButton.getValue();
                    }
            }
            if ((dirtyFlags & 0x148L) != 0) {

                    if (planMissionViewModelLayersState != null) {
                        // read planMissionViewModel.layersState.rgbButton
                        planMissionViewModelLayersStateRgbButton = planMissionViewModelLayersState.getRgbButton();
                    }
                    // Slot 3 and bit 0x8 belong to rgbButton; the pattern is the same as for ndvi.
                    updateLiveDataRegistration(3, planMissionViewModelLayersStateRgbButton);


                    if (planMissionViewModelLayersStateRgbButton != null) {
                        // read planMissionViewModel.layersState.rgbButton.getValue()
                        planMissionViewModelLayersStateRgbButtonGetValue = planMissionViewModelLayersStateRgbButton.getValue();
                    }
            }
            if ((dirtyFlags & 0x144L) != 0) {

                    if (planMissionViewModelLayersState != null) {
                        // read planMissionViewModel.layersState.demOverlay
                        planMissionViewModelLayersStateDemOverlay = planMissionViewModelLayersState.getDemOverlay();
                    }
                    // Slot 2 and bit 0x4 feed demLayout, not a button, through demOverlay.
                    updateLiveDataRegistration(2, planMissionViewModelLayersStateDemOverlay);


                    if (planMissionViewModelLayersStateDemOverlay != null) {
                        // read planMissionViewModel.layersState.demOverlay.getValue()
                        planMissionViewModelLayersStateDemOverlayGetValue = planMissionViewModelLayersStateDemOverlay.getValue();
                    }
            }
            if ((dirtyFlags & 0x142L) != 0) {

                    if (planMissionViewModelLayersState != null) {
                        // read planMissionViewModel.layersState.orthoButton
                        planMissionViewModelLayersStateOrthoButton = planMissionViewModelLayersState.getOrthoButton();
                    }
                    updateLiveDataRegistration(1, planMissionViewModelLayersStateOrthoButton);


                    if (planMissionViewModelLayersStateOrthoButton != null) {
                        // read planMissionViewModel.layersState.orthoButton.getValue()
                        planMissionViewModelLayersStateOrthoButtonGetValue = planMissionViewModelLayersStateOrthoButton.getValue();
                    }
            }
            if ((dirtyFlags & 0x141L) != 0) {

                    if (planMissionViewModelLayersState != null) {
                        // read planMissionViewModel.layersState.resetButton
                        planMissionViewModelLayersStateResetButton = planMissionViewModelLayersState.getResetButton();
                    }
                    // Slot 0 and bit 0x1 belong to resetButton.
                    updateLiveDataRegistration(0, planMissionViewModelLayersStateResetButton);


                    if (planMissionViewModelLayersStateResetButton != null) {
                        // read planMissionViewModel.layersState.resetButton.getValue()
                        planMissionViewModelLayersStateResetButtonGetValue = planMissionViewModelLayersStateResetButton.getValue();
                    }
            }
            // showFakeButton is a read-only LiveData on the view model, registered in slot 5 and
            // guarded by 0x160 (0x20, 0x40 and 0x100).
            if ((dirtyFlags & 0x160L) != 0) {

                    if (planMissionViewModel != null) {
                        // read planMissionViewModel.showFakeButton
                        planMissionViewModelShowFakeButton = planMissionViewModel.getShowFakeButton();
                    }
                    updateLiveDataRegistration(5, planMissionViewModelShowFakeButton);


                    if (planMissionViewModelShowFakeButton != null) {
                        // read planMissionViewModel.showFakeButton.getValue()
                        planMissionViewModelShowFakeButtonGetValue = planMissionViewModelShowFakeButton.getValue();
                    }
            }
        }
        // View updates use the same masks as the reads above, so a view is changed only when its
        // value was just read in this pass.
        if ((dirtyFlags & 0x144L) != 0) {

            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.demLayout, planMissionViewModelLayersStateDemOverlayGetValue);
        }
        if ((dirtyFlags & 0x160L) != 0) {

            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.fakeButton, planMissionViewModelShowFakeButtonGetValue);
        }
        // Listeners are attached only on a full refresh because the wrappers never change. A later
        // view model swap (0x40) does not re-attach them, since each click reads
        // mPlanMissionViewModel when it happens.
        if ((dirtyFlags & 0x100L) != 0) {

            // layersButton gets id 5, ndviButton id 4, orthoButton id 2, resetButton id 1 and
            // rgbButton id 3; these ids choose the case in _internalCallbackOnClick.
            this.layersButton.setOnClickListener(mCallback31);
            this.ndviButton.setOnClickListener(mCallback30);
            this.orthoButton.setOnClickListener(mCallback28);
            this.resetButton.setOnClickListener(mCallback27);
            this.rgbButton.setOnClickListener(mCallback29);
        }
        if ((dirtyFlags & 0x150L) != 0) {

            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.ndviButton, planMissionViewModelLayersStateNdviButtonGetValue);
        }
        if ((dirtyFlags & 0x142L) != 0) {

            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.orthoButton, planMissionViewModelLayersStateOrthoButtonGetValue);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.resetButton, planMissionViewModelLayersStateResetButtonGetValue);
        }
        if ((dirtyFlags & 0x148L) != 0) {

            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.rgbButton, planMissionViewModelLayersStateRgbButtonGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mPlanMissionViewModel into a local, so the null check and the call use
        // the same reference. A click that arrives before any view model is set is ignored, and an
        // unknown sourceId does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // planMissionViewModel
                com.valratec.sky.ui.planmission.base.MissionPlanViewModel planMissionViewModel = mPlanMissionViewModel;
                // planMissionViewModel != null
                boolean planMissionViewModelJavaLangObjectNull = (planMissionViewModel) != (null);
                if (planMissionViewModelJavaLangObjectNull) {

                        // Id 1 comes from resetButton.
                        planMissionViewModel.onResetLayersClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // planMissionViewModel
                com.valratec.sky.ui.planmission.base.MissionPlanViewModel planMissionViewModel = mPlanMissionViewModel;
                // planMissionViewModel != null
                boolean planMissionViewModelJavaLangObjectNull = (planMissionViewModel) != (null);
                if (planMissionViewModelJavaLangObjectNull) {

                        // Id 2 comes from orthoButton.
                        planMissionViewModel.onOrthoClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // planMissionViewModel
                com.valratec.sky.ui.planmission.base.MissionPlanViewModel planMissionViewModel = mPlanMissionViewModel;
                // planMissionViewModel != null
                boolean planMissionViewModelJavaLangObjectNull = (planMissionViewModel) != (null);
                if (planMissionViewModelJavaLangObjectNull) {

                        // Id 3 comes from rgbButton.
                        planMissionViewModel.onRgbLayerClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // planMissionViewModel
                com.valratec.sky.ui.planmission.base.MissionPlanViewModel planMissionViewModel = mPlanMissionViewModel;
                // planMissionViewModel != null
                boolean planMissionViewModelJavaLangObjectNull = (planMissionViewModel) != (null);
                if (planMissionViewModelJavaLangObjectNull) {

                        // Id 4 comes from ndviButton.
                        planMissionViewModel.onNdviClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // planMissionViewModel
                com.valratec.sky.ui.planmission.base.MissionPlanViewModel planMissionViewModel = mPlanMissionViewModel;
                // planMissionViewModel != null
                boolean planMissionViewModelJavaLangObjectNull = (planMissionViewModel) != (null);
                if (planMissionViewModelJavaLangObjectNull) {

                        // Id 5 comes from layersButton.
                        planMissionViewModel.onLayersButtonClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): planMissionViewModel.layersState.resetButton
        flag 1 (0x2L): planMissionViewModel.layersState.orthoButton
        flag 2 (0x4L): planMissionViewModel.layersState.demOverlay
        flag 3 (0x8L): planMissionViewModel.layersState.rgbButton
        flag 4 (0x10L): planMissionViewModel.layersState.ndviButton
        flag 5 (0x20L): planMissionViewModel.showFakeButton
        flag 6 (0x40L): planMissionViewModel
        flag 8 (0x100L): null
    flag mapping end*/
}
