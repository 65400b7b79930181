/*
 * Finds the views of fragment_fmd_connected2 and binds nothing else to them. No view here has a
 * binding expression, so every slot except the root comes from the id table. The setter only
 * stores the view model, and executeBindings only clears the mask, so a binding pass changes no
 * view.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

public class FragmentFmdConnected2BindingImpl extends FragmentFmdConnected2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 8 cover all eight named views, including switchMapFpvButton at 3. Slot 0 is
        // the root.
        sViewsWithIds.put(R.id.mapView, 1);
        sViewsWithIds.put(R.id.fpv_widget, 2);
        sViewsWithIds.put(R.id.switchMapFpvButton, 3);
        sViewsWithIds.put(R.id.infoWindow, 4);
        sViewsWithIds.put(R.id.batteryWidget, 5);
        sViewsWithIds.put(R.id.distanceToDrone, 6);
        sViewsWithIds.put(R.id.lastLocation, 7);
        sViewsWithIds.put(R.id.lastLocationTime, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentFmdConnected2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentFmdConnected2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0, so no observable fields are tracked and onFieldChange is
        // never relevant.
        super(bindingComponent, root, 0
            , (dji.ux.widget.BatteryWidget) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (dji.ux.widget.FPVWidget) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.mapbox.mapboxsdk.maps.MapView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Still schedules one pass, after which hasPendingBindings turns false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Until executeBindings runs, hasPendingBindings stays true because this bit is
                // set.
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
        // Accepts only variable id 3 and reports false for any other id.
        if (3 == variableId) {
            setFindMyDroneViewModel((com.valratec.sky.ui.findmydrone.FindMyDroneViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFindMyDroneViewModel(@Nullable com.valratec.sky.ui.findmydrone.FindMyDroneViewModel FindMyDroneViewModel) {
        // Only stores the reference for getFindMyDroneViewModel. No dirty bit, notification or
        // rebind follows, and no view in this layout reads it.
        this.mFindMyDroneViewModel = FindMyDroneViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the mask is the whole pass, since no view depends on a variable.
            mDirtyFlags = 0;
        }
    }
}
