/*
 * Keeps the dialog's icon, message, three buttons and progress bar in step with the state of the
 * bound USSDConfirmationDialog. Setting the fragment, or calling invalidateAll, records a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * object lock and reads the fragment's state once. From whether that state is SUCCESS, FAIL or
 * WAITING it derives each view's drawable, text and visibility, then applies them. All three
 * buttons route through one callback method keyed by source id, which forwards each click to the
 * current fragment.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvidex.droidvoicemail.R;

public class WaitingForUssdConfirmationDialogBindingImpl extends WaitingForUssdConfirmationDialogBinding implements com.dalvidex.droidvoicemail.generated.callback.OnClickListener.Listener {

  /**
   * Both are null because the layout has no included layouts and no views looked up by id alone,
   * so each bound view is found through its binding tag.
   */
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
  private final android.view.View.OnClickListener mCallback8;
  /**
   * Each listener carries a source id that _internalCallbackOnClick switches on: mCallback8 is 1,
   * mCallback9 is 2 and mCallback10 is 3, so the field names do not follow the id order.
   */
  private final android.view.View.OnClickListener mCallback10;
  private final android.view.View.OnClickListener mCallback9;
  // dirty flags
  private long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * mapBindings collects the 7 tagged views of the layout into an array indexed by binding
   * position, which the private constructor then unpacks.
   */
  public WaitingForUssdConfirmationDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private WaitingForUssdConfirmationDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 0 because no observable objects are watched; slot 1 of the bindings
    // array is the progress bar kept by the base class.
    super(bindingComponent, root, 0
      , (android.widget.ProgressBar) bindings[1]);
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    // Clearing each tag after mapping removes the binding markers from the views; setRootTag below
    // then links the root view back to this binding.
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
    setRootTag(root);
    // listeners
    mCallback8 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 1);
    mCallback10 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 3);
    mCallback9 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 2);
    // Replaces the all-ones starting value of mDirtyFlags with 0x2, so the first executeBindings
    // computes every view and attaches the click listeners.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: bit 0x2 alone is enough, because executeBindings tests the mask
        // 0x3, which covers both this bit and the fragment bit 0x1.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any bit still set means executeBindings has not yet consumed a change.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 26 is the variable id this binding accepts for mFragment. Any other id returns false so the
    // caller can tell the variable was not applied, and a value of another type fails the cast.
    if (26 == variableId) {
      setMFragment((com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setMFragment(@Nullable com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog MFragment) {
    this.mMFragment = MFragment;
    synchronized(this) {
        // Bit 0x1 marks the fragment as changed; it is set under the lock so that executeBindings
        // clearing the flags at the same moment cannot lose it.
        mDirtyFlags |= 0x1L;
    }
    // Listeners for property id 26 are told first, and then the rebind is scheduled, so the views
    // change only at the next executeBindings.
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because this binding observes no fields, so no field change ever leads to a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Reading and zeroing the flags in one locked step means a setMFragment call during this
        // pass sets fresh bits and causes another pass, instead of being lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    boolean mMStateIsSuccess = false;
    boolean mMStateProgress2IsWaiting = false;
    int mMStateShowSupportView0 = 0;
    java.lang.String mboundView3AndroidStringSuccessActivationMboundView3AndroidStringUssdFailure = null;
    boolean mMStateShowSupportView0IsFail = false;
    boolean mMStateIsSuccessOrFail = false;
    com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog.State mMState = null;
    android.graphics.drawable.Drawable mboundView2AndroidDrawableIcCheckMboundView2AndroidDrawableIcCancel = null;
    // The fragment is copied once into a local, so every expression below sees the same instance
    // even if setMFragment runs meanwhile.
    com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog mMFragment = this.mMFragment;
    int mMStateShowTryAgain = 0;
    int mMStateShowChangeNumber4 = 0;
    java.lang.String mboundView3AndroidStringWaitForConfirmation = null;
    int mMStateProgress2 = 0;
    int mMStateIsSuccessOrFail0 = 0;

    // This block runs when the fragment changed (0x1) or everything was invalidated (0x2);
    // otherwise the locals keep their defaults and no view is touched below.
    if ((dirtyFlags & 0x3L) != 0) {



        // With a null fragment, mMState stays null and every state test below is false. The icon,
        // try-again button, mboundView6 and progress bar are then gone, the support button is
        // invisible, and the text falls back to ussd_failure.
        if (mMFragment != null) {
            // read mFragment.state
            mMState = mMFragment.getMState();
        }


        if (mMState == com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog.State.SUCCESS) {
            mMStateIsSuccess = true;
        } else {
            mMStateIsSuccess = false;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            if (mMStateIsSuccess) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x80000L;
            }
            else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x40000L;
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {
            if (mMStateIsSuccess) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
        }
        if (mMState == com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog.State.FAIL) {
            mMStateShowSupportView0IsFail = true;
        } else {
            mMStateShowSupportView0IsFail = false;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            if (mMStateShowSupportView0IsFail) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20000L;
            }
            else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10000L;
            }
        }
        if (mMState == com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog.State.WAITING) {
            mMStateProgress2IsWaiting = true;
        } else {
            mMStateProgress2IsWaiting = false;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            if (mMStateProgress2IsWaiting) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
            }
            else {
                    // Bit 0x40 records that the state is not WAITING; the block further down reads
                    // it to decide whether the success-or-failure message is needed at all.
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
            }
        }
        // read mFragment.state == SUCCESS ? 0 : 8
        mMStateShowChangeNumber4 = ((mMStateIsSuccess) ? (0) : (8));
        // read mFragment.state == SUCCESS ? @drawable/ic_check : @drawable/ic_cancel
        mboundView2AndroidDrawableIcCheckMboundView2AndroidDrawableIcCancel = (mMStateIsSuccess) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView2.getContext(), R.drawable.ic_check)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView2.getContext(), R.drawable.ic_cancel));
        // read mFragment.state == FAIL ? 0 : 4
        mMStateShowSupportView0 = (mMStateShowSupportView0IsFail) ? (0) : (4);
        // read mFragment.state == FAIL ? 0 : 8
        mMStateShowTryAgain = (mMStateShowSupportView0IsFail) ? (0) : (8);
        // read mFragment.state == WAITING ? 0 : 8
        mMStateProgress2 = ((mMStateProgress2IsWaiting) ? (0) : (8));
    }
    // The icon shows for both end states, SUCCESS and FAIL, and is hidden with GONE (8) while
    // WAITING or when no state is set.
    if ((dirtyFlags & 0x3L) != 0) {

        // read mFragment.state == SUCCESS || mFragment.state == FAIL
        mMStateIsSuccessOrFail = (mMStateIsSuccess) || (mMStateShowSupportView0IsFail);
        if ((dirtyFlags & 0x3L) != 0) {
            if (mMStateIsSuccessOrFail) {
                    dirtyFlags |= 0x8000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
            }
        }
        // read (mFragment.state == SUCCESS || mFragment.state == FAIL) ? 0 : 8
        mMStateIsSuccessOrFail0 = ((mMStateIsSuccessOrFail) ? (0) : (8));
    }
    // Computed only when the state is not WAITING (bit 0x40), so the string resources are not
    // looked up for a text that would be thrown away.
    if ((dirtyFlags & 0x40L) != 0) {
        // read mFragment.state == SUCCESS ? @string/success_activation : @string/ussd_failure
        mboundView3AndroidStringSuccessActivationMboundView3AndroidStringUssdFailure = ((mMStateIsSuccess) ? (mboundView3.getResources().getString(R.string.success_activation)) : (mboundView3.getResources().getString(R.string.ussd_failure)));
    }
    // WAITING takes priority. Otherwise SUCCESS gives success_activation, and FAIL or a null state
    // gives ussd_failure.
    if ((dirtyFlags & 0x3L) != 0) {
        // read mFragment.state == WAITING ? @string/wait_for_confirmation : (mFragment.state == SUCCESS ? @string/success_activation : @string/ussd_failure)
        mboundView3AndroidStringWaitForConfirmation = ((mMStateProgress2IsWaiting) ? (mboundView3.getResources().getString(R.string.wait_for_confirmation)) : (mboundView3AndroidStringSuccessActivationMboundView3AndroidStringUssdFailure));
    }

    // Example for FAIL: isSuccess is false and isFail is true. The icon shows ic_cancel and is
    // visible, the support and try-again buttons are visible (0), mboundView6 and the progress bar
    // are gone (8), and the text is ussd_failure.
    if ((dirtyFlags & 0x3L) != 0) {

        androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView2, mboundView2AndroidDrawableIcCheckMboundView2AndroidDrawableIcCancel);
        // Visibility values are the View constants: 0 is VISIBLE, 4 is INVISIBLE (keeps its space)
        // and 8 is GONE (gives up its space).
        this.mboundView2.setVisibility(mMStateIsSuccessOrFail0);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, mboundView3AndroidStringWaitForConfirmation);
        // The support button uses 4 rather than 8 when the state is not FAIL, so it stays hidden
        // but keeps its room in the layout.
        this.mboundView4.setVisibility(mMStateShowSupportView0);
        this.mboundView5.setVisibility(mMStateShowTryAgain);
        this.mboundView6.setVisibility(mMStateShowChangeNumber4);
        this.progressLoader.setVisibility(mMStateProgress2);
    }
    // Listeners are attached only on an invalidate-all pass; a fragment change alone (0x1) keeps
    // the listeners already set, and these read mMFragment when the click happens.
    if ((dirtyFlags & 0x2L) != 0) {

        this.mboundView4.setOnClickListener(mCallback8);
        this.mboundView5.setOnClickListener(mCallback9);
        this.mboundView6.setOnClickListener(mCallback10);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Source ids match the constructor: 1 is mboundView4 (support), 2 is mboundView5 (try again)
    // and 3 is mboundView6 (continue).
    switch(sourceId) {
      case 1: {
        // localize variables for thread safety
        // mFragment != null
        boolean mMFragmentJavaLangObjectNull1 = false;
        // mFragment
        com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog mMFragment = this.mMFragment;



        // A click that arrives while no fragment is bound is ignored instead of throwing.
        mMFragmentJavaLangObjectNull1 = (mMFragment) != (null);
        if (mMFragmentJavaLangObjectNull1) {




            mMFragment.clickOnSupport();
        }
        break;
      }
      case 2: {
        // localize variables for thread safety
        // mFragment != null
        boolean mMFragmentJavaLangObjectNull1 = false;
        // mFragment
        com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog mMFragment = this.mMFragment;



        // Same guard as above, applied here to the try-again click.
        mMFragmentJavaLangObjectNull1 = (mMFragment) != (null);
        if (mMFragmentJavaLangObjectNull1) {




            mMFragment.clickOnTryAgain();
        }
        break;
      }
      case 3: {
        // localize variables for thread safety
        // mFragment != null
        boolean mMFragmentJavaLangObjectNull1 = false;
        // mFragment
        com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.USSDConfirmationDialog mMFragment = this.mMFragment;



        mMFragmentJavaLangObjectNull1 = (mMFragment) != (null);
        if (mMFragmentJavaLangObjectNull1) {




            mMFragment.clickOnContinue();
        }
        break;
      }
    }
  }
}
