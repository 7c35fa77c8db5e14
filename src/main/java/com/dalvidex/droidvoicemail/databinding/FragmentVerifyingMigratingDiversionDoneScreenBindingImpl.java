/*
 * Binds four values onto a confirmation screen whose root is a ConstraintLayout: a title, a
 * description, a button label and a click listener. Each setter stores its value, sets one bit in
 * mDirtyFlags under a lock and asks for a rebind. executeBindings later takes and clears those
 * bits and writes only the changed values into their views. The constructor calls invalidateAll,
 * which sets bit 0x10, so the first pass writes all four values even if no setter has run.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;

public class FragmentVerifyingMigratingDiversionDoneScreenBindingImpl extends FragmentVerifyingMigratingDiversionDoneScreenBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The logo has no bound value, so it is found by its id alone and placed at slot 4 of the
        // bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imageViewLogo, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentVerifyingMigratingDiversionDoneScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 5 covers slots 0 to 4: root at 0, title at 1, description at 2, button at
        // 3 and logo at 4, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentVerifyingMigratingDiversionDoneScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags used to locate the bound views once they are mapped; setRootTag then
        // ties this binding to the root view.
        this.buttonFinish.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewDescription.setTag(null);
        this.textViewTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x10 alone is enough: every mask in
                // executeBindings includes it, so earlier per-value bits would add nothing.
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
        boolean variableSet = true;
        // Routes a generic variable id to its typed setter; each id matches the one that setter
        // passes to notifyPropertyChanged. An unknown id changes nothing and returns false, and a
        // value of the wrong type fails its cast with ClassCastException.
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

    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }
    public void setTestMigrationButtonLabel(@Nullable String TestMigrationButtonLabel) {
        this.mTestMigrationButtonLabel = TestMigrationButtonLabel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }
    public void setOnClickCallMySelf(@Nullable android.view.View.OnClickListener OnClickCallMySelf) {
        this.mOnClickCallMySelf = OnClickCallMySelf;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setDescription(@Nullable String Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags in one locked step. A setter that runs after this sets
            // its bit again and triggers a later pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        java.lang.String testMigrationButtonLabel = mTestMigrationButtonLabel;
        android.view.View.OnClickListener onClickCallMySelf = mOnClickCallMySelf;
        java.lang.String description = mDescription;

        // Each mask pairs one value's bit with the 0x10 full-refresh bit. Example: after only
        // setTitle, dirtyFlags is 0x1, so 0x11 gives 0x1 and the title is written, while the other
        // three masks give 0 and are skipped. After invalidateAll, dirtyFlags is 0x10 and all four
        // views are written.
        long dirtyFlagsFor16And17 = dirtyFlags & 0x11L;
        long dirtyFlagsFor18And18 = dirtyFlags & 0x12L;
        long dirtyFlagsFor24And24 = dirtyFlags & 0x18L;
        long dirtyFlagsFor20And20 = dirtyFlags & 0x14L;

        if (dirtyFlagsFor20And20 != 0) {

            this.buttonFinish.setOnClickListener(onClickCallMySelf);
        }
        if (dirtyFlagsFor18And18 != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonFinish, testMigrationButtonLabel);
        }
        if (dirtyFlagsFor24And24 != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewDescription, description);
        }
        if (dirtyFlagsFor16And17 != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewTitle, title);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the local field count passed to super is 0, so
        // no field change ever schedules a rebind.
        return false;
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
