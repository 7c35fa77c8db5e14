/*
 * Keeps the activation confirmation dialog's views in step with a dialog object's state and routes
 * its three button clicks back to that object. setMFragment and invalidateAll mark bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock, reads the dialog's state once, and sets the icon, text, progress bar and button
 * visibilities from it. Click listeners carry numeric source ids that _internalCallbackOnClick
 * maps to the matching dialog method.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.ActivationConfirmationDialog;

public class WaitingForActivationConfirmationDialogBindingImpl extends WaitingForActivationConfirmationDialogBinding implements com.dalvidex.droidvoicemail.generated.callback.OnClickListener.Listener {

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
    private final android.view.View.OnClickListener mCallback23;
    private final android.view.View.OnClickListener mCallback21;
    private final android.view.View.OnClickListener mCallback22;

    public WaitingForActivationConfirmationDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the layout's views into seven slots, indexed 0 to 6, which the
        // private constructor below casts to their view types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private WaitingForActivationConfirmationDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is the progress bar, handed up to fill the public field. The 0 means no
        // observable fields are tracked, which is why onFieldChange has nothing to do.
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
        // Tags the root view with this binding so the binding can be looked up from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback23 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 3);
        mCallback21 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 1);
        mCallback22 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 2);
        // Leaves the 0x2 bit set, so the first executeBindings pass both fills the views and
        // attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which also replaces the field's all-ones start value.
                // No pending 0x1 bit is lost, since 0x2 alone selects both blocks of
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, 0x1 or 0x2, means the views are out of date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 26 is accepted. Any other id leaves the binding unchanged and returns
        // false, and a value of the wrong type fails the cast.
        if (26 == variableId) {
            setMFragment((com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.ActivationConfirmationDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMFragment(@Nullable com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.ActivationConfirmationDialog MFragment) {
        this.mMFragment = MFragment;
        synchronized(this) {
            // Bit 0x1 alone refreshes the views but does not reattach the listeners.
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
        // Copies and clears the flags under the lock the setters use. A change arriving during
        // this pass therefore sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ActivationConfirmationDialog mFragment = mMFragment;
        Drawable stateDrawable = null;
        int imageVisibility = 0;
        java.lang.String stateText = null;
        int supportVisibility = 0;
        int tryAgainVisibility = 0;
        int continueVisibility = 0;
        int progressVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            // read MFragment.getMState()
            ActivationConfirmationDialog.State mFragmentGetMState = null;
            // With no dialog the state stays null and all three checks below are false. Continue,
            // try again, the progress bar and the icon are GONE, support is INVISIBLE, and the
            // text is the failure message.
            if (mFragment != null) {
                mFragmentGetMState = mFragment.getMState();
            }

            boolean stateSuccess = mFragmentGetMState == ActivationConfirmationDialog.State.SUCCESS;
            boolean stateFail = mFragmentGetMState == ActivationConfirmationDialog.State.FAIL;
            boolean stateWaiting = mFragmentGetMState == ActivationConfirmationDialog.State.WAITING;

            continueVisibility = (stateSuccess) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            // Every state other than SUCCESS, including WAITING and null, loads ic_cancel. While
            // waiting the icon is hidden anyway.
            stateDrawable = AppCompatResources.getDrawable(mboundView2.getContext(), (stateSuccess) ? (R.drawable.ic_check) : (R.drawable.ic_cancel));
            // INVISIBLE, unlike GONE for the other two buttons, keeps the support button's space
            // in the layout while it is hidden.
            supportVisibility = (stateFail) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
            tryAgainVisibility = (stateFail) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            progressVisibility = (stateWaiting) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            // the result icon shows once the state is either success or fail
            imageVisibility = (stateSuccess || stateFail) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            // Example: WAITING shows wait_for_confirmation with only the progress bar. SUCCESS
            // shows success_activation with the check icon and continue. FAIL shows
            // failure_activation with the cancel icon, support and try again.
            if (stateWaiting) {
                stateText = mboundView3.getResources().getString(R.string.wait_for_confirmation);
            } else {
                stateText = mboundView3.getResources().getString((stateSuccess) ? (R.string.success_activation) : (R.string.failure_activation));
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
        // Listeners are attached only on passes that follow invalidateAll. They can stay as they
        // are afterwards, since each looks up the dialog when clicked.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView4.setOnClickListener(mCallback21);
            this.mboundView5.setOnClickListener(mCallback22);
            this.mboundView6.setOnClickListener(mCallback23);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // MFragment
        com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.ActivationConfirmationDialog mFragment = mMFragment;
        // MFragment != null
        boolean mFragmentJavaLangObjectNull = false;

        // A click while no dialog is set does nothing. Because the dialog is read at click time,
        // one set after the listeners were attached still receives the clicks.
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
