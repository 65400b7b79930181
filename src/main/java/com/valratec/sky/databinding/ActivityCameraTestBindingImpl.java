/*
 * Connects the camera test layout to a CameraTestActivity. Twenty buttons each get a click
 * listener carrying a fixed numeric id, and a single switch uses that id to pick which activity
 * method to run. Construction maps the inflated tree into a 25-slot array, casts the slots into
 * view fields, creates the twenty listeners and calls invalidateAll, which sets dirty bit 0x2 and
 * requests a rebind. The executeBindings pass that follows attaches the listeners. setActivity
 * only swaps the stored target, because each click reads mActivity again and does nothing while it
 * is null. mDirtyFlags, guarded by synchronizing on the instance, is the state shared between
 * setters and the rebind pass.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.cameratest.CameraTestActivity;

public class ActivityCameraTestBindingImpl extends ActivityCameraTestBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that carry no binding tag are found by resource id and placed in the slots after the
     * tagged ones.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Tagged views fill slots 0 to 20, so the id-only views take slots 21 to 24. These numbers
        // must match the casts in the private constructor.
        sViewsWithIds.put(R.id.lowerLinearVideo, 21);
        sViewsWithIds.put(R.id.fpv_widget, 22);
        sViewsWithIds.put(R.id.fileInfo, 23);
        sViewsWithIds.put(R.id.imageView, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Buttons in slots 9 to 12 and 14 to 20 are not public fields of the base class. They are kept
     * here only so that executeBindings can attach their listeners.
     */
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView10;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView11;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView12;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView14;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView15;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView16;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView17;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView18;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView19;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView20;
    @NonNull
    private final com.google.android.material.button.MaterialButton mboundView9;

    // listeners
    private final android.view.View.OnClickListener mCallback49;
    /**
     * Each listener field mCallbackN is built with source id N minus 44. For example, mCallback45
     * gets id 1 and mCallback64 gets id 20. That id is the value _internalCallbackOnClick switches
     * on.
     */
    private final android.view.View.OnClickListener mCallback47;
    private final android.view.View.OnClickListener mCallback59;
    private final android.view.View.OnClickListener mCallback45;
    private final android.view.View.OnClickListener mCallback57;
    private final android.view.View.OnClickListener mCallback55;
    private final android.view.View.OnClickListener mCallback52;
    private final android.view.View.OnClickListener mCallback64;
    private final android.view.View.OnClickListener mCallback50;
    private final android.view.View.OnClickListener mCallback62;
    private final android.view.View.OnClickListener mCallback60;
    private final android.view.View.OnClickListener mCallback58;
    private final android.view.View.OnClickListener mCallback48;
    private final android.view.View.OnClickListener mCallback56;
    private final android.view.View.OnClickListener mCallback46;
    private final android.view.View.OnClickListener mCallback54;
    private final android.view.View.OnClickListener mCallback63;
    private final android.view.View.OnClickListener mCallback53;
    private final android.view.View.OnClickListener mCallback61;
    private final android.view.View.OnClickListener mCallback51;

    /**
     * Public entry point. mapBindings walks root once and fills an array of 25 slots: 21 for
     * tagged views and four for the ids registered above. The private constructor then unpacks
     * that array.
     */
    public ActivityCameraTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    /**
     * For every button, the slot index equals the click source id. takePhoto sits in slot 1 and
     * fires id 1, mboundView9 sits in slot 9 and fires id 9, and setMappingSettings sits in slot
     * 13 and fires id 13.
     */
    private ActivityCameraTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[23]
            , (dji.ux.widget.FPVWidget) bindings[22]
            , (android.widget.ImageView) bindings[24]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.RelativeLayout) bindings[21]
            , (com.google.android.material.button.MaterialButton) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            );
        // Clears the tags that mapBindings used to locate the tagged views. fileInfo, fpvWidget,
        // imageView and lowerLinearVideo were found by id and are not touched.
        this.intervalMode.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (com.google.android.material.button.MaterialButton) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (com.google.android.material.button.MaterialButton) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (com.google.android.material.button.MaterialButton) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (com.google.android.material.button.MaterialButton) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (com.google.android.material.button.MaterialButton) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (com.google.android.material.button.MaterialButton) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (com.google.android.material.button.MaterialButton) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (com.google.android.material.button.MaterialButton) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (com.google.android.material.button.MaterialButton) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (com.google.android.material.button.MaterialButton) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView9 = (com.google.android.material.button.MaterialButton) bindings[9];
        this.mboundView9.setTag(null);
        this.setMappingSettings.setTag(null);
        this.setScoutingSettings1.setTag(null);
        this.setScoutingSettings2.setTag(null);
        this.setSquaresSettings14.setTag(null);
        this.singleMode.setTag(null);
        this.startShoot.setTag(null);
        this.stopShoot.setTag(null);
        this.takePhoto.setTag(null);
        // Links the root view to this binding, which is how bind(view) and
        // DataBindingUtil.getBinding find it again later.
        setRootTag(root);
        // listeners
        mCallback49 = new com.valratec.sky.generated.callback.OnClickListener(this, 5);
        // Each listener passes this object as its Listener, so every click arrives in
        // _internalCallbackOnClick with the id given here.
        mCallback47 = new com.valratec.sky.generated.callback.OnClickListener(this, 3);
        mCallback59 = new com.valratec.sky.generated.callback.OnClickListener(this, 15);
        mCallback45 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        mCallback57 = new com.valratec.sky.generated.callback.OnClickListener(this, 13);
        mCallback55 = new com.valratec.sky.generated.callback.OnClickListener(this, 11);
        mCallback52 = new com.valratec.sky.generated.callback.OnClickListener(this, 8);
        mCallback64 = new com.valratec.sky.generated.callback.OnClickListener(this, 20);
        mCallback50 = new com.valratec.sky.generated.callback.OnClickListener(this, 6);
        mCallback62 = new com.valratec.sky.generated.callback.OnClickListener(this, 18);
        mCallback60 = new com.valratec.sky.generated.callback.OnClickListener(this, 16);
        mCallback58 = new com.valratec.sky.generated.callback.OnClickListener(this, 14);
        mCallback48 = new com.valratec.sky.generated.callback.OnClickListener(this, 4);
        mCallback56 = new com.valratec.sky.generated.callback.OnClickListener(this, 12);
        mCallback46 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        mCallback54 = new com.valratec.sky.generated.callback.OnClickListener(this, 10);
        mCallback63 = new com.valratec.sky.generated.callback.OnClickListener(this, 19);
        mCallback53 = new com.valratec.sky.generated.callback.OnClickListener(this, 9);
        mCallback61 = new com.valratec.sky.generated.callback.OnClickListener(this, 17);
        mCallback51 = new com.valratec.sky.generated.callback.OnClickListener(this, 7);
        // Runs last, so the first binding pass, which sets listeners when bit 0x2 is on, sees
        // every listener field already assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (1 == variableId) {
            setActivity((com.valratec.sky.ui.cameratest.CameraTestActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the target first, so a click handled after this line already sees it. It then sets
     * bit 0x1, notifies observers of property id 1 and schedules a rebind. That rebind finds only
     * 0x1 set and changes no view.
     */
    public void setActivity(@Nullable CameraTestActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
        com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;

        // Listeners are attached only when bit 0x2 is set, which invalidateAll provides. A pass
        // triggered only by setActivity (flags 0x1) skips this block and leaves the existing
        // listeners in place.
        if ((dirtyFlags & 0x2L) != 0) {

            this.intervalMode.setOnClickListener(mCallback47);
            this.mboundView10.setOnClickListener(mCallback54);
            this.mboundView11.setOnClickListener(mCallback55);
            this.mboundView12.setOnClickListener(mCallback56);
            this.mboundView14.setOnClickListener(mCallback58);
            this.mboundView15.setOnClickListener(mCallback59);
            this.mboundView16.setOnClickListener(mCallback60);
            this.mboundView17.setOnClickListener(mCallback61);
            this.mboundView18.setOnClickListener(mCallback62);
            this.mboundView19.setOnClickListener(mCallback63);
            this.mboundView20.setOnClickListener(mCallback64);
            this.mboundView9.setOnClickListener(mCallback53);
            this.setMappingSettings.setOnClickListener(mCallback57);
            this.setScoutingSettings1.setOnClickListener(mCallback50);
            this.setScoutingSettings2.setOnClickListener(mCallback51);
            this.setSquaresSettings14.setOnClickListener(mCallback52);
            this.singleMode.setOnClickListener(mCallback46);
            // startShoot (id 4) and takePhoto (id 1) both end in startShootPhoto, while stopShoot
            // (id 5) ends in stopShootPhoto.
            this.startShoot.setOnClickListener(mCallback48);
            this.stopShoot.setOnClickListener(mCallback49);
            this.takePhoto.setOnClickListener(mCallback45);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mActivity into a local once, so the null check and the call use the same
        // reference even if setActivity runs on another thread between them. A null activity turns
        // the click into a no-op.
        switch(sourceId) {
            // Id 1 comes from takePhoto.
            case 1: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.startShootPhoto();
                }
                break;
            }
            // Id 2 comes from singleMode; id 3 below comes from intervalMode.
            case 2: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.singleMode();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.intervalMode();
                }
                break;
            }
            // Id 4 comes from startShoot and calls the same method as id 1.
            case 4: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.startShootPhoto();
                }
                break;
            }
            // Id 5 comes from stopShoot.
            case 5: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.stopShootPhoto();
                }
                break;
            }
            // Ids 6 and 7 come from the two scouting buttons, and id 8 comes from
            // setSquaresSettings14.
            case 6: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setScoutingSettings1();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setScoutingSettings2();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setSquaresSettings1_4();
                }
                break;
            }
            // Ids 9 to 12 come from the private buttons in slots 9 to 12. Each calls a different
            // setSquaresSettings method on the activity.
            case 9: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setSquaresSettings6_9();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setSquaresSettings10_15();
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setSquaresSettings16_30();
                }
                break;
            }
            case 12: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setSquaresSettings31_up();
                }
                break;
            }
            // Id 13 comes from the setMappingSettings button, which calls setMappingSettings2.
            case 13: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setMappingSettings2();
                }
                break;
            }
            // Ids 14 to 20 come from the private buttons in slots 14 to 20, each calling one
            // focus-related activity method.
            case 14: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.getFocusRingValueUpperBound();
                }
                break;
            }
            case 15: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setFocusRingValue();
                }
                break;
            }
            case 16: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setManualFocus();
                }
                break;
            }
            case 17: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setAutoFocus();
                }
                break;
            }
            case 18: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.getFocusRingValue();
                }
                break;
            }
            case 19: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.isAdjustableFocalPointSupported();
                }
                break;
            }
            // Id 20 comes from mboundView20, the last listener. An id outside 1 to 20 matches no
            // case, and the click is ignored.
            case 20: {
                // localize variables for thread safety
                // activity != null
                boolean activityJavaLangObjectNull = false;
                // activity
                com.valratec.sky.ui.cameratest.CameraTestActivity activity = mActivity;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {




                    activity.setFocusTarget();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
