/*
 * Turns fragment_fmd_video_map into a live binding whose one expression wires
 * switchMapVideoButton's click to the view model. The constructor locates sixteen view slots,
 * creates the click callback and calls invalidateAll; the next executeBindings sees flag 0x2 and
 * attaches that callback. Setting the view model raises flag 0x1 and notifies observers. A click
 * reads the current view model and calls toggleScreen on it when it is not null.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;
import com.valratec.sky.generated.callback.OnClickListener;

/**
 * Binds fragment_fmd_video_map. The only expression is the click on switchMapVideoButton, which is
 * forwarded to the view model.
 */
public class FragmentFmdVideoMapBindingImpl extends FragmentFmdVideoMapBinding implements OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids start at slot 2: slot 0 is the root and slot 1 is switchMapVideoButton, which
        // mapBindings finds by its binding tag instead of through this table.
        sViewsWithIds.put(R.id.mapView, 2);
        sViewsWithIds.put(R.id.playerView, 3);
        sViewsWithIds.put(R.id.videoStartView, 4);
        sViewsWithIds.put(R.id.videoImage, 5);
        sViewsWithIds.put(R.id.videoProgress, 6);
        sViewsWithIds.put(R.id.videoProgressAnimationView, 7);
        sViewsWithIds.put(R.id.videoProgressText, 8);
        sViewsWithIds.put(R.id.videoPlayButton, 9);
        sViewsWithIds.put(R.id.infoWindow, 10);
        sViewsWithIds.put(R.id.batteryWidget, 11);
        sViewsWithIds.put(R.id.lastLocation, 12);
        sViewsWithIds.put(R.id.lastLocationTime, 13);
        sViewsWithIds.put(R.id.distanceToDroneText, 14);
        sViewsWithIds.put(R.id.videoTimeTextView, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Created once in the constructor with source id 1; a click on the button reaches
     * _internalCallbackOnClick with that id.
     */
    private final android.view.View.OnClickListener mCallback66;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentFmdVideoMapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: the root, the tagged button and the fourteen id entries above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentFmdVideoMapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (dji.ux.widget.BatteryWidget) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (com.mapbox.mapboxsdk.maps.MapView) bindings[2]
            , (com.google.android.exoplayer2.ui.StyledPlayerView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.FrameLayout) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[15]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the button's tag once mapBindings has used it to find the view.
        this.switchMapVideoButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback66 = new OnClickListener(this, 1);
        // Runs after mCallback66 is assigned, so the rebind that acts on flag 0x2 attaches a
        // non-null listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks everything as stale and is the only bit executeBindings tests.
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
        // Variable id 3 is the view model; any other id returns false and changes nothing.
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
            // Bit 0x1 marks the view model as changed, though executeBindings never tests it.
            mDirtyFlags |= 0x1L;
        }
        // Property id 3 is the same id setVariable accepts, so observers of this binding learn of
        // the new view model.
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
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // findMyDroneViewModel
        com.valratec.sky.ui.findmydrone.FindMyDroneViewModel findMyDroneViewModel = mFindMyDroneViewModel;

        // The listener is attached only on a full invalidation. A new view model needs no
        // re-attachment because the callback looks it up on each click.
        if ((dirtyFlags & 0x2L) != 0) {

            this.switchMapVideoButton.setOnClickListener(mCallback66);
        }
    }
    // callback impl for 1
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // findMyDroneViewModel != null
        boolean findMyDroneViewModelJavaLangObjectNull = false;
        // findMyDroneViewModel
        com.valratec.sky.ui.findmydrone.FindMyDroneViewModel findMyDroneViewModel = mFindMyDroneViewModel;



        // sourceId is not checked because mCallback66 is the only callback. A null view model
        // turns the click into a no-op, for example a tap before setFindMyDroneViewModel runs.
        findMyDroneViewModelJavaLangObjectNull = (findMyDroneViewModel) != (null);
        if (findMyDroneViewModelJavaLangObjectNull) {


            findMyDroneViewModel.toggleScreen();
        }
    }
}
