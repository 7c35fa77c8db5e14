/*
 * Implements the three-button binding by recording changed values in the bitmask mDirtyFlags and
 * updating only the views those values feed. Each setter stores its value, sets one bit, reports
 * the change under a numeric property id and requests a rebind; setVariable dispatches the same
 * ids to the setters. executeBindings copies and clears the mask under the lock, then updates each
 * view whose bit, or the full-refresh bit 0x20, is set. The constructor locates the views with
 * mapBindings, clears their lookup tags and requests a full refresh, so the first pass writes
 * every bound view.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvidex.droidvoicemail.R;

public class FragmentLayoutActivateVoiceMail3xMigratingDiversionBindingImpl extends FragmentLayoutActivateVoiceMail3xMigratingDiversionBinding {

    /**
     * The layout includes no other layouts, so no child bindings are built.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Assigns array slots 6 to 15 to the views found by id. Slots 0 to 5 are the root and the
        // five views that take bound values: textView2, textView29 and the three buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView31, 6);
        sViewsWithIds.put(R.id.imageView6, 7);
        sViewsWithIds.put(R.id.textView16, 8);
        sViewsWithIds.put(R.id.textView17, 9);
        sViewsWithIds.put(R.id.imageView7, 10);
        sViewsWithIds.put(R.id.textView18, 11);
        sViewsWithIds.put(R.id.textView19, 12);
        sViewsWithIds.put(R.id.imageView8, 13);
        sViewsWithIds.put(R.id.textView20, 14);
        sViewsWithIds.put(R.id.textView21, 15);
    }
    /**
     * Held only to clear the root scroll view's tag; nothing binds to it.
     */
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentLayoutActivateVoiceMail3xMigratingDiversionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 16 is the binding array size, with one slot per index from 0 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentLayoutActivateVoiceMail3xMigratingDiversionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, which is consistent with onFieldChange watching none.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        // The tags on the bound views and the root served only for lookup in mapBindings, and they
        // are reset to null now that the views are held in fields.
        this.buttonCallToActivate1.setTag(null);
        this.buttonCallToActivate2.setTag(null);
        this.buttonCallToActivate3.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textView2.setTag(null);
        this.textView29.setTag(null);
        // After the binding is recorded on the root, invalidateAll sets the full-refresh bit so
        // the first executeBindings writes both labels and all three enabled states.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 alone satisfies every mask below. This
                // also replaces the all-ones initializer, which ran before the constructor body.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit, means views still await an update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes each of the five known property ids to its setter and returns false for any other
        // id. A null passed for one of the three boolean ids throws NullPointerException on
        // unboxing, and a value of the wrong type throws ClassCastException.
        boolean variableSet = true;
        if (29 == variableId) {
            setStepLabel((String) variable);
        }
        else if (23 == variableId) {
            setIsUnavailableButtonEnabled((boolean) variable);
        }
        else if (32 == variableId) {
            setTitleLabel((String) variable);
        }
        else if (19 == variableId) {
            setIsBusyButtonEnabled((boolean) variable);
        }
        else if (21 == variableId) {
            setIsOutOfCoverageOrUnavailableEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStepLabel(@Nullable String StepLabel) {
        mStepLabel = StepLabel;
        synchronized(this) {
            // The lock serializes updates to the mask with executeBindings' copy-and-clear; the
            // value field is written before the lock is taken.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable maps to this setter, so both paths name this value
        // alike.
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    public void setIsUnavailableButtonEnabled(boolean IsUnavailableButtonEnabled) {
        mIsUnavailableButtonEnabled = IsUnavailableButtonEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setTitleLabel(@Nullable String TitleLabel) {
        mTitleLabel = TitleLabel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }
    public void setIsBusyButtonEnabled(boolean IsBusyButtonEnabled) {
        mIsBusyButtonEnabled = IsBusyButtonEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    /**
     * Example: with the mask at 0 this leaves 0x10, and in executeBindings only the 0x30 check
     * passes, so only buttonCallToActivate3 changes its enabled state.
     */
    public void setIsOutOfCoverageOrUnavailableEnabled(boolean IsOutOfCoverageOrUnavailableEnabled) {
        mIsOutOfCoverageOrUnavailableEnabled = IsOutOfCoverageOrUnavailableEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask in one locked step means a bit that a setter sets after
        // this point remains pending for the next pass instead of being cleared with this batch.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stepLabel = mStepLabel;
        boolean isUnavailableButtonEnabled = mIsUnavailableButtonEnabled;
        java.lang.String titleLabel = mTitleLabel;
        boolean isBusyButtonEnabled = mIsBusyButtonEnabled;
        boolean isOutOfCoverageOrUnavailableEnabled = mIsOutOfCoverageOrUnavailableEnabled;

        // Each check pairs one value's bit with 0x20: here 0x2 plus 0x20 gives 0x22, and the
        // checks below use 0x8, 0x10, 0x1 and 0x4 the same way.
        if ((dirtyFlags & 0x22L) != 0) {
            this.buttonCallToActivate1.setEnabled(isUnavailableButtonEnabled);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.buttonCallToActivate2.setEnabled(isBusyButtonEnabled);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            this.buttonCallToActivate3.setEnabled(isOutOfCoverageOrUnavailableEnabled);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // The text is set through the data binding text adapter rather than by calling
            // TextView.setText directly.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, stepLabel);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView29, titleLabel);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever triggers a rebind.
        return false;
    }

    /**
     * Every bit starts set, but the constructor's invalidateAll narrows the mask to 0x20 before
     * executeBindings can run.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): stepLabel
        flag 1 (0x2L): isUnavailableButtonEnabled
        flag 2 (0x4L): titleLabel
        flag 3 (0x8L): isBusyButtonEnabled
        flag 4 (0x10L): isOutOfCoverageOrUnavailableEnabled
        flag 5 (0x20L): null
    flag mapping end*/
}
