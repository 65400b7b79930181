/*
 * Routes clicks on five buttons of content_main_activity to a HomeFragment. The constructor lets
 * mapBindings fill an eight-slot view array, clears the tags used to find the views, creates one
 * click listener per source id 1 to 5, and then calls invalidateAll. invalidateAll sets flag 0x8
 * and requests a rebind, and executeBindings attaches the listeners when it sees that flag. Each
 * listener calls _internalCallbackOnClick with its id, and that method reads the current fragment
 * at click time, so setting a new fragment never requires new listeners. The two view models are
 * stored and have no effect on any view.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

/**
 * Binds content_main_activity: its five buttons call the home fragment's handlers; the view models
 * are only stored.
 */
public class ContentMainActivityBindingImpl extends ContentMainActivityBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The id-only views take slots 6 and 7, after the tagged views 1–5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.badgeTextView, 6);
        sViewsWithIds.put(R.id.openCameraTest, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Tagged views that the base class does not expose; the digit in each name is the view's slot
     * in the bindings array.
     */
    @NonNull
    private final android.widget.Button mboundView1;
    @NonNull
    private final android.widget.Button mboundView2;
    @NonNull
    private final android.widget.Button mboundView3;
    @NonNull
    private final android.widget.Button mboundView5;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    public ContentMainActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and puts each view at its slot; the length 8 must
        // cover the highest slot, which is 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ContentMainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is tracked, which is why onFieldChange
        // returns false. Slot 4 is the gallery button, handed to the base class, while slots 1, 2,
        // 3 and 5 stay private here.
        super(bindingComponent, root, 0
            , (com.valratec.sky.views.BadgeTextView) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[7]
            );
        // The tags only guided mapBindings, so each is cleared once its view is stored; setRootTag
        // then records this binding on the root.
        this.galleryButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.valratec.sky.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.valratec.sky.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.valratec.sky.generated.callback.OnClickListener(this, 5);
        // Must follow the listener creation, because the rebind it requests attaches these
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 is the only bit executeBindings checks, and only a
                // full invalidation sets it.
                mDirtyFlags = 0x8L;
        }
        // Schedules executeBindings for a later pass instead of running it now.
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
        // 6, 7 and 10 are BR.homeFragment, BR.homeViewModel and BR.mainViewModel.
        if (6 == variableId) {
            setHomeFragment((com.valratec.sky.ui.main.home.HomeFragment) variable);
        }
        else if (7 == variableId) {
            setHomeViewModel((com.valratec.sky.ui.main.home.HomeViewModel) variable);
        }
        else if (10 == variableId) {
            setMainViewModel((com.valratec.sky.ui.main.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeFragment(@Nullable com.valratec.sky.ui.main.home.HomeFragment HomeFragment) {
        // The fragment is only read when a button is clicked, so no view needs a rebind.
        this.mHomeFragment = HomeFragment;
        synchronized(this) {
            // Bit 0x1 makes hasPendingBindings true, but executeBindings ignores it, so the rebind
            // this causes only clears the flag.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are told that variable id 6 changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setHomeViewModel(@Nullable com.valratec.sky.ui.main.home.HomeViewModel HomeViewModel) {
        // No dirty bit, notification or rebind follows, since executeBindings reads neither view
        // model.
        this.mHomeViewModel = HomeViewModel;
    }
    @Override
    public void setMainViewModel(@Nullable com.valratec.sky.ui.main.MainViewModel MainViewModel) {
        this.mMainViewModel = MainViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so no change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a flag set by another thread after this
            // point stays set for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The click listeners are attached on a full invalidation only.
        if ((dirtyFlags & 0x8L) != 0) {

            // The public galleryButton gets callback 4; the private buttons get 1, 2, 3 and 5.
            this.galleryButton.setOnClickListener(mCallback4);
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView2.setOnClickListener(mCallback2);
            this.mboundView3.setOnClickListener(mCallback3);
            this.mboundView5.setOnClickListener(mCallback5);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The fragment is read when the click arrives; while it is null the click is ignored.
        com.valratec.sky.ui.main.home.HomeFragment homeFragment = mHomeFragment;
        if (homeFragment == null) {
            return;
        }
        // An id outside 1 to 5 matches no case, and the click does nothing.
        switch(sourceId) {
            case 1: {
                homeFragment.createNewMissionPlan(callbackArg_0);
                break;
            }
            case 2: {
                homeFragment.openMissionsList(callbackArg_0);
                break;
            }
            case 3: {
                homeFragment.openMapsDownload(callbackArg_0);
                break;
            }
            case 4: {
                homeFragment.openGallery(callbackArg_0);
                break;
            }
            case 5: {
                homeFragment.openSettingDrawer(callbackArg_0);
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): homeFragment
        flag 1 (0x2L): homeViewModel
        flag 2 (0x4L): mainViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
