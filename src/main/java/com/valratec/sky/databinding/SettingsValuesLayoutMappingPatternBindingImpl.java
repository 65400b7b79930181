/*
 * Keeps a mapping-mission settings panel in step with a MappingMissionViewModel in both
 * directions. The constructor looks up the layout's views, creates two click callbacks and
 * schedules a first pass. After that, setMissionPlanViewModel and the onFieldChange handlers set
 * bits in mDirtyFlags and request a rebind. executeBindings takes and clears those bits,
 * re-registers observers on the three LiveData fields and the current Mission, and pushes the
 * panel button state, the mission name and the optimize-angle flag into the views. In the other
 * direction, the inverse listeners write plan-name and switch edits back into the view model, and
 * the click callbacks call its handlers.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;

/**
 * Implements the callback Listener interface so the two OnClickListener objects made in the
 * constructor can report clicks back through _internalCallbackOnClick, each with its own source
 * id.
 */
public class SettingsValuesLayoutMappingPatternBindingImpl extends SettingsValuesLayoutMappingPatternBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression get fixed slots 7 to 25 in the bindings
        // array. Slots 0 to 6 hold the root and the six views that carry bindings, which is why
        // the constructor asks mapBindings for 26 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.heightSeeker, 7);
        sViewsWithIds.put(R.id.rotationInfo, 8);
        sViewsWithIds.put(R.id.optimizeRotationButton, 9);
        sViewsWithIds.put(R.id.rotationAngleTextView, 10);
        sViewsWithIds.put(R.id.rotationMinusButton, 11);
        sViewsWithIds.put(R.id.rotationSeekBar, 12);
        sViewsWithIds.put(R.id.rotationPlusButton, 13);
        sViewsWithIds.put(R.id.parameter_name, 14);
        sViewsWithIds.put(R.id.droneNameInfoInfo, 15);
        sViewsWithIds.put(R.id.sampleAreaValueUnitTextView, 16);
        sViewsWithIds.put(R.id.connectedDroneText, 17);
        sViewsWithIds.put(R.id.dronesChipsGroupFilter, 18);
        sViewsWithIds.put(R.id.air2s, 19);
        sViewsWithIds.put(R.id.mavic2pro, 20);
        sViewsWithIds.put(R.id.phantom4pro, 21);
        sViewsWithIds.put(R.id.phantom4rtk, 22);
        sViewsWithIds.put(R.id.sideOverlapSeeker, 23);
        sViewsWithIds.put(R.id.frontOverlapSeeker, 24);
        sViewsWithIds.put(R.id.open_close_arrow, 25);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private androidx.databinding.InverseBindingListener planNameEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the plan-name text changes. The text is read first, then viewModel,
        // missionLiveData and its current Mission are each checked, and the name is written only
        // when all three are non-null, so an edit made before a mission exists is dropped. The
        // name goes straight onto the Mission object rather than through setValue, so observers of
        // missionLiveData are not told by this path.
        @Override
        public void onChange() {
            // Inverse of viewModel.missionLiveData.getValue().name
            //         is viewModel.missionLiveData.getValue().setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(planNameEditText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.valratec.sky.ui.planmission.mapping.MappingMissionViewModel viewModel = mMissionPlanViewModel;
            // viewModel.missionLiveData != null
            boolean viewModelMissionLiveDataJavaLangObjectNull = false;
            // viewModelMissionLiveData.getValue()
            com.valratec.sky.data.model.missions.Mission viewModelMissionLiveDataGetValue = null;
            // viewModel.missionLiveData
            androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission> viewModelMissionLiveData = null;
            // viewModelMissionLiveData.getValue() != null
            boolean viewModelMissionLiveDataGetValueJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelMissionLiveData = viewModel.getMissionLiveData();

                viewModelMissionLiveDataJavaLangObjectNull = (viewModelMissionLiveData) != (null);
                if (viewModelMissionLiveDataJavaLangObjectNull) {


                    viewModelMissionLiveDataGetValue = viewModelMissionLiveData.getValue();

                    viewModelMissionLiveDataGetValueJavaLangObjectNull = (viewModelMissionLiveDataGetValue) != (null);
                    if (viewModelMissionLiveDataGetValueJavaLangObjectNull) {




                        // Example: typing into the field with a loaded mission sets its name to
                        // the new text. If the Mission then reports property 14, flag 0x20 is set
                        // and the next pass writes the same text back, which
                        // TextViewBindingAdapter.setText skips when the text already matches.
                        viewModelMissionLiveDataGetValue.setName(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    /**
     * Inverse listener for the switch, attached on the first pass through
     * CompoundButtonBindingAdapter.setListeners.
     */
    private androidx.databinding.InverseBindingListener switchButtonandroidCheckedAttrChanged = new InverseBindingListener() {
        // Copies the switch state into viewModel.optimizeAngle with setValue and skips the write
        // when the view model or its LiveData is null. When that change comes back through
        // onChangeMissionPlanViewModelOptimizeAngle, flag 0x2 leads to setChecked with the same
        // value, which changes nothing because the switch already matches, so the round trip stops
        // there.
        @Override
        public void onChange() {
            // Inverse of viewModel.optimizeAngle
            //         is viewModel.optimizeAngle.setValue((java.lang.Boolean) callbackArg_0)
            boolean callbackArg_0 = switchButton.isChecked();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.optimizeAngle
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelOptimizeAngle = null;
            // viewModel.optimizeAngle != null
            boolean viewModelOptimizeAngleJavaLangObjectNull = false;
            // viewModel
            com.valratec.sky.ui.planmission.mapping.MappingMissionViewModel viewModel = mMissionPlanViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelOptimizeAngle = viewModel.getOptimizeAngle();

                viewModelOptimizeAngleJavaLangObjectNull = (viewModelOptimizeAngle) != (null);
                if (viewModelOptimizeAngleJavaLangObjectNull) {




                    viewModelOptimizeAngle.setValue(((java.lang.Boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Bit set of pending work, decoded by the flag map at the end of the class, and always read or
     * written while synchronized on this. It starts with every bit set, but the constructor's
     * invalidateAll replaces that with just 0x40.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and fills a 26-slot array, using the tags on bound views
     * and the sViewsWithIds table, then hands the array to the private constructor.
     */
    public SettingsValuesLayoutMappingPatternBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private SettingsValuesLayoutMappingPatternBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots this binding uses, matching registration indexes
        // 0 to 3 in executeBindings and the cases of onFieldChange. Each remaining argument casts
        // one array slot to the type passed for that view.
        super(bindingComponent, root, 4
            , (com.google.android.material.chip.Chip) bindings[19]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.chip.ChipGroup) bindings[18]
            , (com.valratec.sky.views.ParameterSeekerV2) bindings[24]
            , (com.valratec.sky.views.ParameterSeekerV2) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.chip.Chip) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[25]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.chip.Chip) bindings[21]
            , (com.google.android.material.chip.Chip) bindings[22]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (com.warkiz.widget.IndicatorSeekBar) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.FrameLayout) bindings[6]
            , (com.valratec.sky.views.ParameterSeekerV2) bindings[23]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[2]
            );
        // Clearing the tags that mapBindings used to find these views frees the tag property, and
        // setRootTag then marks the root as belonging to this binding.
        this.droneNotConnectedTextView.setTag(null);
        this.letsFlyButton.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.missionSavedTextView.setTag(null);
        this.planNameEditText.setTag(null);
        this.saveButton.setTag(null);
        this.switchButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback40 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        // The second argument is the source id passed back to _internalCallbackOnClick: 1 for the
        // fly button callback and 2 for the save button callback. Both are set before
        // invalidateAll schedules the first pass that attaches them.
        mCallback41 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    /**
     * Overwrites the flags with 0x40 rather than ORing it in. Every block in executeBindings tests
     * a mask that includes 0x40, so the next pass refreshes all views and attaches the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Judges pending work only from this binding's own flags. Any nonzero bit, such as 0x10 after
     * a new view model is set, means a pass is still due.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 11 and routes it to setMissionPlanViewModel; a value of another
     * type makes the cast throw ClassCastException. Any other id leaves state untouched and
     * returns false, telling the caller that the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (11 == variableId) {
            setMissionPlanViewModel((com.valratec.sky.ui.planmission.mapping.MappingMissionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference first, then sets flag 0x10, which all three read masks in
     * executeBindings include (0x51, 0x52, 0x7c). The next pass therefore fetches every LiveData
     * from the new view model and moves the observers onto it. With null, the reads are skipped,
     * the registrations are cleared, and the views receive null, false and null.
     */
    @Override
    public void setMissionPlanViewModel(@Nullable com.valratec.sky.ui.planmission.mapping.MappingMissionViewModel MissionPlanViewModel) {
        this.mMissionPlanViewModel = MissionPlanViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * Dispatches a change from an observed object by the registration slot, 0 to 3, that
     * executeBindings assigned to it. A true result tells the base class to request a rebind; an
     * unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMissionPlanViewModelSettingsPanelButtonLiveData((androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.planmission.base.SettingsPanelButton>) object, fieldId);
            case 1 :
                return onChangeMissionPlanViewModelOptimizeAngle((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeMissionPlanViewModelMissionLiveData((androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission>) object, fieldId);
            case 3 :
                return onChangeMissionPlanViewModelMissionLiveDataGetValue((com.valratec.sky.data.model.missions.Mission) object, fieldId);
        }
        return false;
    }
    /**
     * For a LiveData, field id 0 signals a new value. It sets bit 0x1, which lies only inside mask
     * 0x51, so the next pass redoes just the four showView calls.
     */
    private boolean onChangeMissionPlanViewModelSettingsPanelButtonLiveData(androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.planmission.base.SettingsPanelButton> MissionPlanViewModelSettingsPanelButtonLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule for optimizeAngle: bit 0x2 lies only inside mask 0x52, so the next pass rereads
     * the Boolean and updates just the switch.
     */
    private boolean onChangeMissionPlanViewModelOptimizeAngle(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MissionPlanViewModelOptimizeAngle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * A new Mission in missionLiveData sets 0x4, which is inside mask 0x7c, so the next pass
     * re-registers slot 3 on that Mission and rewrites the plan name.
     */
    private boolean onChangeMissionPlanViewModelMissionLiveData(androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission> MissionPlanViewModelMissionLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Handles changes reported by the Mission object itself. Id 0 means any property may have
     * changed and sets 0x8, and id 14 sets 0x20. Both lie inside 0x7c, so the name is read again,
     * while any other property id returns false and causes no pass.
     */
    private boolean onChangeMissionPlanViewModelMissionLiveDataGetValue(com.valratec.sky.data.model.missions.Mission MissionPlanViewModelMissionLiveDataGetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * All reads happen first, grouped by mask, and the view writes follow, so each view is touched
     * only when a bit in its mask was set. Example: a new optimizeAngle value leaves 0x2. Because
     * 0x2 & 0x51 and 0x2 & 0x7c are both zero, only the optimizeAngle read and setChecked run.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a change that arrives while the views
        // are being updated sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String missionPlanViewModelMissionLiveDataGetValueName = null;
        com.valratec.sky.ui.planmission.base.SettingsPanelButton missionPlanViewModelSettingsPanelButtonLiveDataValue = null;
        com.valratec.sky.data.model.missions.Mission missionPlanViewModelMissionLiveDataGetValue = null;
        androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.planmission.base.SettingsPanelButton> missionPlanViewModelSettingsPanelButtonLiveData = null;
        androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission> missionPlanViewModelMissionLiveData = null;
        boolean missionPlanViewModelOptimizeAngleValue = false;
        com.valratec.sky.ui.planmission.mapping.MappingMissionViewModel missionPlanViewModel = mMissionPlanViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> missionPlanViewModelOptimizeAngle = null;

        // 0x7f covers all seven flags, so this test passes whenever any read below might be
        // needed.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x51 combines the view model, the panel button LiveData and the initial pass.
            if ((dirtyFlags & 0x51L) != 0) {

                if (missionPlanViewModel != null) {
                    // read missionPlanViewModel.settingsPanelButtonLiveData
                    missionPlanViewModelSettingsPanelButtonLiveData = missionPlanViewModel.getSettingsPanelButtonLiveData();
                }
                // Runs even when the LiveData is null, so an earlier observer on slot 0 is dropped
                // and the slot always follows the current view model.
                updateLiveDataRegistration(0, missionPlanViewModelSettingsPanelButtonLiveData);


                if (missionPlanViewModelSettingsPanelButtonLiveData != null) {
                    // read missionPlanViewModel.settingsPanelButtonLiveData.getValue()
                    missionPlanViewModelSettingsPanelButtonLiveDataValue = missionPlanViewModelSettingsPanelButtonLiveData.getValue();
                }
            }
            if ((dirtyFlags & 0x52L) != 0) {

                if (missionPlanViewModel != null) {
                    // read missionPlanViewModel.optimizeAngle
                    missionPlanViewModelOptimizeAngle = missionPlanViewModel.getOptimizeAngle();
                }
                // Re-registration happens before the read. A missing view model, LiveData or value
                // is turned into false by safeUnbox, so the switch shows off instead of throwing.
                updateLiveDataRegistration(1, missionPlanViewModelOptimizeAngle);


                // read missionPlanViewModel.optimizeAngle.getValue()
                missionPlanViewModelOptimizeAngleValue = ViewDataBinding.safeUnbox((missionPlanViewModelOptimizeAngle != null) ? missionPlanViewModelOptimizeAngle.getValue() : null);
            }
            // 0x7c combines the view model, missionLiveData, its Mission value, that Mission's
            // property 14 and the initial pass, and any of them makes the chain be walked again
            // down to the name.
            if ((dirtyFlags & 0x7cL) != 0) {

                if (missionPlanViewModel != null) {
                    // read missionPlanViewModel.missionLiveData
                    missionPlanViewModelMissionLiveData = missionPlanViewModel.getMissionLiveData();
                }
                updateLiveDataRegistration(2, missionPlanViewModelMissionLiveData);


                if (missionPlanViewModelMissionLiveData != null) {
                    // read missionPlanViewModel.missionLiveData.getValue()
                    missionPlanViewModelMissionLiveDataGetValue = missionPlanViewModelMissionLiveData.getValue();
                }
                // Observes the Mission object itself in slot 3, so changes to its fields arrive as
                // case 3 of onFieldChange; a null Mission just clears the slot.
                updateRegistration(3, missionPlanViewModelMissionLiveDataGetValue);


                if (missionPlanViewModelMissionLiveDataGetValue != null) {
                    // read missionPlanViewModel.missionLiveData.getValue().name
                    missionPlanViewModelMissionLiveDataGetValueName = missionPlanViewModelMissionLiveDataGetValue.getName();
                }
            }
        }
        // All four views receive the same SettingsPanelButton value, which is null when the view
        // model or its LiveData is missing.
        if ((dirtyFlags & 0x51L) != 0) {

                com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.droneNotConnectedTextView, missionPlanViewModelSettingsPanelButtonLiveDataValue);
                com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.letsFlyButton, missionPlanViewModelSettingsPanelButtonLiveDataValue);
                com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.missionSavedTextView, missionPlanViewModelSettingsPanelButtonLiveDataValue);
                com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.saveButton, missionPlanViewModelSettingsPanelButtonLiveDataValue);
        }
        // Listeners are attached only on the 0x40 pass from invalidateAll and are left in place on
        // later passes. The text watcher and checked listener set here are what call the two
        // inverse listeners above.
        if ((dirtyFlags & 0x40L) != 0) {

                this.letsFlyButton.setOnClickListener(mCallback40);
                androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.planNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, planNameEditTextandroidTextAttrChanged);
                this.saveButton.setOnClickListener(mCallback41);
                androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchButton, (android.widget.CompoundButton.OnCheckedChangeListener)null, switchButtonandroidCheckedAttrChanged);
        }
        // The name is written whenever the mission chain could have changed; with no view model or
        // Mission, null is passed.
        if ((dirtyFlags & 0x7cL) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.planNameEditText, missionPlanViewModelMissionLiveDataGetValueName);
        }
        if ((dirtyFlags & 0x52L) != 0) {

                androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchButton, missionPlanViewModelOptimizeAngleValue);
        }
    }
    // callback impls
    private final View.OnClickListener mCallback40; // 1
    private final View.OnClickListener mCallback41; // 2

    /**
     * Forwards clicks by source id to the view model that is current at click time. A click while
     * no view model is set does nothing, and ids other than 1 and 2 are ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.valratec.sky.ui.planmission.mapping.MappingMissionViewModel viewModel = mMissionPlanViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onLetsFlyClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.valratec.sky.ui.planmission.mapping.MappingMissionViewModel viewModel = mMissionPlanViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSaveMissionClick();
                }
                break;
            }
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): missionPlanViewModel.settingsPanelButtonLiveData
        flag 1 (0x2L): missionPlanViewModel.optimizeAngle
        flag 2 (0x4L): missionPlanViewModel.missionLiveData
        flag 3 (0x8L): missionPlanViewModel.missionLiveData.getValue()
        flag 4 (0x10L): missionPlanViewModel
        flag 5 (0x20L): property 14 of missionPlanViewModel.missionLiveData.getValue()
        flag 6 (0x40L): initial binding of listeners
    flag mapping end*/
}
