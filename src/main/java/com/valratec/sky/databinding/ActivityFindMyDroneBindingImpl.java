/*
 * Connects the find-my-drone layout to its activity: the back arrow gets one click listener that
 * calls onBackPressed on the stored FindMyDroneActivity. The constructor maps four slots, keeps
 * the back arrow and the root, creates the listener with source id 1 and calls invalidateAll. Bit
 * 0x4 from invalidateAll makes executeBindings attach the listener. Setting the activity flags bit
 * 0x2 and requests a rebind, while the view model setter only stores its value.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.findmydrone.FindMyDroneActivity;
import com.valratec.sky.ui.findmydrone.FindMyDroneViewModel;

public class ActivityFindMyDroneBindingImpl extends ActivityFindMyDroneBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 0 and 1 hold the tagged root and back arrow, so the id-only views go to slots 2
        // and 3, matching the casts below.
        sViewsWithIds.put(R.id.toolBarView, 2);
        sViewsWithIds.put(R.id.container, 3);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback65;

    public ActivityFindMyDroneBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order differs from argument order: slot 1 is backNavArrow, slot 3 is container, slot 0
     * is the root layout and slot 2 is the tool bar.
     */
    private ActivityFindMyDroneBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[2]
            );
        // Only the two tagged views are cleared; container and toolBarView were found by id.
        this.backNavArrow.setTag(null);
        this.layout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback65 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        // Runs last, so the first pass, which attaches the back arrow listener under bit 0x4,
        // finds mCallback65 already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags, so only bit 0x4, the listener-attaching bit,
                // remains from the all-ones initial value.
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
        // Id 3 selects the view model and id 2 the activity. Any other id returns false, and a
        // value of the wrong type fails the cast.
        if (3 == variableId) {
            setFindMyDroneViewModel((com.valratec.sky.ui.findmydrone.FindMyDroneViewModel) variable);
        }
        else if (2 == variableId) {
            setFindMyDroneActivity((com.valratec.sky.ui.findmydrone.FindMyDroneActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value only. No dirty bit, property notification or rebind follows, so observers
     * are not told of the change.
     */
    public void setFindMyDroneViewModel(@Nullable FindMyDroneViewModel FindMyDroneViewModel) {
        this.mFindMyDroneViewModel = FindMyDroneViewModel;
    }
    /**
     * Stores the target before marking bit 0x2, so a click handled after this line already uses
     * it. It then notifies property id 2 and schedules a rebind.
     */
    public void setFindMyDroneActivity(@Nullable FindMyDroneActivity FindMyDroneActivity) {
        this.mFindMyDroneActivity = FindMyDroneActivity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valratec.sky.ui.findmydrone.FindMyDroneActivity findMyDroneActivity = mFindMyDroneActivity;

        // Only the 0x4 pass attaches the listener. Setting the activity (0x2) leaves the listener
        // in place, because the handler reads the field on every click.
        if ((dirtyFlags & 0x4L) != 0) {

            this.backNavArrow.setOnClickListener(mCallback65);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // findMyDroneActivity != null
        boolean findMyDroneActivityJavaLangObjectNull = false;
        // findMyDroneActivity
        com.valratec.sky.ui.findmydrone.FindMyDroneActivity findMyDroneActivity = mFindMyDroneActivity;



        // The handler ignores sourceId because only one listener exists. A null activity turns the
        // click into a no-op.
        findMyDroneActivityJavaLangObjectNull = (findMyDroneActivity) != (null);
        if (findMyDroneActivityJavaLangObjectNull) {


            findMyDroneActivity.onBackPressed();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): findMyDroneActivity
        flag 2 (0x4L): null
    flag mapping end*/
}
