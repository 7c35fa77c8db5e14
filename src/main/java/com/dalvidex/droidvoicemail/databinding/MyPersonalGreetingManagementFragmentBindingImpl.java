/*
 * Wires up the personal greeting management screen. The switching layout and the image button both
 * send clicks to the presenter, and the image button's visibility follows
 * isVirtualAssistantEnabled. Setters store a value, set its bit in mDirtyFlags under a lock and
 * request a rebind. executeBindings takes and clears the bits, attaches the two click callbacks
 * only on a full refresh (bit 0x4), and updates visibility when that value or the full-refresh bit
 * has changed. Clicks return through _internalCallbackOnClick, which reads the presenter at click
 * time, so swapping presenters needs no change to the listeners.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.generated.callback.OnClickListener;

public class MyPersonalGreetingManagementFragmentBindingImpl extends MyPersonalGreetingManagementFragmentBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Five views with no bound value are found by id into slots 3 to 7. The root is slot 0,
        // the switching layout slot 1 and the image button slot 2.
        sViewsWithIds.put(R.id.imageView4, 3);
        sViewsWithIds.put(R.id.textView12, 4);
        sViewsWithIds.put(R.id.tv_personal_greeting_title, 5);
        sViewsWithIds.put(R.id.lv_personal_greetings, 6);
        sViewsWithIds.put(R.id.btn_add_new_greeting, 7);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback12;
    /**
     * Both callbacks are created once per binding and reused by every bind pass, so a rebind makes
     * no new listener objects.
     */
    private final android.view.View.OnClickListener mCallback11;

    public MyPersonalGreetingManagementFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, indices 0 to 7, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MyPersonalGreetingManagementFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.dalvidex.droidvoicemail.widget.MyFloatingButton) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the lookup tags on the two bound views and the root once mapping is done.
        this.imageButton.setTag(null);
        this.layoutGreetingSwitching.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new OnClickListener(this, 2);
        // Each callback carries a source id, 1 or 2, which it passes back to
        // _internalCallbackOnClick; that is how the method knows which view was clicked. They are
        // created before invalidateAll so the first bind pass has them ready to attach.
        mCallback11 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. It alone is enough because both the visibility mask
                // 0x6 and the listener mask 0x4 include it.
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
        // Maps a generic id to its typed setter; each id matches the one that setter reports to
        // notifyPropertyChanged. Unknown ids return false, and a value of the wrong type fails its
        // cast.
        if (28 == variableId) {
            setPresenter((com.dalvidex.droidvoicemail.ui.greetings.personal.MyPersonalGreetingManagementFragment.Presenter) variable);
        }
        else if (24 == variableId) {
            setIsVirtualAssistantEnabled((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.dalvidex.droidvoicemail.ui.greetings.personal.MyPersonalGreetingManagementFragment.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(28);
        // Setting the presenter marks bit 0x1, but no bind step tests that bit alone. The click
        // callbacks read mPresenter when clicked, so a new presenter takes effect without
        // rewiring.
        super.requestRebind();
    }
    public void setIsVirtualAssistantEnabled(@Nullable Boolean IsVirtualAssistantEnabled) {
        this.mIsVirtualAssistantEnabled = IsVirtualAssistantEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dalvidex.droidvoicemail.ui.greetings.personal.MyPersonalGreetingManagementFragment.Presenter presenter = mPresenter;
        java.lang.Boolean isVirtualAssistantEnabled = mIsVirtualAssistantEnabled;

        boolean androidxDatabindingViewDataBindingSafeUnboxIsVirtualAssistantEnabled = false;
        int androidxDatabindingViewDataBindingSafeUnboxIsVirtualAssistantEnabledViewVISIBLEViewINVISIBLE = 0;

        // Runs when the flag or the full-refresh bit is set. safeUnbox turns a null Boolean into
        // false, so null or FALSE gives INVISIBLE and TRUE gives VISIBLE; INVISIBLE hides the
        // button but keeps its space in the layout. Example: setIsVirtualAssistantEnabled(null)
        // sets 0x2, 0x2 & 0x6 is non-zero, and the button becomes INVISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(isVirtualAssistantEnabled)
                androidxDatabindingViewDataBindingSafeUnboxIsVirtualAssistantEnabled = androidx.databinding.ViewDataBinding.safeUnbox(isVirtualAssistantEnabled);


                if((dirtyFlags & 0x6L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxIsVirtualAssistantEnabled) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(isVirtualAssistantEnabled) ? View.VISIBLE : View.INVISIBLE
                androidxDatabindingViewDataBindingSafeUnboxIsVirtualAssistantEnabledViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxIsVirtualAssistantEnabled) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // The listeners do not depend on any bound value, so they are attached only on a full
        // refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            this.imageButton.setOnClickListener(mCallback12);
            this.layoutGreetingSwitching.setOnClickListener(mCallback11);
        }
        // Uses the same mask as the block that computed the visibility, so only a freshly computed
        // value is ever applied, never the initial 0.
        if ((dirtyFlags & 0x6L) != 0) {

            this.imageButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxIsVirtualAssistantEnabledViewVISIBLEViewINVISIBLE);
        }
    }

    /**
     * Called by either callback with its source id. The presenter is read into a local once, so a
     * concurrent setPresenter cannot change it between the null check and the call.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.dalvidex.droidvoicemail.ui.greetings.personal.MyPersonalGreetingManagementFragment.Presenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        presenterJavaLangObjectNull = (presenter) != (null);
        // With no presenter set, clicks on either view do nothing.
        if (presenterJavaLangObjectNull) {


            // Source 1 is the switching layout and source 2 the image button. Both call
            // onUserClickMenuButton with the clicked view, so the presenter can tell them apart
            // only by that view. Any other id is ignored.
            switch(sourceId) {
                case 1: {

                    presenter.onUserClickMenuButton(callbackArg_0);
                    break;
                }
                case 2: {

                    presenter.onUserClickMenuButton(callbackArg_0);
                    break;
                }
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked; returning false means no field change schedules a
        // rebind.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): isVirtualAssistantEnabled
        flag 2 (0x4L): null
        flag 3 (0x8L): androidx.databinding.ViewDataBinding.safeUnbox(isVirtualAssistantEnabled) ? View.VISIBLE : View.INVISIBLE
        flag 4 (0x10L): androidx.databinding.ViewDataBinding.safeUnbox(isVirtualAssistantEnabled) ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
