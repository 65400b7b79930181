/*
 * Binds a flight screen layout to a FlightViewModel. The constructor maps the inflated view tree
 * into typed fields. executeBindings then copies three text values and two visibility flags from
 * the view model's LiveData into those views. mDirtyFlags is the shared state: setFlightViewModel,
 * the five change handlers and invalidateAll set bits in it, and executeBindings takes and clears
 * them under the lock, then refreshes only the views whose bits are set. Each LiveData read is
 * re-registered under its local field id 0 to 4, so a later change comes back through
 * onFieldChange, sets its bit and requests another rebind.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valratec.sky.R;

public class FlightDjiLayer2BindingImpl extends FlightDjiLayer2Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 6 to 13 of the bindings array. Slots 0 to 5 are the root and the
     * views filled from the layout's binding tags, which is why the constructor clears those tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Stays null, so mapBindings receives no included-layout table.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_panel_dji_widgets, 6);
        sViewsWithIds.put(R.id.signal, 7);
        sViewsWithIds.put(R.id.mission_time_countdown, 8);
        sViewsWithIds.put(R.id.signal1, 9);
        sViewsWithIds.put(R.id.findMyDroneButton, 10);
        sViewsWithIds.put(R.id.compass, 11);
        sViewsWithIds.put(R.id.missionProgressBar, 12);
        sViewsWithIds.put(R.id.fpv_widget, 13);
    }
    @NonNull
    private final android.widget.FrameLayout rootFrameLayout;

    /**
     * The array size 14 covers slots 0 to 13, so every slot number in sViewsWithIds and in the
     * private constructor's casts must stay below it.
     */
    public FlightDjiLayer2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FlightDjiLayer2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observed LiveData fields, local ids 0 to 4 in onFieldChange. The
        // casts hand each slot to the base constructor in its parameter order, so the slot order
        // here must match that signature.
        super(bindingComponent, root, 5
            , (dji.ux.widget.dashboard.DashboardWidget) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[10]
            , (dji.ux.widget.FPVWidget) bindings[13]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            );
        // Clearing the tags on the bound views and the root frees the tag slot that mapping read
        // them from. setRootTag then links the root view back to this binding.
        this.estimatedTimeTextView.setTag(null);
        this.lowerLinearVideo.setTag(null);
        this.rootFrameLayout = (android.widget.FrameLayout) bindings[0];
        this.rootFrameLayout.setTag(null);
        this.missionImagesCountTextView.setTag(null);
        this.missionProgressTextView.setTag(null);
        this.missionTimerLayout.setTag(null);
        setRootTag(root);
        // Marks the whole binding dirty so the first rebind fills every bound view, even before a
        // view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x40 is flag 6, and every mask in executeBindings
                // contains it (0x61, 0x62, 0x64, 0x68, 0x70), so this one bit makes every read and
                // write branch run.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that executeBindings uses to swap the flags out, so it sees
        // either the pending bits or zero.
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
        // Only id 4 is accepted, the same id that setFlightViewModel reports through
        // notifyPropertyChanged. Any other id returns false and changes nothing. A value of
        // another type under id 4 throws ClassCastException at the cast.
        if (4 == variableId) {
            setFlightViewModel((com.valratec.sky.ui.flight.FlightViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFlightViewModel(@Nullable com.valratec.sky.ui.flight.FlightViewModel FlightViewModel) {
        // The field is written before the bit is set, so the rebind reads the new model. Flag 5
        // (0x20) is in all five masks, so a new or null model re-reads every LiveData and
        // re-registers ids 0 to 4, replacing the old model's observers.
        this.mFlightViewModel = FlightViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateLiveDataRegistration in executeBindings. Ids
        // outside 0 to 4 return false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeFlightViewModelPicturesTakenOutOfTotal((com.valratec.sky.helpers.SingleLiveEvent<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeFlightViewModelMissionProgressText((com.valratec.sky.helpers.SingleLiveEvent<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeFlightViewModelFlightViewsVisibilityDroneVideo((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeFlightViewModelEstimatedMissionTimeFormatted((com.valratec.sky.helpers.SingleLiveEvent<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeFlightViewModelMissionProgressLayoutVisibility((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks a change. It sets flag 0, which the 0x61 mask turns into a refresh of
     * missionImagesCountTextView.
     */
    private boolean onChangeFlightViewModelPicturesTakenOutOfTotal(com.valratec.sky.helpers.SingleLiveEvent<java.lang.String> FlightViewModelPicturesTakenOutOfTotal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 1, which the 0x62 mask turns into a refresh of missionProgressTextView.
     */
    private boolean onChangeFlightViewModelMissionProgressText(com.valratec.sky.helpers.SingleLiveEvent<java.lang.String> FlightViewModelMissionProgressText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 2, which the 0x64 mask turns into a refresh of lowerLinearVideo's visibility.
     */
    private boolean onChangeFlightViewModelFlightViewsVisibilityDroneVideo(androidx.lifecycle.MutableLiveData<java.lang.Boolean> FlightViewModelFlightViewsVisibilityDroneVideo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 3, which the 0x68 mask turns into a refresh of estimatedTimeTextView.
     */
    private boolean onChangeFlightViewModelEstimatedMissionTimeFormatted(com.valratec.sky.helpers.SingleLiveEvent<java.lang.String> FlightViewModelEstimatedMissionTimeFormatted, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets flag 4, which the 0x70 mask turns into a refresh of missionTimerLayout's visibility.
     */
    private boolean onChangeFlightViewModelMissionProgressLayoutVisibility(androidx.lifecycle.MutableLiveData<java.lang.Boolean> FlightViewModelMissionProgressLayoutVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String flightViewModelPicturesTakenOutOfTotalGetValue = null;
        com.valratec.sky.helpers.SingleLiveEvent<java.lang.String> flightViewModelPicturesTakenOutOfTotal = null;
        java.lang.Boolean flightViewModelFlightViewsVisibilityDroneVideoGetValue = null;
        com.valratec.sky.helpers.SingleLiveEvent<java.lang.String> flightViewModelMissionProgressText = null;
        // The model is read once into a local, so every read in this pass uses the same instance
        // even if setFlightViewModel runs meanwhile.
        com.valratec.sky.ui.flight.FlightViewModel flightViewModel = mFlightViewModel;
        java.lang.String flightViewModelMissionProgressTextGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> flightViewModelMissionProgressLayoutVisibility = null;
        java.lang.String flightViewModelEstimatedMissionTimeFormattedGetValue = null;
        com.valratec.sky.ui.flight.FlightViewsVisibilityObservables flightViewModelFlightViewsVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> flightViewModelFlightViewsVisibilityDroneVideo = null;
        com.valratec.sky.helpers.SingleLiveEvent<java.lang.String> flightViewModelEstimatedMissionTimeFormatted = null;
        java.lang.Boolean flightViewModelMissionProgressLayoutVisibilityGetValue = null;

        // 0x7f is the union of all seven flags. Each inner mask joins one LiveData bit with flag 5
        // (new model) and flag 6 (full invalidate).
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x61L) != 0) {
                    if (flightViewModel != null) {
                        // read flightViewModel.picturesTakenOutOfTotal
                        flightViewModelPicturesTakenOutOfTotal = flightViewModel.getPicturesTakenOutOfTotal();
                    }
                    // Runs even when the model is null. Passing null clears registration 0, so a
                    // LiveData the binding no longer reads cannot keep triggering rebinds.
                    updateLiveDataRegistration(0, flightViewModelPicturesTakenOutOfTotal);


                    // If the model or the LiveData is missing, the value stays null and the text
                    // view receives null.
                    if (flightViewModelPicturesTakenOutOfTotal != null) {
                        // read flightViewModel.picturesTakenOutOfTotal.getValue()
                        flightViewModelPicturesTakenOutOfTotalGetValue = flightViewModelPicturesTakenOutOfTotal.getValue();
                    }
            }
            // Only the nested droneVideo LiveData is registered, under id 2. The
            // flightViewsVisibility object between it and the model is re-read only when this
            // branch runs.
            if ((dirtyFlags & 0x64L) != 0) {
                    if (flightViewModel != null) {
                        // read flightViewModel.flightViewsVisibility
                        flightViewModelFlightViewsVisibility = flightViewModel.getFlightViewsVisibility();
                    }


                    if (flightViewModelFlightViewsVisibility != null) {
                        // read flightViewModel.flightViewsVisibility.droneVideo
                        flightViewModelFlightViewsVisibilityDroneVideo = flightViewModelFlightViewsVisibility.getDroneVideo();
                    }
                    updateLiveDataRegistration(2, flightViewModelFlightViewsVisibilityDroneVideo);


                    // The Boolean can stay null here and is passed to showView as null.
                    if (flightViewModelFlightViewsVisibilityDroneVideo != null) {
                        // read flightViewModel.flightViewsVisibility.droneVideo.getValue()
                        flightViewModelFlightViewsVisibilityDroneVideoGetValue = flightViewModelFlightViewsVisibilityDroneVideo.getValue();
                    }
            }
            // The 0x62 branch reads and registers missionProgressText under id 1.
            if ((dirtyFlags & 0x62L) != 0) {
                    if (flightViewModel != null) {
                        // read flightViewModel.missionProgressText
                        flightViewModelMissionProgressText = flightViewModel.getMissionProgressText();
                    }
                    updateLiveDataRegistration(1, flightViewModelMissionProgressText);


                    if (flightViewModelMissionProgressText != null) {
                        // read flightViewModel.missionProgressText.getValue()
                        flightViewModelMissionProgressTextGetValue = flightViewModelMissionProgressText.getValue();
                    }
            }
            // The 0x68 branch reads and registers estimatedMissionTimeFormatted under id 3.
            if ((dirtyFlags & 0x68L) != 0) {
                    if (flightViewModel != null) {
                        // read flightViewModel.estimatedMissionTimeFormatted
                        flightViewModelEstimatedMissionTimeFormatted = flightViewModel.getEstimatedMissionTimeFormatted();
                    }
                    updateLiveDataRegistration(3, flightViewModelEstimatedMissionTimeFormatted);


                    if (flightViewModelEstimatedMissionTimeFormatted != null) {
                        // read flightViewModel.estimatedMissionTimeFormatted.getValue()
                        flightViewModelEstimatedMissionTimeFormattedGetValue = flightViewModelEstimatedMissionTimeFormatted.getValue();
                    }
            }
            // The 0x70 branch reads and registers missionProgressLayoutVisibility under id 4.
            if ((dirtyFlags & 0x70L) != 0) {
                    if (flightViewModel != null) {
                        // read flightViewModel.missionProgressLayoutVisibility
                        flightViewModelMissionProgressLayoutVisibility = flightViewModel.getMissionProgressLayoutVisibility();
                    }
                    updateLiveDataRegistration(4, flightViewModelMissionProgressLayoutVisibility);


                    if (flightViewModelMissionProgressLayoutVisibility != null) {
                        // read flightViewModel.missionProgressLayoutVisibility.getValue()
                        flightViewModelMissionProgressLayoutVisibilityGetValue = flightViewModelMissionProgressLayoutVisibility.getValue();
                    }
            }
        }
        // All writes come after all reads, and each write uses the same mask as its read. A view
        // is therefore touched only when its LiveData or the model changed, or on a full
        // invalidate.
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.estimatedTimeTextView, flightViewModelEstimatedMissionTimeFormattedGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // lowerLinearVideo follows the droneVideo flag through the project's showView adapter.
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.lowerLinearVideo, flightViewModelFlightViewsVisibilityDroneVideoGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.missionImagesCountTextView, flightViewModelPicturesTakenOutOfTotalGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.missionProgressTextView, flightViewModelMissionProgressTextGetValue);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // missionTimerLayout follows missionProgressLayoutVisibility, and may receive null
            // when no model or value exists.
            com.valratec.sky.helpers.DataBindingAdaptersKt.showView(this.missionTimerLayout, flightViewModelMissionProgressLayoutVisibilityGetValue);
        }
    }
    /**
     * The all-ones start is replaced by 0x40 when the constructor calls invalidateAll. Only bits 0
     * to 6 are used, as the mapping below lists.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): flightViewModel.picturesTakenOutOfTotal
        flag 1 (0x2L): flightViewModel.missionProgressText
        flag 2 (0x4L): flightViewModel.flightViewsVisibility.droneVideo
        flag 3 (0x8L): flightViewModel.estimatedMissionTimeFormatted
        flag 4 (0x10L): flightViewModel.missionProgressLayoutVisibility
        flag 5 (0x20L): flightViewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
