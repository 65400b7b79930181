/*
 * Resolves the views of activity_preferences into typed fields and keeps the PreferencesActivity
 * variable, with no expressions to evaluate. The public constructor fills an eleven-slot array
 * through mapBindings, hands the slots to the parent constructor, then calls invalidateAll; the
 * rebind that follows only resets mDirtyFlags, after which hasPendingBindings reports false.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

/**
 * Binds activity_preferences. It has no binding expressions: the activity wires the views itself,
 * so a rebind changes no view.
 */
public class ActivityPreferencesBindingImpl extends ActivityPreferencesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array mapBindings returns; these slot numbers must
     * match the indexes the private constructor reads.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Every non-root view is found by id. Slots 1 to 10 here, plus the root at 0, make the
        // eleven slots passed to mapBindings.
        sViewsWithIds.put(R.id.areaUnitToggleButton, 1);
        sViewsWithIds.put(R.id.dunam, 2);
        sViewsWithIds.put(R.id.hectare, 3);
        sViewsWithIds.put(R.id.acre, 4);
        sViewsWithIds.put(R.id.mou, 5);
        sViewsWithIds.put(R.id.languageSelectionButton, 6);
        sViewsWithIds.put(R.id.selectedLanguageTextView, 7);
        sViewsWithIds.put(R.id.arrowDownLanguages, 8);
        sViewsWithIds.put(R.id.languagesTooltip, 9);
        sViewsWithIds.put(R.id.languagesRecyclerView, 10);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityPreferencesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    /**
     * Arguments follow the parent constructor's parameter order, not slot order: acre, the first
     * parameter, comes from slot 4, and layout comes from slot 0, the root. The 0 is the count of
     * observed local fields, and there are none here.
     */
    private ActivityPreferencesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[0]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the root's tag after mapBindings has read it; setRootTag then records this
        // binding on the root view.
        this.layout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only flag this binding sets, and any nonzero value keeps
                // hasPendingBindings true until executeBindings runs.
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
        // Variable id 18 is the activity. Any other id returns false.
        if (18 == variableId) {
            setPreferencesActivity((com.valratec.sky.ui.preferences.PreferencesActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference: it sets no dirty flag and notifies no observer, so assigning a
     * new activity schedules no rebind.
     */
    public void setPreferencesActivity(@Nullable com.valratec.sky.ui.preferences.PreferencesActivity PreferencesActivity) {
        this.mPreferencesActivity = PreferencesActivity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the layout observes no fields, so no field change ever asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Zeroing the flags is the whole rebind, and nothing reads their old value.
            mDirtyFlags = 0;
        }
    }
}
