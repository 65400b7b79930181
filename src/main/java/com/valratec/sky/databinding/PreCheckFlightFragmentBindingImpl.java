/*
 * Keeps the pre-flight check screen in step with a PreFlightCheckViewModel. Three String LiveData
 * values feed the error message, the main button's label and the version text, and the error value
 * also decides whether the message view is shown. Setters and LiveData callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings then re-reads and rewrites just the parts
 * whose masks match those bits. The back button and the main button each get an OnClickListener
 * with a source id, and _internalCallbackOnClick sends id 1 to the fragment and id 2 to the view
 * model, reading each one at click time.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;
import com.valratec.sky.helpers.DataBindingAdaptersKt;

/**
 * Acts as the single Listener for both click listeners, which are told apart by source id.
 */
public class PreCheckFlightFragmentBindingImpl extends PreCheckFlightFragmentBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The RecyclerView has no binding expression, so it is found by id and put in slot 5,
        // after the tagged views in slots 0 to 4.
        sViewsWithIds.put(R.id.preCheckRecyclerView, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback43;
    @Nullable
    private final android.view.View.OnClickListener mCallback42;

    public PreCheckFlightFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills six slots: the root layout at 0, the back button at 1, the message at
        // 2, the main button at 3, the version text at 4 and the list at 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PreCheckFlightFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the count of watched LiveData fields, local ids 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the layout tags that were only needed to find these views; the RecyclerView was
        // found by id and had none.
        this.backButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messageTextView.setTag(null);
        this.tryAgainOrFlyButton.setTag(null);
        this.versionTextView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback43 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        // Source id 1 belongs to the back button and 2 to tryAgainOrFlyButton, as installed in
        // executeBindings.
        mCallback42 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of all three value masks (0x2c, 0x29, 0x2a) and of the listener
                // mask, so this one bit refreshes every view.
                mDirtyFlags = 0x20L;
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
        // Id 17 sets the view model and 16 the fragment. Any other id returns false.
        if (17 == variableId) {
            setPreCheckViewModel((com.valratec.sky.ui.precheck.PreFlightCheckViewModel) variable);
        }
        else if (16 == variableId) {
            setPreCheckFragment((com.valratec.sky.ui.precheck.PreFlightChecksFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPreCheckViewModel(@Nullable com.valratec.sky.ui.precheck.PreFlightCheckViewModel PreCheckViewModel) {
        this.mPreCheckViewModel = PreCheckViewModel;
        synchronized(this) {
            // 0x8 is in all three value masks, so a new view model re-reads all three LiveData
            // values and moves their registrations to it.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setPreCheckFragment(@Nullable com.valratec.sky.ui.precheck.PreFlightChecksFragment PreCheckFragment) {
        this.mPreCheckFragment = PreCheckFragment;
        synchronized(this) {
            // 0x10 is in no mask, so a new fragment changes no view. The back-button handler reads
            // mPreCheckFragment when it is clicked.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids match the updateLiveDataRegistration calls: 0 is the version name, 1 the
        // button text and 2 the error message. Each handler sets only its own bit, and only for
        // fieldId 0.
        switch (localFieldId) {
            case 0 :
                return onChangePreCheckViewModelVersionNameLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangePreCheckViewModelPreCheckLetsFlyButtonTextLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangePreCheckViewModelPreCheckErrorMessageLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePreCheckViewModelVersionNameLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> PreCheckViewModelVersionNameLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePreCheckViewModelPreCheckLetsFlyButtonTextLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> PreCheckViewModelPreCheckLetsFlyButtonTextLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePreCheckViewModelPreCheckErrorMessageLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> PreCheckViewModelPreCheckErrorMessageLiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock lets a change that arrives mid-pass set new
        // bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // preCheckViewModel.versionNameLiveData.getValue()
        java.lang.String preCheckViewModelVersionNameLiveDataValue = null;
        // preCheckViewModel.versionNameLiveData
        androidx.lifecycle.MutableLiveData<java.lang.String> preCheckViewModelVersionNameLiveData = null;
        // preCheckViewModel.preCheckLetsFlyButtonTextLiveData
        androidx.lifecycle.MutableLiveData<java.lang.String> preCheckViewModelPreCheckLetsFlyButtonTextLiveData = null;
        // preCheckViewModel.preCheckLetsFlyButtonTextLiveData.getValue()
        java.lang.String preCheckViewModelPreCheckLetsFlyButtonTextLiveDataValue = null;
        // preCheckViewModel.preCheckErrorMessageLiveData.getValue()
        java.lang.String preCheckViewModelPreCheckErrorMessageLiveDataValue = null;
        // preCheckViewModel
        com.valratec.sky.ui.precheck.PreFlightCheckViewModel preCheckViewModel = mPreCheckViewModel;
        // preCheckFragment
        com.valratec.sky.ui.precheck.PreFlightChecksFragment preCheckFragment = mPreCheckFragment;
        // preCheckViewModel.preCheckErrorMessageLiveData
        androidx.lifecycle.MutableLiveData<java.lang.String> preCheckViewModelPreCheckErrorMessageLiveData = null;
        // preCheckViewModel.preCheckErrorMessageLiveData.getValue() != null
        boolean preCheckViewModelPreCheckErrorMessageLiveDataValueJavaLangObjectNull = false;

        // Mask 0x2c is the error LiveData (0x4), the view model (0x8) or a full refresh (0x20).
        // Example: the error LiveData changes, so the flags become 0x4. 0x4 & 0x2c is nonzero, but
        // 0x4 & 0x29 and 0x4 & 0x2a are both 0, so only the message view is rewritten.
        if ((dirtyFlags & 0x2cL) != 0) {

                if (preCheckViewModel != null) {
                    // read preCheckViewModel.preCheckErrorMessageLiveData
                    preCheckViewModelPreCheckErrorMessageLiveData = preCheckViewModel.getPreCheckErrorMessageLiveData();
                }
                // Observes the current error LiveData under local id 2 in place of any earlier
                // one; with no view model this gets null and the observation is dropped.
                updateLiveDataRegistration(2, preCheckViewModelPreCheckErrorMessageLiveData);

                if (preCheckViewModelPreCheckErrorMessageLiveData != null) {
                    // read preCheckViewModel.preCheckErrorMessageLiveData.getValue()
                    preCheckViewModelPreCheckErrorMessageLiveDataValue = preCheckViewModelPreCheckErrorMessageLiveData.getValue();
                }


                // read preCheckViewModel.preCheckErrorMessageLiveData.getValue() != null
                preCheckViewModelPreCheckErrorMessageLiveDataValueJavaLangObjectNull = (preCheckViewModelPreCheckErrorMessageLiveDataValue) != (null);
        }
        // Version name: 0x29 is 0x1 | 0x8 | 0x20.
        if ((dirtyFlags & 0x29L) != 0) {

                if (preCheckViewModel != null) {
                    // read preCheckViewModel.versionNameLiveData
                    preCheckViewModelVersionNameLiveData = preCheckViewModel.getVersionNameLiveData();
                }
                updateLiveDataRegistration(0, preCheckViewModelVersionNameLiveData);

                if (preCheckViewModelVersionNameLiveData != null) {
                    // read preCheckViewModel.versionNameLiveData.getValue()
                    preCheckViewModelVersionNameLiveDataValue = preCheckViewModelVersionNameLiveData.getValue();
                }
        }
        // Button label: 0x2a is 0x2 | 0x8 | 0x20.
        if ((dirtyFlags & 0x2aL) != 0) {

                if (preCheckViewModel != null) {
                    // read preCheckViewModel.preCheckLetsFlyButtonTextLiveData
                    preCheckViewModelPreCheckLetsFlyButtonTextLiveData = preCheckViewModel.getPreCheckLetsFlyButtonTextLiveData();
                }
                updateLiveDataRegistration(1, preCheckViewModelPreCheckLetsFlyButtonTextLiveData);

                if (preCheckViewModelPreCheckLetsFlyButtonTextLiveData != null) {
                    // read preCheckViewModel.preCheckLetsFlyButtonTextLiveData.getValue()
                    preCheckViewModelPreCheckLetsFlyButtonTextLiveDataValue = preCheckViewModelPreCheckLetsFlyButtonTextLiveData.getValue();
                }
        }
        // The visibility flag is only a null test on the error value. With no view model or no
        // error value, it is false and the text is set to null.
        if ((dirtyFlags & 0x2cL) != 0) {

                // message is shown only while there is an error text
                DataBindingAdaptersKt.showView(this.messageTextView, preCheckViewModelPreCheckErrorMessageLiveDataValueJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageTextView, preCheckViewModelPreCheckErrorMessageLiveDataValue);
        }
        // Click listeners are installed only on the full-refresh bit. They are not swapped later
        // because the handlers read their targets at click time.
        if ((dirtyFlags & 0x20L) != 0) {

            this.backButton.setOnClickListener(mCallback42);
            this.tryAgainOrFlyButton.setOnClickListener(mCallback43);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tryAgainOrFlyButton, preCheckViewModelPreCheckLetsFlyButtonTextLiveDataValue);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // The version text shows null when there is no view model or no value yet.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionTextView, preCheckViewModelVersionNameLiveDataValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies its target field once, then calls it only if that copy is non-null;
        // otherwise the click is ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // preCheckFragment != null
                boolean preCheckFragmentJavaLangObjectNull = false;
                // preCheckFragment
                com.valratec.sky.ui.precheck.PreFlightChecksFragment preCheckFragment = mPreCheckFragment;



                // preCheckFragment != null
                preCheckFragmentJavaLangObjectNull = (preCheckFragment) != (null);
                if (preCheckFragmentJavaLangObjectNull) {


                    // The back button (id 1) goes to the fragment.
                    preCheckFragment.onBackButtonClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // preCheckViewModel
                com.valratec.sky.ui.precheck.PreFlightCheckViewModel preCheckViewModel = mPreCheckViewModel;
                // preCheckViewModel != null
                boolean preCheckViewModelJavaLangObjectNull = false;



                // preCheckViewModel != null
                preCheckViewModelJavaLangObjectNull = (preCheckViewModel) != (null);
                if (preCheckViewModelJavaLangObjectNull) {


                    // The main button (id 2) goes to the view model, which is not given the
                    // clicked View.
                    preCheckViewModel.onPreCheckLetsFlyClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): preCheckViewModel.versionNameLiveData
        flag 1 (0x2L): preCheckViewModel.preCheckLetsFlyButtonTextLiveData
        flag 2 (0x4L): preCheckViewModel.preCheckErrorMessageLiveData
        flag 3 (0x8L): preCheckViewModel
        flag 4 (0x10L): preCheckFragment
        flag 5 (0x20L): null
    flag mapping end*/
}
