/*
 * Concrete binding for activity_flight_logs with nothing observed: it takes the views from a
 * 7-slot lookup and installs three click listeners once. Each click reads whichever activity or
 * view model is current at that moment. The setters only store the variable and set no dirty bit,
 * so executeBindings acts only after invalidateAll sets 0x4, as the constructor does.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valratec.sky.R;
import com.valratec.sky.ui.flight_logs.FlightLogsActivity;
import com.valratec.sky.ui.flight_logs.FlightsLogsViewModel;

/**
 * Binds activity_flight_logs: the back arrow goes to the activity, the search and close-search
 * buttons to the view model.
 */
public class ActivityFlightLogsBindingImpl extends ActivityFlightLogsBinding implements com.valratec.sky.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The title, search field and list carry no binding tag and are found by id in slots 4 to
        // 6; slots 1 to 3 are the tagged buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.screenTitleTextView, 4);
        sViewsWithIds.put(R.id.searchEditText, 5);
        sViewsWithIds.put(R.id.recyclerView, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;

    public ActivityFlightLogsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, three tagged buttons and three views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityFlightLogsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing is registered for change callbacks.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[5]
            );
        // Only the tagged views and the root need their binding tags cleared.
        this.backNavArrow.setTag(null);
        this.closeSearchButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.searchButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.valratec.sky.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.valratec.sky.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.valratec.sky.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit executeBindings tests.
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
        // 5 selects the activity and 20 the view model; any other id returns false.
        if (5 == variableId) {
            setFlightsLogsActivity((com.valratec.sky.ui.flight_logs.FlightLogsActivity) variable);
        }
        else if (20 == variableId) {
            setViewModel((com.valratec.sky.ui.flight_logs.FlightsLogsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The clicks read the variables when they happen, so setting them needs no rebind.
     */
    public void setFlightsLogsActivity(@Nullable FlightLogsActivity FlightsLogsActivity) {
        this.mFlightsLogsActivity = FlightsLogsActivity;
    }
    /**
     * Like the activity setter, it neither notifies property observers nor schedules a rebind.
     */
    public void setViewModel(@Nullable FlightsLogsViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered fields this always declines, so no change marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.backNavArrow.setOnClickListener(mCallback1);
            // Callback 3 goes to close search and 2 to search; _internalCallbackOnClick follows
            // this pairing.
            this.closeSearchButton.setOnClickListener(mCallback3);
            this.searchButton.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.valratec.sky.ui.flight_logs.FlightLogsActivity flightsLogsActivity = mFlightsLogsActivity;
        com.valratec.sky.ui.flight_logs.FlightsLogsViewModel viewModel = mViewModel;
        // Each case checks its own variable, so a click before that variable is set does nothing.
        switch(sourceId) {
            case 1: {
                if ((flightsLogsActivity) != (null)) {
                    // Back goes to the activity itself, not to the view model.
                    flightsLogsActivity.onBackPressed();
                }
                break;
            }
            case 2: {
                if ((viewModel) != (null)) {
                    viewModel.onSearchButtonClick();
                }
                break;
            }
            case 3: {
                if ((viewModel) != (null)) {
                    viewModel.onCloseSearchButtonClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): flightsLogsActivity
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
