/*
 * Concrete binding for a call route row: it shows the route's name and phone number and turns a
 * click anywhere on the row into a presenter call with that route. Each setter stores a value,
 * sets a dirty bit and requests a rebind; executeBindings takes and clears the bits and updates
 * only what they cover. The CallRoute is observed at slot 0, but only a whole-object change
 * notification marks it dirty.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvidex.droidvoicemail.R;

public class CallRouteItemLayoutBindingImpl extends CallRouteItemLayoutBinding implements com.dalvidex.droidvoicemail.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // imageView5 has an id but no binding, so it gets fixed slot 3 of the four-slot array.
        sViewsWithIds.put(R.id.imageView5, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // click callback
    private final android.view.View.OnClickListener mCallback7;

    public CallRouteItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills slots 0 to 3: 0 the RelativeLayout root, 1 the name text, 2 the number
        // text, 3 the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CallRouteItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed object, the CallRoute registered in setCallRoute.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCallRouteName.setTag(null);
        this.tvCallRouteNumber.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 CallRoute, 0x2 presenter, 0x4 full rebind. 0x4 is part of both masks
                // in executeBindings, so it refreshes the texts and installs the row click
                // listener.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 28 sets the presenter and 7 the CallRoute; any other id returns false. A value of the
        // wrong type for a known id fails the cast.
        if (28 == variableId) {
            setPresenter((com.dalvidex.droidvoicemail.ui.greetings.assistant.CallRouteListAdapter.Presenter) variable);
        }
        else if (7 == variableId) {
            setCallRoute((com.dalvidex.droidvoicemail.data.CallRoute) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.dalvidex.droidvoicemail.ui.greetings.assistant.CallRouteListAdapter.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // executeBindings never tests 0x2; the click handler reads mPresenter when the click
            // happens.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setCallRoute(@Nullable com.dalvidex.droidvoicemail.data.CallRoute CallRoute) {
        updateRegistration(0, CallRoute);
        this.mCallRoute = CallRoute;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCallRoute((com.dalvidex.droidvoicemail.data.CallRoute) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCallRoute(com.dalvidex.droidvoicemail.data.CallRoute CallRoute, int fieldId) {
        // Only BR._all is handled. A notification for a single property returns false and sets no
        // bit, so the row text keeps its old value until the CallRoute is replaced or a
        // whole-object change is sent.
        if (fieldId == com.dalvidex.droidvoicemail.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are taken and cleared under the lock, so a setter running during the pass marks
            // work for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dalvidex.droidvoicemail.ui.greetings.assistant.CallRouteListAdapter.Presenter presenter = mPresenter;
        com.dalvidex.droidvoicemail.data.CallRoute callRoute = mCallRoute;
        java.lang.String callRouteName = null;
        java.lang.String callRoutePhoneNumber = null;

        if ((dirtyFlags & 0x5L) != 0) {


                // A null CallRoute leaves both strings null, and they are passed to setText as
                // they are.
                if (callRoute != null) {
                    // read callRoute.name
                    callRouteName = callRoute.getName();
                    // read callRoute.phoneNumber
                    callRoutePhoneNumber = callRoute.getPhoneNumber();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Installed only on a full rebind; the whole row is the click target.
            this.mboundView0.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCallRouteName, callRouteName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCallRouteNumber, callRoutePhoneNumber);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // presenter
        com.dalvidex.droidvoicemail.ui.greetings.assistant.CallRouteListAdapter.Presenter presenter = mPresenter;
        // callRoute
        com.dalvidex.droidvoicemail.data.CallRoute callRoute = mCallRoute;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // Example: with presenter P and route R bound, a row click calls
        // P.onUserClickOnCallRouteItemView(R). With no presenter the click is ignored, and a null
        // route is passed on as null.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {




            presenter.onUserClickOnCallRouteItemView(callRoute);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
