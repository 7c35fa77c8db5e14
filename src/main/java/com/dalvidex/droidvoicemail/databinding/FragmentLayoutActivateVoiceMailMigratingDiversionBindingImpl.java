/*
 * Implements the diversion-activation binding by recording which values changed in a bit mask and
 * applying only the affected view updates on the next rebind pass. Each setter stores its value,
 * sets its dirty bit under the object lock, notifies observers and requests a rebind.
 * executeBindings later takes and clears the mask, then pushes the step label, title label and
 * description visibility into the views. The constructor finds all nine views once, clears their
 * binding tags and forces a full first pass through invalidateAll.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;

public class FragmentLayoutActivateVoiceMailMigratingDiversionBindingImpl extends FragmentLayoutActivateVoiceMailMigratingDiversionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 8 are found by view id; slots 0 to 3 are not listed here, and they are the
        // views whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_description, 4);
        sViewsWithIds.put(R.id.title_view_container, 5);
        sViewsWithIds.put(R.id.tv_enable_diversion_description, 6);
        sViewsWithIds.put(R.id.button_view_container, 7);
        sViewsWithIds.put(R.id.button_call_to_activate1, 8);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;

    public FragmentLayoutActivateVoiceMailMigratingDiversionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the root once to fill a nine-slot array, matching the indices the private
        // constructor reads back.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentLayoutActivateVoiceMailMigratingDiversionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
        );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.textViewTitle.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to apply every value, including ones that are still
        // null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 alone is enough, because every mask tested in executeBindings (0xc, 0x9,
                // 0xa) includes it, so a full pass updates all three views.
                mDirtyFlags = 0x8L;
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
        // An id that matches none of the three variables returns false and changes nothing; a
        // value of the wrong type fails at the cast with ClassCastException.
        boolean variableSet = true;
        if (29 == variableId) {
            setStepLabel((String) variable);
        }
        else if (32 == variableId) {
            setTitleLabel((String) variable);
        }
        else if (20 == variableId) {
            setIsDescriptionVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStepLabel(@Nullable String StepLabel) {
        this.mStepLabel = StepLabel;
        synchronized(this) {
            // Bit 0 triggers only the step label update: 0x1 & 0x9 is non-zero, while 0x1 & 0xc
            // and 0x1 & 0xa are zero, so visibility and title are left alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setTitleLabel(@Nullable String TitleLabel) {
        this.mTitleLabel = TitleLabel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    @Override
    public void setIsDescriptionVisible(@Nullable Boolean IsDescriptionVisible) {
        this.mIsDescriptionVisible = IsDescriptionVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; a setter that runs during this pass sets its bit
            // again and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stepLabel = mStepLabel;
        java.lang.String titleLabel = mTitleLabel;
        java.lang.Boolean isDescriptionVisible = mIsDescriptionVisible;
        int isDescriptionVisibleViewVISIBLEViewINVISIBLE = 0;

        if ((dirtyFlags & 0xcL) != 0) {
            // read isDescriptionVisible ? VISIBLE : INVISIBLE, null counts as false
            isDescriptionVisibleViewVISIBLEViewINVISIBLE = (ViewDataBinding.safeUnbox(isDescriptionVisible)) ? (0) : (4);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // INVISIBLE keeps the description's space in the layout, so the surrounding content
            // does not shift when visibility toggles.
            this.layoutDescription.setVisibility(isDescriptionVisibleViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, stepLabel);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewTitle, titleLabel);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): stepLabel
        flag 1 (0x2L): titleLabel
        flag 2 (0x4L): isDescriptionVisible
        flag 3 (0x8L): null
    flag mapping end*/
}
