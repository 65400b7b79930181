package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.missions_patterns.MissionsPatternsActivity;
import com.valratec.sky.ui.missions_patterns.MissionsPatternsViewModel;

/**
 * Concrete binding for the pattern-selection screen. The layout has no binding expressions: the
 * variables are only stored.
 */
public class ActivityMissionPatternsBindingImpl extends ActivityMissionPatternsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The id-only ComposeView takes slot 1, after the root in slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.composeUI, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityMissionPatternsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityMissionPatternsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Variable id 12 is the activity and id 13 the view model. Any other id returns false.
        if (12 == variableId) {
            setMissionsPatternsActivity((com.valratec.sky.ui.missions_patterns.MissionsPatternsActivity) variable);
        }
        else if (13 == variableId) {
            setMissionsPatternsViewModel((com.valratec.sky.ui.missions_patterns.MissionsPatternsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMissionsPatternsActivity(@Nullable MissionsPatternsActivity MissionsPatternsActivity) {
        this.mMissionsPatternsActivity = MissionsPatternsActivity;
    }
    public void setMissionsPatternsViewModel(@Nullable MissionsPatternsViewModel MissionsPatternsViewModel) {
        this.mMissionsPatternsViewModel = MissionsPatternsViewModel;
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
        // nothing to bind
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): missionsPatternsActivity
        flag 1 (0x2L): missionsPatternsViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
