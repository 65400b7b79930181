/*
 * Keeps the scouting settings layout in step with a MissionPlanViewModel that is set through
 * setVariable or setMissionPlanViewModel. A change to the view model, to its two LiveData objects
 * or to the current Mission sets bits in mDirtyFlags. requestRebind later runs executeBindings,
 * which takes those bits and updates only the views they touch. The settings panel button value
 * drives four views, and the Mission name fills planNameEditText; typing in that field writes the
 * name back through planNameEditTextAttrChanged. Clicks on letsFlyButton and saveButton reach
 * _internalCallbackOnClick, which calls the view model.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

/**
 * Binds settings_values_layout, the scouting settings, to a MissionPlanViewModel. The plan name is
 * two-way bound to the current Mission's name. Four views follow the settings panel button state.
 * The two buttons forward clicks to the view model.
 */
public class SettingsValuesLayoutBindingImpl extends SettingsValuesLayoutBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put ties a view id to the bindings slot that will hold the view. For example, the
        // view with R.id.densitySeeker lands in bindings[10], which the private constructor passes
        // on as a ParameterSeekerV2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.droneHeightSeeker, 6);
        sViewsWithIds.put(R.id.missionTimeSeeker, 7);
        sViewsWithIds.put(R.id.droneSpeedSeeker, 8);
        sViewsWithIds.put(R.id.shootingIntervalSeeker, 9);
        sViewsWithIds.put(R.id.densitySeeker, 10);
        sViewsWithIds.put(R.id.rotationAngleTextView, 11);
        sViewsWithIds.put(R.id.optimizeRotationButton, 12);
        sViewsWithIds.put(R.id.rotationMinusButton, 13);
        sViewsWithIds.put(R.id.rotationSeekBar, 14);
        sViewsWithIds.put(R.id.rotationPlusButton, 15);
        sViewsWithIds.put(R.id.open_close_arrow, 16);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrameLayout;
    /**
     * Built once in the constructor with source id 2 and set on saveButton, so its clicks reach
     * _internalCallbackOnClick as sourceId 2.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Source id 1, set on letsFlyButton, which leads to onLetsFlyClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener planNameEditTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on every text change in planNameEditText, through the TextWatcher that
        // executeBindings installs on the full (0x20) pass.
        @Override
        public void onChange() {
            // Inverse of missionPlanViewModel.missionLiveData.getValue().name
            //         is missionPlanViewModel.missionLiveData.getValue().setName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(planNameEditText);
            // localize variables for thread safety
            // missionPlanViewModel
            com.valratec.sky.ui.planmission.base.MissionPlanViewModel missionPlanViewModel = mMissionPlanViewModel;
            // missionPlanViewModel != null
            boolean missionPlanViewModelJavaLangObjectNull = false;
            // missionPlanViewModel.getMissionLiveData()
            androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission> missionPlanViewModelMissionLiveData = null;
            // missionPlanViewModel.getMissionLiveData().getValue()
            com.valratec.sky.data.model.missions.Mission missionPlanViewModelMissionLiveDataGetValue = null;
            // missionPlanViewModel.getMissionLiveData() != null
            boolean missionPlanViewModelMissionLiveDataJavaLangObjectNull = false;
            // missionPlanViewModel.getMissionLiveData().getValue() != null
            boolean missionPlanViewModelMissionLiveDataGetValueJavaLangObjectNull = false;



            // Walks from the view model to missionLiveData and then to its value. A null at any
            // link drops the typed text without error, so text typed before a Mission is loaded is
            // not stored anywhere.
            missionPlanViewModelJavaLangObjectNull = (missionPlanViewModel) != (null);
            if (missionPlanViewModelJavaLangObjectNull) {


                missionPlanViewModelMissionLiveData = missionPlanViewModel.getMissionLiveData();
                missionPlanViewModelMissionLiveDataJavaLangObjectNull = (missionPlanViewModelMissionLiveData) != (null);
                if (missionPlanViewModelMissionLiveDataJavaLangObjectNull) {


                    missionPlanViewModelMissionLiveDataGetValue = missionPlanViewModelMissionLiveData.getValue();
                    missionPlanViewModelMissionLiveDataGetValueJavaLangObjectNull = (missionPlanViewModelMissionLiveDataGetValue) != (null);
                    if (missionPlanViewModelMissionLiveDataGetValueJavaLangObjectNull) {




                        // If Mission reports its name property (field id 14), onFieldChange sets
                        // flag 0x10 and executeBindings writes the same text back.
                        // TextViewBindingAdapter.setText leaves the view alone when the text
                        // already matches, so the cursor stays put and no loop starts.
                        missionPlanViewModelMissionLiveDataGetValue.setName(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };

    public SettingsValuesLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots cover view indices 0 to 16. Indices 6 to 16 are found by id through
        // sViewsWithIds; 0 to 5 are found by tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private SettingsValuesLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed local fields, ids 0 to 2 in onFieldChange. Each cast
        // takes a view from its slot. The argument order must match the
        // SettingsValuesLayoutBinding constructor, so the slot numbers here, in sViewsWithIds and
        // in the layout's tags must agree.
        super(bindingComponent, root, 3
            , (com.valratec.sky.views.ParameterSeekerV2) bindings[10]
            , (com.valratec.sky.views.ParameterSeekerV2) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (com.valratec.sky.views.ParameterSeekerV2) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.valratec.sky.views.ParameterSeekerV2) bindings[7]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[15]
            , (com.warkiz.widget.IndicatorSeekBar) bindings[14]
            , (android.widget.FrameLayout) bindings[5]
            , (com.valratec.sky.views.ParameterSeekerV2) bindings[9]
            );
        // Clears the binding markers that mapBindings used to find the tag-found views. setRootTag
        // then stores this binding on root, so it can be looked up from the view.
        this.droneNotConnectedTextView.setTag(null);
        this.letsFlyButton.setTag(null);
        this.rootFrameLayout = (android.widget.FrameLayout) bindings[0];
        this.rootFrameLayout.setTag(null);
        this.missionSavedTextView.setTag(null);
        this.planNameEditText.setTag(null);
        this.saveButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings sets the listeners and every bound
        // value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // No single source sets 0x20, and every mask in executeBindings includes it, so it
                // forces all three update blocks, including the one-time listener setup.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any change until executeBindings takes the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11 is the variable id of missionPlanViewModel, the same id that is passed to
        // notifyPropertyChanged. Any other id is refused with false, and a value of another type
        // makes the cast throw ClassCastException.
        if (11 == variableId) {
            setMissionPlanViewModel((com.valratec.sky.ui.planmission.base.MissionPlanViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMissionPlanViewModel(@Nullable com.valratec.sky.ui.planmission.base.MissionPlanViewModel MissionPlanViewModel) {
        this.mMissionPlanViewModel = MissionPlanViewModel;
        synchronized(this) {
            // Flag 0x8 is in both masks, 0x29 and 0x3e. A new view model, or null, therefore
            // rereads both LiveData objects, moves the observers to them and refreshes every bound
            // view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration or updateRegistration in
        // executeBindings: 0 is the settings panel LiveData, 1 the mission LiveData and 2 the
        // Mission itself. Returning true asks for a rebind.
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
        // fieldId 0 means the whole observed object changed; for a LiveData that means it holds a
        // new value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMissionPlanViewModelMissionLiveData(androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission> MissionPlanViewModelMissionLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMissionPlanViewModelMissionLiveDataGetValue(com.valratec.sky.data.model.missions.Mission MissionPlanViewModelMissionLiveDataGetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 14) {
            // The flag mapping ties field id 14 to the Mission name. Only the name then needs
            // rewriting, and 0x10 appears in mask 0x3e alone.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Other Mission properties are not bound here, so they cause no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock. A change that arrives during this pass sets
        // fresh flags and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String missionPlanViewModelMissionLiveDataGetValueName = null;
        com.valratec.sky.ui.planmission.base.SettingsPanelButton missionPlanViewModelSettingsPanelButtonLiveDataGetValue = null;
        androidx.lifecycle.MutableLiveData<com.valratec.sky.ui.planmission.base.SettingsPanelButton> missionPlanViewModelSettingsPanelButtonLiveData = null;
        androidx.lifecycle.MutableLiveData<com.valratec.sky.data.model.missions.Mission> missionPlanViewModelMissionLiveData = null;
        com.valratec.sky.data.model.missions.Mission missionPlanViewModelMissionLiveDataGetValue = null;
        com.valratec.sky.ui.planmission.base.MissionPlanViewModel missionPlanViewModel = mMissionPlanViewModel;

        // Read phase: values are fetched only for the groups whose flags are set, and the write
        // phase below uses the same masks.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x29 is 0x20 | 0x8 | 0x1, meaning a full rebind, a new view model or a new settings
            // panel value.
            if ((dirtyFlags & 0x29L) != 0) {

                    if (missionPlanViewModel != null) {
                        // read missionPlanViewModel.settingsPanelButtonLiveData
                        missionPlanViewModelSettingsPanelButtonLiveData = missionPlanViewModel.getSettingsPanelButtonLiveData();
                    }
                    // Registering null drops the old observer, so a replaced or cleared view model
                    // stops causing rebinds.
                    updateLiveDataRegistration(0, missionPlanViewModelSettingsPanelButtonLiveData);


                    if (missionPlanViewModelSettingsPanelButtonLiveData != null) {
                        // read missionPlanViewModel.settingsPanelButtonLiveData.getValue()
                        missionPlanViewModelSettingsPanelButtonLiveDataGetValue = missionPlanViewModelSettingsPanelButtonLiveData.getValue();
                    }
            }
            // 0x3e is 0x20 | 0x10 | 0x8 | 0x4 | 0x2, meaning any link on the path to the name
            // changed. For example, when only the name changed (0x10), the chain is still reread
            // from the view model, and registrations 1 and 2 are renewed with the same objects.
            if ((dirtyFlags & 0x3eL) != 0) {


                    if (missionPlanViewModel != null) {
                        // read missionPlanViewModel.missionLiveData
                        missionPlanViewModelMissionLiveData = missionPlanViewModel.getMissionLiveData();
                    }
                    updateLiveDataRegistration(1, missionPlanViewModelMissionLiveData);


                    if (missionPlanViewModelMissionLiveData != null) {
                        // read missionPlanViewModel.missionLiveData.getValue()
                        missionPlanViewModelMissionLiveDataGetValue = missionPlanViewModelMissionLiveData.getValue();
                    }
                    // Observes the Mission object as well, so changes inside it, and not only a
                    // new Mission, reach onFieldChange as slot 2.
                    updateRegistration(2, missionPlanViewModelMissionLiveDataGetValue);


                    if (missionPlanViewModelMissionLiveDataGetValue != null) {
                        // read missionPlanViewModel.missionLiveData.getValue().name
                        missionPlanViewModelMissionLiveDataGetValueName = missionPlanViewModelMissionLiveDataGetValue.getName();
                    }
            }
        }
        // All four views get the same value, which is null when the view model or its LiveData is
        // missing.
        if ((dirtyFlags & 0x29L) != 0) {

            com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.droneNotConnectedTextView, missionPlanViewModelSettingsPanelButtonLiveDataGetValue);
            com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.letsFlyButton, missionPlanViewModelSettingsPanelButtonLiveDataGetValue);
            com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.missionSavedTextView, missionPlanViewModelSettingsPanelButtonLiveDataGetValue);
            com.valratec.sky.ui.planmission.MissionPlanBindingAdapterKt.showView(this.saveButton, missionPlanViewModelSettingsPanelButtonLiveDataGetValue);
        }
        // Listeners and the text watcher are set only on the full pass. They read
        // mMissionPlanViewModel when they fire, so a later view model needs no new listeners.
        if ((dirtyFlags & 0x20L) != 0) {

            this.letsFlyButton.setOnClickListener(mCallback3);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.planNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, planNameEditTextAttrChanged);
            this.saveButton.setOnClickListener(mCallback4);
        }
        if ((dirtyFlags & 0x3eL) != 0) {

            // Receives null when any link in the chain is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.planNameEditText, missionPlanViewModelMissionLiveDataGetValueName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // missionPlanViewModel != null
        boolean missionPlanViewModelJavaLangObjectNull = false;
        // missionPlanViewModel
        com.valratec.sky.ui.planmission.base.MissionPlanViewModel missionPlanViewModel = mMissionPlanViewModel;



        // sourceId is the id given to each OnClickListener in the constructor: 1 for letsFlyButton
        // and 2 for saveButton. With no view model set, a click does nothing.
        switch(sourceId) {
            case 1: {
                // missionPlanViewModel != null
                missionPlanViewModelJavaLangObjectNull = (missionPlanViewModel) != (null);
                if (missionPlanViewModelJavaLangObjectNull) {


                    missionPlanViewModel.onLetsFlyClick();
                }
                break;
            }
            case 2: {
                // missionPlanViewModel != null
                missionPlanViewModelJavaLangObjectNull = (missionPlanViewModel) != (null);
                if (missionPlanViewModelJavaLangObjectNull) {


                    missionPlanViewModel.onSaveMissionClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): missionPlanViewModel.settingsPanelButtonLiveData
        flag 1 (0x2L): missionPlanViewModel.missionLiveData
        flag 2 (0x4L): missionPlanViewModel.missionLiveData.getValue()
        flag 3 (0x8L): missionPlanViewModel
        flag 4 (0x10L): missionPlanViewModel.missionLiveData.getValue().name
        flag 5 (0x20L): null
    flag mapping end*/
}
