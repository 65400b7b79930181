/*
 * Binds the mission-plan settings layout to a MissionPlanViewModel. The constructor collects the
 * layout's views into slots. executeBindings then pushes view-model state into them, while a text
 * listener and two click callbacks carry user actions back. Two LiveData objects, and the Mission
 * one of them holds, are observed under local field ids 0–2. Each change sets a bit in mDirtyFlags
 * and requests a rebind, and executeBindings reads and clears those bits to choose which views to
 * refresh. The settings-panel value drives four views through showView, and the mission name both
 * fills and is edited through planNameEditText.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.valratec.sky.R;

public class SettingsValuesLayoutSquaresPatternBindingImpl extends SettingsValuesLayoutSquaresPatternBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts; sViewsWithIds maps each view id without a
     * binding expression to its slot in the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots start at 6 because slots 0–5 hold the root and the five views whose tags the
        // constructor clears, and mapBindings finds those by their binding tags instead of by id.
        sViewsWithIds.put(R.id.heightSeeker, 6);
        sViewsWithIds.put(R.id.parameter_name, 7);
        sViewsWithIds.put(R.id.sampleAreaUnitInfo, 8);
        sViewsWithIds.put(R.id.sampleAreaValueUnitTextView, 9);
        sViewsWithIds.put(R.id.areaMinusButton, 10);
        sViewsWithIds.put(R.id.sampleAreaSeekBar, 11);
        sViewsWithIds.put(R.id.areaPlusButton, 12);
        sViewsWithIds.put(R.id.cameraSettingsInfo, 13);
        sViewsWithIds.put(R.id.cameraSettingsToggleButton, 14);
        sViewsWithIds.put(R.id.sunny, 15);
        sViewsWithIds.put(R.id.cloudy, 16);
        sViewsWithIds.put(R.id.open_close_arrow, 17);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback13;
    /**
     * Both click listeners forward to _internalCallbackOnClick with the source id given at
     * construction: 1 for mCallback12 on letsFlyButton, and 2 for mCallback13 on saveButton.
     */
    private final View.OnClickListener mCallback12;
    /**
     * Invoked by the text watcher installed in executeBindings after each edit of
     * planNameEditText; it writes the text into the current Mission instead of into a view-model
     * field.
     */
    private InverseBindingListener planNameEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of missionPlanViewModel.mission.name: the edited text becomes the mission name
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(planNameEditText);
            // localize variables for thread safety
            // missionPlanViewModel
            com.valratec.sky.ui.planmission.base.MissionPlanViewModel missionPlanViewModel = mMissionPlanViewModel;
            // missionPlanViewModel != null
            boolean missionPlanViewModelJavaLangObjectNull = false;
            // missionPlanViewModel.mission
            androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission> missionPlanViewModelMissionLiveData = null;
            // missionPlanViewModel.mission != null
            boolean missionPlanViewModelMissionJavaLangObjectNull = false;
            // missionPlanViewModel.mission.value
            com.valratec.sky.data.model.missions.Mission missionPlanViewModelMissionGetValue1 = null;

            // Each link of view model, mission LiveData and Mission is checked, and if any is null
            // the typed text is not written to any Mission; for example, text typed before a view
            // model is set is never stored.
            missionPlanViewModelJavaLangObjectNull = (missionPlanViewModel) != (null);
            if (missionPlanViewModelJavaLangObjectNull) {

                missionPlanViewModelMissionLiveData = missionPlanViewModel.getMissionLiveData();

                missionPlanViewModelMissionJavaLangObjectNull = (missionPlanViewModelMissionLiveData) != (null);
                if (missionPlanViewModelMissionJavaLangObjectNull) {

                    missionPlanViewModelMissionGetValue1 = missionPlanViewModelMissionLiveData.getValue();

                    if (missionPlanViewModelMissionGetValue1 != null) {
                        // If the Mission then reports field id 14, the next pass calls setText
                        // with the same text, and the library's setText returns early when the
                        // contents are unchanged, so the edit is not overwritten.
                        missionPlanViewModelMissionGetValue1.setName(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };

    /**
     * Starts as all ones, but the constructor's invalidateAll call replaces it with 0x20 before
     * any binding runs.
     */
    private long mDirtyFlags = -1L;
    public SettingsValuesLayoutSquaresPatternBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the slot count: the root at 0 plus slots up to 17, the highest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private SettingsValuesLayoutSquaresPatternBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed local fields, matching ids 0, 1 and 2 used by the
        // registrations and by onFieldChange. The casts must follow the parent constructor's
        // parameter order, or a view lands in the wrong field or the cast fails.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[14]
            , (android.widget.Button) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (com.valratec.sky.views.ParameterSeekerV2) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (com.warkiz.widget.IndicatorSeekBar) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.Button) bindings[15]
            );
        // These tags only served mapBindings to find the views, so they are cleared once the views
        // sit in their fields.
        this.droneNotConnectedTextView.setTag(null);
        this.letsFlyButton.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.missionSavedTextView.setTag(null);
        this.planNameEditText.setTag(null);
        this.saveButton.setTag(null);
        // Links the root view to this binding so the binding can be looked up again from that
        // view.
        setRootTag(root);
        // listeners
        mCallback13 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        mCallback12 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        // Sets the initial-pass flag so the first executeBindings installs the listeners and reads
        // every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone gives a full pass: it lies in all three masks used by executeBindings
                // (0x3f, 0x29, 0x3e), and it is the only bit that installs listeners.
                mDirtyFlags = 0x20L;
        }
        // requestRebind defers executeBindings to a later frame, unless executePendingBindings
        // runs it first, so several flag changes made before then are handled in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any flag is set, including before the first pass, because 0x20 stays set
            // until executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11 is the same id that setMissionPlanViewModel passes to notifyPropertyChanged. Any
        // other id returns false, and a value of another type fails the cast with
        // ClassCastException.
        if (11 == variableId) {
            setMissionPlanViewModel((com.valratec.sky.ui.planmission.base.MissionPlanViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMissionPlanViewModel(@Nullable com.valratec.sky.ui.planmission.base.MissionPlanViewModel MissionPlanViewModel) {
        // The field is written before the flag is set, so the pass this call requests reads the
        // new view model.
        this.mMissionPlanViewModel = MissionPlanViewModel;
        synchronized(this) {
            // 0x8 falls in both the 0x29 and 0x3e masks, so a new view model re-reads both
            // LiveData objects, re-registers their observers and refreshes visibility and the
            // name. It does not reinstall the listeners, which need 0x20.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when an object registered under localFieldId reports a change; returning true
        // asks for a rebind. Ids 0–2 match the registrations made in executeBindings, and any
        // other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMissionPlanViewModelSettingsPanelButtonLiveData((androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.planmission.base.SettingsPanelButton>) object, fieldId);
            case 1 :
                return onChangeMissionPlanViewModelMissionLiveData((androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission>) object, fieldId);
            case 2 :
                return onChangeMissionPlanViewModelMissionLiveDataGetValue((com.valratec.sky.data.model.missions.Mission) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMissionPlanViewModelSettingsPanelButtonLiveData(androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.planmission.base.SettingsPanelButton> MissionPlanViewModelSettingsPanelButtonLiveData, int fieldId) {
        // Only BR._all marks the settings-panel value dirty (0x1); any other field id returns
        // false and causes no rebind.
        if (fieldId == com.valratec.sky.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMissionPlanViewModelMissionLiveData(androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission> MissionPlanViewModelMissionLiveData, int fieldId) {
        if (fieldId == com.valratec.sky.BR._all) {
            synchronized(this) {
                    // 0x2 lies only in the 0x3e mask, so a new Mission in the LiveData refreshes
                    // the name but not the panel visibility.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMissionPlanViewModelMissionLiveDataGetValue(com.valratec.sky.data.model.missions.Mission MissionPlanViewModelMissionLiveDataGetValue, int fieldId) {
        if (fieldId == com.valratec.sky.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change arriving while this pass runs
        // sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // missionPlanViewModel
        com.valratec.sky.ui.planmission.base.MissionPlanViewModel missionPlanViewModel = mMissionPlanViewModel;
        // missionPlanViewModel.settingsPanelButtonLiveoData.value
        com.valratec.sky.ui.planmission.base.SettingsPanelButton missionPlanViewModelSettingsPanelButtonLiveodataValue = null;
        java.lang.String missionName = null;
        // missionPlanViewModel.mission.name
        java.lang.String missionPlanViewModelMissionName = null;
        // missionPlanViewModel.settingsPanelButtonLiveoData
        androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.planmission.base.SettingsPanelButton> missionPlanViewModelSettingsPanelButtonLiveoData = null;
        // missionPlanViewModel.mission.value
        com.valratec.sky.data.model.missions.Mission missionPlanViewModelMissionGetValue = null;
        // missionPlanViewModel.mission
        androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission> missionPlanViewModelMissionLiveData = null;

        // Example: after setMissionPlanViewModel only 0x8 is set. 0x8 & 0x29 and 0x8 & 0x3e are
        // both nonzero, so both blocks run, while the listener block needs 0x20 and is skipped. A
        // name change alone (0x10) runs only the 0x3e block.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x29L) != 0) {

                if (missionPlanViewModel != null) {
                    // read missionPlanViewModel.settingsPanelButtonLiveoData
                    missionPlanViewModelSettingsPanelButtonLiveoData = missionPlanViewModel.getSettingsPanelButtonLiveData();
                }
                // Registration runs even with a null LiveData, which drops any observer left on a
                // previous view model's LiveData under id 0.
                updateLiveDataRegistration(0, missionPlanViewModelSettingsPanelButtonLiveoData);


                if (missionPlanViewModelSettingsPanelButtonLiveoData != null) {
                    // read missionPlanViewModel.settingsPanelButtonLiveoData.value
                    missionPlanViewModelSettingsPanelButtonLiveodataValue = missionPlanViewModelSettingsPanelButtonLiveoData.getValue();
                }
            }
            if ((dirtyFlags & 0x3eL) != 0) {

                if (missionPlanViewModel != null) {
                    // read missionPlanViewModel.mission
                    missionPlanViewModelMissionLiveData = missionPlanViewModel.getMissionLiveData();
                }
                updateLiveDataRegistration(1, missionPlanViewModelMissionLiveData);


                if (missionPlanViewModelMissionLiveData != null) {
                    // read missionPlanViewModel.mission.value
                    missionPlanViewModelMissionGetValue = missionPlanViewModelMissionLiveData.getValue();
                }
                // The Mission itself is observed under id 2, besides its LiveData under id 1, so
                // both replacing the Mission and a change reported by the Mission reach
                // onFieldChange.
                updateRegistration(2, missionPlanViewModelMissionGetValue);


                if (missionPlanViewModelMissionGetValue != null) {
                    // read missionPlanViewModel.mission.name
                    missionPlanViewModelMissionName = missionPlanViewModelMissionGetValue.getName();
                }

                // missionName stays null when any link in the chain is null, and setText then
                // shows empty text.
                missionName = missionPlanViewModelMissionName;
            }
        }
        // batch finished

        if ((dirtyFlags & 0x29L) != 0) {
            // All four views get the same settings-panel value, or null when the view model or its
            // LiveData is null; how each view reacts is decided inside showView.
            com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.droneNotConnectedTextView, missionPlanViewModelSettingsPanelButtonLiveodataValue);
            com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.letsFlyButton, missionPlanViewModelSettingsPanelButtonLiveodataValue);
            com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.missionSavedTextView, missionPlanViewModelSettingsPanelButtonLiveodataValue);
            com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.saveButton, missionPlanViewModelSettingsPanelButtonLiveodataValue);
        }
        // Only the initial pass, or a later invalidateAll, sets 0x20, so the listeners are
        // installed once and survive view-model changes; they read mMissionPlanViewModel when they
        // fire.
        if ((dirtyFlags & 0x20L) != 0) {
            this.letsFlyButton.setOnClickListener(mCallback12);
            // The inverse listener is the only hook passed; the three null callbacks mean no other
            // text events are forwarded.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.planNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, planNameEditTextandroidTextAttrChanged);
            this.saveButton.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0x3eL) != 0) {
            // Runs for any change in the 0x3e group and writes the name read above into the edit
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.planNameEditText, missionName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given when the callback was built; an id other than 1 or 2 does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // missionPlanViewModel
                com.valratec.sky.ui.planmission.base.MissionPlanViewModel missionPlanViewModel = mMissionPlanViewModel;
                // missionPlanViewModel != null
                boolean missionPlanViewModelJavaLangObjectNull = false;

                missionPlanViewModelJavaLangObjectNull = (missionPlanViewModel) != (null);
                // The view model is read at click time, so a click made while none is set is
                // ignored.
                if (missionPlanViewModelJavaLangObjectNull) {

                    missionPlanViewModel.onLetsFlyClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // missionPlanViewModel
                com.valratec.sky.ui.planmission.base.MissionPlanViewModel missionPlanViewModel = mMissionPlanViewModel;
                // missionPlanViewModel != null
                boolean missionPlanViewModelJavaLangObjectNull = false;

                missionPlanViewModelJavaLangObjectNull = (missionPlanViewModel) != (null);
                // Same rule as the let's-fly case: without a view model the save click does
                // nothing.
                if (missionPlanViewModelJavaLangObjectNull) {

                    missionPlanViewModel.onSaveMissionClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): missionPlanViewModel.settingsPanelButtonLiveData
        flag 1 (0x2L): missionPlanViewModel.missionLiveData
        flag 2 (0x4L): missionPlanViewModel.missionLiveData.value
        flag 3 (0x8L): missionPlanViewModel
        flag 4 (0x10L): missionPlanViewModel.missionLiveData.value.name
        flag 5 (0x20L): null
    flag mapping end*/
}
