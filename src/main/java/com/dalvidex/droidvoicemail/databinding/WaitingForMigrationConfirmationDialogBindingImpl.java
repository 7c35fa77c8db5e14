/*
 * Drives the migration confirmation dialog's views from a dialog object's state and sends its
 * three button clicks back to that object. Setting the dialog or invalidating marks bits in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears the bits under the
 * lock, reads the state once, and chooses the icon, message, progress bar and button visibilities.
 * Each button's listener carries a numeric source id that _internalCallbackOnClick turns into a
 * call on the dialog.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion.MigrationConfirmationDialog;

public class WaitingForMigrationConfirmationDialogBindingImpl extends WaitingForMigrationConfirmationDialogBinding implements com.dalvidex.droidvoicemail.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    @NonNull
    private final android.widget.Button mboundView5;
    @NonNull
    private final android.widget.Button mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;

    public WaitingForMigrationConfirmationDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills seven slots, indexed 0 to 6, with the layout's views, and the private
        // constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WaitingForMigrationConfirmationDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes the inherited progressLoader field. The 0 local fields means nothing is
        // observed, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[1]
            );
        this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.progressLoader.setTag(null);
        // Attaches this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // listeners
        mCallback6 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 1);
        mCallback5 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 2);
        // Leaves the 0x2 bit set, so the first pass both binds the views and attaches the click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the field, including its all-ones start value, instead of ORing.
                // Since 0x2 triggers both blocks of executeBindings, dropping a pending 0x1 loses
                // nothing.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while either bit is set, meaning a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 26 is handled. Other ids return false and change nothing, and a value of the
        // wrong type fails the cast.
        if (26 == variableId) {
            setMFragment((com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion.MigrationConfirmationDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMFragment(@Nullable com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion.MigrationConfirmationDialog MFragment) {
        this.mMFragment = MFragment;
        synchronized(this) {
            // Bit 0x1 refreshes the views only and leaves the listeners as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset share the setters' lock, so a change made during this pass sets a
        // new bit and schedules another pass rather than being cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MigrationConfirmationDialog mFragment = mMFragment;
        Drawable stateDrawable = null;
        int imageVisibility = 0;
        java.lang.String stateText = null;
        int supportVisibility = 0;
        int tryAgainVisibility = 0;
        int continueVisibility = 0;
        int progressVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            // read MFragment.getMState()
            MigrationConfirmationDialog.State mFragmentGetMState = null;
            // A null dialog leaves the state null, so no check below is true. The icon, progress
            // bar, continue and try again are GONE, support is INVISIBLE, and the text is
            // failure_migration.
            if (mFragment != null) {
                mFragmentGetMState = mFragment.getMState();
            }

            boolean stateSuccess = mFragmentGetMState == MigrationConfirmationDialog.State.SUCCESS;
            boolean stateFail = mFragmentGetMState == MigrationConfirmationDialog.State.FAIL;
            boolean stateWaiting = mFragmentGetMState == MigrationConfirmationDialog.State.WAITING;

            continueVisibility = (stateSuccess) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            // ic_check only for SUCCESS. WAITING and null also load ic_cancel, but the icon is
            // hidden while waiting.
            stateDrawable = AppCompatResources.getDrawable(mboundView2.getContext(), (stateSuccess) ? (R.drawable.ic_check) : (R.drawable.ic_cancel));
            // INVISIBLE keeps the support button's place in the layout, whereas the other buttons
            // use GONE and give theirs up.
            supportVisibility = (stateFail) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
            tryAgainVisibility = (stateFail) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            progressVisibility = (stateWaiting) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            // the result icon shows once the state is either success or fail
            imageVisibility = (stateSuccess || stateFail) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            // Example: WAITING shows wait_for_confirmation and the progress bar alone. SUCCESS
            // shows success_migration, the check icon and continue. FAIL shows failure_migration,
            // the cancel icon, support and try again.
            if (stateWaiting) {
                stateText = mboundView3.getResources().getString(R.string.wait_for_confirmation);
            } else {
                stateText = mboundView3.getResources().getString((stateSuccess) ? (R.string.success_migration) : (R.string.failure_migration));
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView2, stateDrawable);
            this.mboundView2.setVisibility(imageVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, stateText);
            this.mboundView4.setVisibility(supportVisibility);
            this.mboundView5.setVisibility(tryAgainVisibility);
            this.mboundView6.setVisibility(continueVisibility);
            this.progressLoader.setVisibility(progressVisibility);
        }
        // Set only on passes following invalidateAll. They never need resetting, because each
        // reads the dialog when clicked.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView4.setOnClickListener(mCallback4);
            this.mboundView5.setOnClickListener(mCallback5);
            this.mboundView6.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // MFragment != null
        boolean mFragmentJavaLangObjectNull = false;
        // MFragment
        com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion.MigrationConfirmationDialog mFragment = mMFragment;

        // Clicks are dropped while no dialog is set. A dialog set later still receives them,
        // because the field is read on each click.
        switch(sourceId) {
            case 3: {
                // MFragment != null
                mFragmentJavaLangObjectNull = (mFragment) != (null);
                if (mFragmentJavaLangObjectNull) {
                    mFragment.clickOnContinue();
                }
                break;
            }
            case 1: {
                // MFragment != null
                mFragmentJavaLangObjectNull = (mFragment) != (null);
                if (mFragmentJavaLangObjectNull) {
                    mFragment.clickOnSupport();
                }
                break;
            }
            case 2: {
                // MFragment != null
                mFragmentJavaLangObjectNull = (mFragment) != (null);
                if (mFragmentJavaLangObjectNull) {
                    mFragment.clickOnTryAgain();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
