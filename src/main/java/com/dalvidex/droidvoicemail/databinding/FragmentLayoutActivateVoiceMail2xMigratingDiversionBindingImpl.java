/*
 * Implements the two-label, two-button binding by recording which values changed in the bitmask
 * mDirtyFlags and copying only those values into views. Each setter stores its value, sets its own
 * bit, announces the change under a numeric property id and asks for a rebind; setVariable routes
 * those same ids to the setters. executeBindings later takes and clears the mask under the lock,
 * then updates each view whose own bit, or the full-refresh bit 0x10, is set. The constructor
 * finds the views through mapBindings, clears their lookup tags and requests a full refresh, so
 * the first pass fills every bound view.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvidex.droidvoicemail.R;

public class FragmentLayoutActivateVoiceMail2xMigratingDiversionBindingImpl extends FragmentLayoutActivateVoiceMail2xMigratingDiversionBinding {

    /**
     * No other layouts are included, so mapBindings has no child bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Assigns array slots 5 to 11 to the views found by id; the casts in the private
        // constructor read those slots. Slots 0 to 4 hold the root and the four views that take
        // bound values.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView31, 5);
        sViewsWithIds.put(R.id.imageView6, 6);
        sViewsWithIds.put(R.id.textView16, 7);
        sViewsWithIds.put(R.id.textView17, 8);
        sViewsWithIds.put(R.id.imageView7, 9);
        sViewsWithIds.put(R.id.textView18, 10);
        sViewsWithIds.put(R.id.textView19, 11);
    }
    /**
     * Holds the root scroll view only so its tag can be cleared; no value binds to it.
     */
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentLayoutActivateVoiceMail2xMigratingDiversionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 is the size of the binding array, with one slot for each index from 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentLayoutActivateVoiceMail2xMigratingDiversionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, which matches onFieldChange watching none.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // These tags served only for the lookup in mapBindings, and they are reset to null once
        // the views are held in fields.
        this.buttonCallToActivate1.setTag(null);
        this.buttonCallToActivate2.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textView2.setTag(null);
        this.textView29.setTag(null);
        // After the binding is recorded on the root, invalidateAll sets the full-refresh bit so
        // the first executeBindings updates all four bound views.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the mask rather than ORing it, because 0x10 alone matches every mask in
                // executeBindings. It also replaces the all-ones field initializer, which has
                // already run before the constructor body.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit, means executeBindings still has views
            // to update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Sends each known property id to its setter and returns false for any other id. For a
        // boolean id, passing null throws NullPointerException on unboxing, and a value of the
        // wrong type throws ClassCastException.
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
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStepLabel(@Nullable String StepLabel) {
        mStepLabel = StepLabel;
        synchronized(this) {
            // The lock guards the mask against executeBindings reading and clearing it at the same
            // time; the value field itself is written outside the lock.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable maps to this setter, so property listeners and
        // setVariable refer to this value the same way.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the mask in one locked step means a bit that a setter sets after
        // this point stays pending instead of being cleared with this batch.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stepLabel = mStepLabel;
        boolean isUnavailableButtonEnabled = mIsUnavailableButtonEnabled;
        java.lang.String titleLabel = mTitleLabel;
        boolean isBusyButtonEnabled = mIsBusyButtonEnabled;

        // The mask 0x12 is this value's bit 0x2 plus the full-refresh bit 0x10. For example, after
        // only setStepLabel the copied mask is 0x1, so this check and the one for 0x18 fail, and
        // only textView2 is updated.
        if ((dirtyFlags & 0x12L) != 0) {
            this.buttonCallToActivate1.setEnabled(isUnavailableButtonEnabled);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.buttonCallToActivate2.setEnabled(isBusyButtonEnabled);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The text is set through the data binding text adapter rather than by calling
            // TextView.setText directly.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView2, stepLabel);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView29, titleLabel);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no field change ever causes a rebind.
        return false;
    }

    /**
     * Every bit starts set, but the constructor's invalidateAll narrows the mask to 0x10 before
     * any pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): stepLabel
        flag 1 (0x2L): isUnavailableButtonEnabled
        flag 2 (0x4L): titleLabel
        flag 3 (0x8L): isBusyButtonEnabled
        flag 4 (0x10L): null
    flag mapping end*/
}
