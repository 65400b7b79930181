/*
 * Keeps a row's date text view in step with a SelectableLayerDate. setSelectableDate, or
 * setVariable with id 19, stores the item and sets dirty flag 0x1, while invalidateAll sets 0x2;
 * each then asks for a rebind. executeBindings takes and clears the flags under the lock, then
 * copies the item's date and selected state into the view.
 */
package com.valratec.sky.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds vh_item_layer_date: the date's text, and the view selected while the date is the one shown.
 */
public class VhItemLayerDateBindingImpl extends VhItemLayerDateBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public VhItemLayerDateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the root is the date's text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private VhItemLayerDateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[0]
            );
        // setRootTag then stores this binding on the root, which is the date view itself.
        this.dateTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the 0x2 flag, which executeBindings still treats as dirty because it
                // tests the mask 0x3: 0x2 & 0x3 is 2, not 0.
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
        // Variable id 19 is selectableDate. Any other id returns false.
        if (19 == variableId) {
            setSelectableDate((com.valratec.sky.ui.planmission.base.SelectableLayerDate) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSelectableDate(@Nullable com.valratec.sky.ui.planmission.base.SelectableLayerDate SelectableDate) {
        this.mSelectableDate = SelectableDate;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's own property-change listeners that property 19 changed.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the super call passes 0, so no field change can
        // cause a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a setter that runs during
            // binding leaves its flag for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String selectableDateDate = null;
        boolean selectableDateSelected = false;
        com.valratec.sky.ui.planmission.base.SelectableLayerDate selectableDate = mSelectableDate;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null item leaves the text null and selected false, so the view shows no text
                // and is deselected.
                if (selectableDate != null) {
                    // read selectableDate.date
                    selectableDateDate = selectableDate.getDate();
                    // read selectableDate.selected
                    selectableDateSelected = selectableDate.getSelected();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateTextView, selectableDateDate);
            this.dateTextView.setSelected(selectableDateSelected);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): selectableDate
        flag 1 (0x2L): null
    flag mapping end*/
}
