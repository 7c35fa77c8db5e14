/*
 * Implements the verification-success binding with a five-bit dirty mask. Each of the four setters
 * records its value, sets one bit under the object lock, notifies observers and requests a rebind.
 * executeBindings then takes and clears the mask and applies only the updates whose bits are set:
 * the click listener and label on buttonFinish, and the title and description texts. The
 * constructor finds the seven views in one walk, clears the tags on slots 0 to 3 and calls
 * invalidateAll, so the first pass applies everything.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;

public class FragmentVerifyingActivatingDiversionSuccessfulBindingImpl extends FragmentVerifyingActivatingDiversionSuccessfulBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 4 to 6 are found by view id; slots 0 to 3 are the views whose tags the constructor
        // clears.
        sViewsWithIds.put(R.id.progress_bar_loading_layout, 4);
        sViewsWithIds.put(R.id.main, 5);
        sViewsWithIds.put(R.id.ic_world_voice_mail_logo, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentVerifyingActivatingDiversionSuccessfulBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, indices 0 to 6, matching what the private constructor reads back.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentVerifyingActivatingDiversionSuccessfulBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
        );
        this.buttonFinish.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewDescription.setTag(null);
        this.textViewTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 4 alone is enough, because it is part of every mask tested in
                // executeBindings (0x14, 0x12, 0x18, 0x11), so a full pass re-applies the listener
                // and all three texts.
                mDirtyFlags = 0x10L;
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
        // Unknown ids return false and change nothing; a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (31 == variableId) {
            setTitle((String) variable);
        }
        else if (30 == variableId) {
            setTestMigrationButtonLabel((String) variable);
        }
        else if (27 == variableId) {
            setOnClickCallMySelf((android.view.View.OnClickListener) variable);
        }
        else if (11 == variableId) {
            setDescription((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    @Override
    public void setTestMigrationButtonLabel(@Nullable String TestMigrationButtonLabel) {
        this.mTestMigrationButtonLabel = TestMigrationButtonLabel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    @Override
    public void setOnClickCallMySelf(@Nullable android.view.View.OnClickListener OnClickCallMySelf) {
        this.mOnClickCallMySelf = OnClickCallMySelf;
        synchronized(this) {
            // Bit 2 matches only the 0x14 test, so changing the listener re-attaches it to
            // buttonFinish without resetting any text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setDescription(@Nullable String Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; a setter running during the pass sets its bit
            // again and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        java.lang.String testMigrationButtonLabel = mTestMigrationButtonLabel;
        android.view.View.OnClickListener onClickCallMySelf = mOnClickCallMySelf;
        java.lang.String description = mDescription;
        if ((dirtyFlags & 0x14L) != 0) {
            this.buttonFinish.setOnClickListener(onClickCallMySelf);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonFinish, testMigrationButtonLabel);
        }
        // Example: setting only the description marks 0x8; 0x8 & 0x18 is non-zero while 0x14, 0x12
        // and 0x11 give zero, so only textViewDescription changes.
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewDescription, description);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewTitle, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): testMigrationButtonLabel
        flag 2 (0x4L): onClickCallMySelf
        flag 3 (0x8L): description
        flag 4 (0x10L): null
    flag mapping end*/
}
