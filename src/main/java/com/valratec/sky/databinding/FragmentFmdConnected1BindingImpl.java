/*
 * Wires one click, on switchMapFpvButton, through to the view model's toggleScreen for the
 * fragment_fmd_connected1 layout. The constructor finds all views once with mapBindings, then
 * invalidateAll schedules a first executeBindings pass, and that pass attaches the click listener.
 * Later clicks reach _internalCallbackOnClick, which reads mFindMyDroneViewModel at click time. A
 * bit mask guarded by synchronized(this) records what needs rebinding between setter calls and the
 * bind pass.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;
import com.valratec.sky.generated.callback.OnClickListener;

public class FragmentFmdConnected1BindingImpl extends FragmentFmdConnected1Binding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Maps each id-only view to its slot in the bindings array. Slot 0 is the root. Slot 1,
        // the switch button, is not listed because mapBindings fills it from the view's binding
        // tag.
        sViewsWithIds.put(R.id.fpv_widget, 2);
        sViewsWithIds.put(R.id.mapView, 3);
        sViewsWithIds.put(R.id.infoWindow, 4);
        sViewsWithIds.put(R.id.batteryWidget, 5);
        sViewsWithIds.put(R.id.distanceToDrone, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Built once in the constructor with callback id 1, so every click on the button routes back
     * to _internalCallbackOnClick on this instance.
     */
    private final android.view.View.OnClickListener mCallback11;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentFmdConnected1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array: the root at 0, the button at 1, and the five ids
        // above at 2 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentFmdConnected1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (dji.ux.widget.BatteryWidget) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (dji.ux.widget.FPVWidget) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (com.mapbox.mapboxsdk.maps.MapView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the binding tag that mapBindings used to locate the button.
        this.switchMapFpvButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 1);
        // Schedules the first pass, which attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means a full pass. Setting it replaces the all-ones start value and
                // leaves bit 0x1 clear until the setter runs.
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
        // 3 is the same id the setter passes to notifyPropertyChanged. Any other id returns false.
        if (3 == variableId) {
            setFindMyDroneViewModel((com.valratec.sky.ui.findmydrone.FindMyDroneViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFindMyDroneViewModel(@Nullable com.valratec.sky.ui.findmydrone.FindMyDroneViewModel FindMyDroneViewModel) {
        this.mFindMyDroneViewModel = FindMyDroneViewModel;
        synchronized(this) {
            // Bit 0x1 marks the view model as changed. executeBindings acts only on 0x2, so
            // setting a new model later does not touch the listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
            // Reading and clearing the mask under one lock keeps any bits a setter adds during
            // this pass for the next pass.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // findMyDroneViewModel
        com.valratec.sky.ui.findmydrone.FindMyDroneViewModel findMyDroneViewModel = mFindMyDroneViewModel;

        if ((dirtyFlags & 0x2L) != 0) {

            // The listener looks up the view model only when clicked, so swapping models needs no
            // new listener.
            this.switchMapFpvButton.setOnClickListener(mCallback11);
        }
    }
    // callback impl for 1
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // findMyDroneViewModel != null
        boolean findMyDroneViewModelJavaLangObjectNull = false;
        // findMyDroneViewModel
        com.valratec.sky.ui.findmydrone.FindMyDroneViewModel findMyDroneViewModel = mFindMyDroneViewModel;



        // A click before any view model is set, or after null is set, does nothing.
        findMyDroneViewModelJavaLangObjectNull = (findMyDroneViewModel) != (null);
        if (findMyDroneViewModelJavaLangObjectNull) {


            findMyDroneViewModel.toggleScreen();
        }
    }
}
