/*
 * Keeps the planning screen's views in step with a MissionPlanViewModel through a bit set of dirty
 * flags: setters and LiveData changes set bits, requestRebind schedules executeBindings, and that
 * pass takes and clears the flags under the lock and applies only the groups whose bits are set.
 * The constructor maps the fifteen slots, clears the view tags, creates the click listeners and
 * calls invalidateAll so the first pass sets everything. Each pass re-registers the ten LiveData
 * so their changes come back through onFieldChange. It then forwards the view model and activity
 * to the included layers binding and runs that binding's own pass.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

/**
 * Binds activity_plan_mission to a MissionPlanViewModel: the plan's summary, the field selection's
 * title and buttons, the undo and delete buttons and the layer dates follow ten LiveData values,
 * and seven views forward clicks to the view model. The included layers buttons get the same view
 * model and the activity.
 */
public class ActivityPlanMissionBindingImpl extends ActivityPlanMissionBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    /**
     * Tells mapBindings where included layouts go; its size of 15 matches the slot count passed to
     * mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layers buttons are included under the root (slot 0) and bound into slot 14.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0,
            new String[] {"layout_plan_mission_layers"},
            new int[] {14},
            new int[] {R.layout.layout_plan_mission_layers});
        // These two containers have an id but no bound value, so they are found by id only to be
        // reachable from the base class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fragment_container, 12);
        sViewsWithIds.put(R.id.settings_fragment_container, 13);
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView1;
    /**
     * Shows the field selection title and is hidden whenever that title is null.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Its visibility comes straight from an Integer LiveData holding a View visibility code rather
     * than a Boolean; clicks go to onChooseFieldButtonClick.
     */
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView4;
    /**
     * Shown according to nextFieldSelectedButtonVisibility; clicks go to onNextFieldSelected.
     */
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView5;
    /**
     * Shown according to layersState.goBackButton; clicks go to onBackFieldSelectionClick.
     */
    @NonNull
    private final android.widget.ImageView mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Each listener carries the fixed source id it was built with (mCallback2 has id 2) and calls
     * back into _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public ActivityPlanMissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots 1 to 11 are found by tag, 12 and 13 by id, and 14 is the included binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * The casts by slot index must match the layout's numbering: a view moved to another slot
     * would make these casts fail.
     */
    private ActivityPlanMissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 local fields are the LiveData slots 0 to 9 of the flag mapping below.
        super(bindingComponent, root, 10
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (com.valratec.sky.databinding.LayoutPlanMissionLayersBinding) bindings[14]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ImageView) bindings[7]
            );
        // The binding tags were only needed by mapBindings to find each view's slot; clearing them
        // leaves the views' tags free.
        this.collapseDatesButtonOverlay.setTag(null);
        this.coveredAreaTextView.setTag(null);
        this.deletePolygonPointButton.setTag(null);
        this.layerDatesLayout.setTag(null);
        this.layersDateRecycler.setTag(null);
        // Links the included binding to this one, so a rebind it requests is routed through this
        // binding.
        setContainedBinding(this.layersLayout);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.google.android.material.button.MaterialButton) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.google.android.material.button.MaterialButton) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.rootLayout.setTag(null);
        this.undoButton.setTag(null);
        // Stores this binding on the root, so DataBindingUtil.getBinding(root) returns it.
        setRootTag(root);
        // listeners: the source ids select the branch in _internalCallbackOnClick
        mCallback1 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.valratec.sky.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.valratec.sky.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.valratec.sky.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.valratec.sky.generated.callback.OnClickListener(this, 6);
        mCallback7 = new com.valratec.sky.generated.callback.OnClickListener(this, 7);
        // Sets flag 0x1000, so the first pass sets every view and attaches the listeners.
        invalidateAll();
    }

    /**
     * Also invalidates the included binding, because a full rebind here must refresh the layers
     * buttons too.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        layersLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Work is pending if any flag of this binding is set or the included binding still has its own
     * pass to run.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layersLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 15 is the view model and id 1 is the activity. Any other id returns false.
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
     * Flag 0x400 makes the next pass re-read all ten LiveData (0x400 & 0x17ff is nonzero) and hand
     * the view model to the layers binding (0x400 & 0x1400 is nonzero).
     */
    public void setPlanMissionViewModel(@Nullable com.valratec.sky.ui.planmission.base.MissionPlanViewModel PlanMissionViewModel) {
        this.mPlanMissionViewModel = PlanMissionViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    /**
     * Flag 0x800 only passes the 0x1800 check, so a new activity is handed to the layers binding
     * and no view of this layout is refreshed.
     */
    public void setActivity(@Nullable com.valratec.sky.ui.planmission.base.PlanMissionActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * The included binding needs the same owner, because LiveData in a binding is observed only
     * once a lifecycle owner is set.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layersLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Example: showUndoButton sits in slot 6, so its change sets 0x40, which the 0x17ff check in
     * executeBindings catches; returning true makes the base class request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot n of the flag mapping sets bit 1 << n when its LiveData's value changes.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 10) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change that arrives during the pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields into locals so the whole pass works on one view model and one activity
        // even if a setter runs meanwhile.
        com.valratec.sky.ui.planmission.base.MissionPlanViewModel planMissionViewModel = mPlanMissionViewModel;
        com.valratec.sky.ui.planmission.base.PlanMissionActivity activity = mActivity;
        // Stays all null when the view model is null, so the loop below unregisters every slot and
        // every value reads as null.
        androidx.lifecycle.LiveData<?>[] planMissionViewModelLiveData = new androidx.lifecycle.LiveData<?>[10];
        java.lang.String planMissionViewModelCoveredAreaBarTextLiveDataGetValue = null;
        java.lang.Boolean planMissionViewModelCoveredAreaBarVisibiltyGetValue = null;
        java.lang.String planMissionViewModelSelectFieldTitleTextGetValue = null;
        java.lang.Integer planMissionViewModelChooseFieldButtonVisibilityGetValue = null;
        java.lang.Boolean planMissionViewModelNextFieldSelectedButtonVisibilityGetValue = null;
        java.lang.Boolean planMissionViewModelLayersStateGoBackButtonGetValue = null;
        java.lang.Boolean planMissionViewModelShowUndoButtonGetValue = null;
        java.lang.Boolean planMissionViewModelShowDeletePolygonPointButtonGetValue = null;
        java.lang.Boolean planMissionViewModelDatesLayerStateLayoutVisibilityGetValue = null;
        java.lang.Boolean planMissionViewModelDatesLayerStateLayersDatesVisibilityGetValue = null;

        // 0x17ff: any LiveData (0x3ff), the view model (0x400) or a full rebind (0x1000).
        if ((dirtyFlags & 0x17ffL) != 0) {

                if (planMissionViewModel != null) {
                    // read the ten LiveData of the flag mapping, in slot order
                    planMissionViewModelLiveData[0] = planMissionViewModel.getCoveredAreaBarTextLiveData();
                    planMissionViewModelLiveData[1] = planMissionViewModel.getCoveredAreaBarVisibilty();
                    planMissionViewModelLiveData[2] = planMissionViewModel.getSelectFieldTitleText();
                    planMissionViewModelLiveData[3] = planMissionViewModel.getChooseFieldButtonVisibility();
                    planMissionViewModelLiveData[4] = planMissionViewModel.getNextFieldSelectedButtonVisibility();
                    // Slots 5, 8 and 9 come from nested state objects and are re-read only during
                    // a pass, so if the view model swaps those objects the binding keeps watching
                    // the old LiveData until some other change triggers a pass.
                    planMissionViewModelLiveData[5] = planMissionViewModel.getLayersState().getGoBackButton();
                    planMissionViewModelLiveData[6] = planMissionViewModel.getShowUndoButton();
                    planMissionViewModelLiveData[7] = planMissionViewModel.getShowDeletePolygonPointButton();
                    planMissionViewModelLiveData[8] = planMissionViewModel.getDatesLayerState().getLayoutVisibility();
                    planMissionViewModelLiveData[9] = planMissionViewModel.getDatesLayerState().getLayersDatesVisibility();
                }
                // Re-registering with null drops the observer of a replaced or cleared view model.
                for (int i = 0; i < 10; i++) {
                    updateLiveDataRegistration(i, planMissionViewModelLiveData[i]);
                }
                // valueOf yields null for a missing LiveData or one with no value yet; each cast
                // requires the LiveData to hold the type named here, otherwise it throws
                // ClassCastException.
                planMissionViewModelCoveredAreaBarTextLiveDataGetValue = (java.lang.String) valueOf(planMissionViewModelLiveData[0]);
                planMissionViewModelCoveredAreaBarVisibiltyGetValue = (java.lang.Boolean) valueOf(planMissionViewModelLiveData[1]);
                planMissionViewModelSelectFieldTitleTextGetValue = (java.lang.String) valueOf(planMissionViewModelLiveData[2]);
                planMissionViewModelChooseFieldButtonVisibilityGetValue = (java.lang.Integer) valueOf(planMissionViewModelLiveData[3]);
                planMissionViewModelNextFieldSelectedButtonVisibilityGetValue = (java.lang.Boolean) valueOf(planMissionViewModelLiveData[4]);
                planMissionViewModelLayersStateGoBackButtonGetValue = (java.lang.Boolean) valueOf(planMissionViewModelLiveData[5]);
                planMissionViewModelShowUndoButtonGetValue = (java.lang.Boolean) valueOf(planMissionViewModelLiveData[6]);
                planMissionViewModelShowDeletePolygonPointButtonGetValue = (java.lang.Boolean) valueOf(planMissionViewModelLiveData[7]);
                planMissionViewModelDatesLayerStateLayoutVisibilityGetValue = (java.lang.Boolean) valueOf(planMissionViewModelLiveData[8]);
                planMissionViewModelDatesLayerStateLayersDatesVisibilityGetValue = (java.lang.Boolean) valueOf(planMissionViewModelLiveData[9]);
        }
        // batch finished
        if ((dirtyFlags & 0x17ffL) != 0) {
            // All eleven view updates share one condition, so a change to any single LiveData
            // rewrites every view, not only the one it drives.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.coveredAreaTextView, planMissionViewModelCoveredAreaBarTextLiveDataGetValue);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.coveredAreaTextView, planMissionViewModelCoveredAreaBarVisibiltyGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, planMissionViewModelSelectFieldTitleTextGetValue);
            // The title view is shown exactly when the title is non-null; an empty string still
            // shows it.
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.mboundView3, planMissionViewModelSelectFieldTitleTextGetValue != null);
            // safeUnbox turns a null Integer into 0, which is View.VISIBLE, so the choose button
            // shows while the LiveData has no value or the view model is null.
            this.mboundView4.setVisibility(androidx.databinding.ViewDataBinding.safeUnbox(planMissionViewModelChooseFieldButtonVisibilityGetValue));
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.mboundView5, planMissionViewModelNextFieldSelectedButtonVisibilityGetValue);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.mboundView6, planMissionViewModelLayersStateGoBackButtonGetValue);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.undoButton, planMissionViewModelShowUndoButtonGetValue);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.deletePolygonPointButton, planMissionViewModelShowDeletePolygonPointButtonGetValue);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.layerDatesLayout, planMissionViewModelDatesLayerStateLayoutVisibilityGetValue);
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.layersDateRecycler, planMissionViewModelDatesLayerStateLayersDatesVisibilityGetValue);
        }
        // 0x1400 is the view model flag or a full rebind; setActivity alone (0x800) skips this
        // step and only reaches the activity step below.
        if ((dirtyFlags & 0x1400L) != 0) {
            this.layersLayout.setPlanMissionViewModel(planMissionViewModel);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            this.layersLayout.setActivity(activity);
        }
        // Flag 0x1000 is set only by invalidateAll, so the listeners are attached once.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView4.setOnClickListener(mCallback2);
            this.mboundView5.setOnClickListener(mCallback3);
            this.mboundView6.setOnClickListener(mCallback4);
            this.undoButton.setOnClickListener(mCallback5);
            this.deletePolygonPointButton.setOnClickListener(mCallback6);
            this.collapseDatesButtonOverlay.setOnClickListener(mCallback7);
        }
        // Runs the included binding's pending pass right after its variables were set, so the
        // layers buttons update in the same pass as this layout.
        executeBindingsOn(layersLayout);
    }

    /**
     * Lets the ten reads above treat a null LiveData like one without a value.
     */
    @Nullable
    private static Object valueOf(@Nullable androidx.lifecycle.LiveData<?> liveData) {
        return liveData != null ? liveData.getValue() : null;
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.valratec.sky.ui.planmission.base.MissionPlanViewModel planMissionViewModel = mPlanMissionViewModel;
        // Clicks with no view model do nothing.
        if (planMissionViewModel == null) {
            return;
        }
        // The ids match the constructor's listeners: 1 is the first image button, 2 and 3 the
        // choose and next buttons, 4 the layers back button, 5 undo, 6 delete point and 7 the
        // dates overlay; any other id does nothing.
        switch(sourceId) {
            case 1: planMissionViewModel.onBackPressed(); break;
            case 2: planMissionViewModel.onChooseFieldButtonClick(); break;
            case 3: planMissionViewModel.onNextFieldSelected(); break;
            case 4: planMissionViewModel.onBackFieldSelectionClick(); break;
            case 5: planMissionViewModel.onUndoButtonClick(); break;
            case 6: planMissionViewModel.onTrashButtonClick(); break;
            case 7: planMissionViewModel.onCollapseDatesButtonClick(); break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): planMissionViewModel.coveredAreaBarTextLiveData
        flag 1 (0x2L): planMissionViewModel.coveredAreaBarVisibilty
        flag 2 (0x4L): planMissionViewModel.selectFieldTitleText
        flag 3 (0x8L): planMissionViewModel.chooseFieldButtonVisibility
        flag 4 (0x10L): planMissionViewModel.nextFieldSelectedButtonVisibility
        flag 5 (0x20L): planMissionViewModel.layersState.goBackButton
        flag 6 (0x40L): planMissionViewModel.showUndoButton
        flag 7 (0x80L): planMissionViewModel.showDeletePolygonPointButton
        flag 8 (0x100L): planMissionViewModel.datesLayerState.layoutVisibility
        flag 9 (0x200L): planMissionViewModel.datesLayerState.layersDatesVisibility
        flag 10 (0x400L): planMissionViewModel
        flag 11 (0x800L): activity
        flag 12 (0x1000L): null
    flag mapping end*/
}
