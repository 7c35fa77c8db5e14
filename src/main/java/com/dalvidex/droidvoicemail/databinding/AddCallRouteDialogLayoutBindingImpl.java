/*
 * Concrete binding for the add-or-edit call route layout: it maps the views once, keeps one long
 * of dirty bits, and on each binding pass updates only the views whose inputs changed. Each setter
 * stores its value, sets its own bit, notifies listeners and requests a rebind; executeBindings
 * later snapshots and clears the bits and picks which blocks to run. The CallRoute is the single
 * observed object (slot 0), so its change notifications also set bits, and two inverse listeners
 * copy text typed into the name and phone fields back into that CallRoute. Clicks on the three
 * buttons pass through _internalCallbackOnClick to the presenter.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvidex.droidvoicemail.R;

public class AddCallRouteDialogLayoutBindingImpl extends AddCallRouteDialogLayoutBinding implements com.dalvidex.droidvoicemail.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the two views that have an id but no bound expression need this map; mapBindings
        // puts them at slots 8 and 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView14, 8);
        sViewsWithIds.put(R.id.textView23, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Name input: setText fills it from the CallRoute name, and mboundView2androidTextAttrChanged
     * writes typed text back.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    /**
     * Phone input, paired the same way with the CallRoute phone number through
     * mboundView4androidTextAttrChanged.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView4;
    /**
     * Its click reaches onUserClickOnCancelButton through mCallback3.
     */
    @NonNull
    private final android.widget.Button mboundView7;
    // click callbacks
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Each listener carries this binding and a source id: 1 for btnAddNewGreeting, 2 for button, 3
     * for mboundView7. The id selects the case in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    public AddCallRouteDialogLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 10 slots, 0 to 9, and the private constructor casts each slot to its
        // view type. Slot 0 is the root, 1 and 3 are the input layouts, 2 and 4 the edit texts, 5
        // to 7 the three buttons, and 8 and 9 the text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private AddCallRouteDialogLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 1 is the number of observed objects: only the CallRoute, registered at slot 0
        // in setCallRoute.
        super(bindingComponent, root, 1
            , (com.dalvidex.droidvoicemail.widget.MyFloatingButton) bindings[5]
            , (android.widget.Button) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        // Tags are cleared once the views are mapped; setRootTag then records this binding on the
        // root view.
        this.btnAddNewGreeting.setTag(null);
        this.button.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (com.google.android.material.textfield.TextInputEditText) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.Button) bindings[7];
        this.mboundView7.setTag(null);
        this.textInputLayout.setTag(null);
        this.textInputLayout2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 1);
        // Until here mDirtyFlags holds all ones from its initializer; this call narrows it to the
        // full-rebind bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings contains 0x100, so this value makes every
                // block run, including the one-time listener setup. It replaces the bits rather
                // than adding to them.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means a pass is pending. Reading under the lock the setters use makes a
        // bit set on another thread visible here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps variable ids to the typed setters: 18 phone error, 15 phone watcher, 13 name watcher,
     * 28 presenter, 17 name error, 7 call route. Any other id returns false and changes nothing,
     * and a value of the wrong type for a known id fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (18 == variableId) {
            setInputPhoneNumberError((java.lang.String) variable);
        }
        else if (15 == variableId) {
            setEditTextPhoneNumberListener((android.text.TextWatcher) variable);
        }
        else if (13 == variableId) {
            setEditTextNameListener((android.text.TextWatcher) variable);
        }
        else if (28 == variableId) {
            setPresenter((com.dalvidex.droidvoicemail.ui.greetings.assistant.AddCallRouteDialog.Presenter) variable);
        }
        else if (17 == variableId) {
            setInputNameError((java.lang.String) variable);
        }
        else if (7 == variableId) {
            setCallRoute((com.dalvidex.droidvoicemail.data.CallRoute) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit table for mDirtyFlags: 0x1 CallRoute replaced or wholly changed, 0x2 phone error, 0x4
     * phone watcher, 0x8 name watcher, 0x10 presenter, 0x20 name error, 0x40 and 0x80 CallRoute
     * property ids 3 and 4, 0x100 full rebind. Each setter stores its value before marking the
     * bit, so the next pass reads the new value.
     */
    @Override
    public void setInputPhoneNumberError(@Nullable java.lang.String InputPhoneNumberError) {
        this.mInputPhoneNumberError = InputPhoneNumberError;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setEditTextPhoneNumberListener(@Nullable android.text.TextWatcher EditTextPhoneNumberListener) {
        this.mEditTextPhoneNumberListener = EditTextPhoneNumberListener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setEditTextNameListener(@Nullable android.text.TextWatcher EditTextNameListener) {
        this.mEditTextNameListener = EditTextNameListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void setPresenter(@Nullable com.dalvidex.droidvoicemail.ui.greetings.assistant.AddCallRouteDialog.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // No mask in executeBindings tests 0x10, because the click handlers read mPresenter at
            // the moment of the click, so a new presenter needs no view update.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setInputNameError(@Nullable java.lang.String InputNameError) {
        this.mInputNameError = InputNameError;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setCallRoute(@Nullable com.dalvidex.droidvoicemail.data.CallRoute CallRoute) {
        // Moves the slot 0 observation onto the new CallRoute, so its property changes reach
        // onFieldChange; this happens before the field is stored.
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
        // Slot 0 is the only observed object; a notification from any other slot returns false and
        // requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeCallRoute((com.dalvidex.droidvoicemail.data.CallRoute) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCallRoute(com.dalvidex.droidvoicemail.data.CallRoute CallRoute, int fieldId) {
        // A whole-object change (BR._all) sets 0x1, which rereads name, phone and id. Property id
        // 3 sets 0x40, tested only by the name read, and id 4 sets 0x80, tested only by the phone
        // read; any other id is ignored. For example, a change to id 3 refreshes the name field
        // but leaves the button label as it was.
        if (fieldId == com.dalvidex.droidvoicemail.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits under the lock means a setter that runs during this pass
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String inputPhoneNumberError = mInputPhoneNumberError;
        android.text.TextWatcher editTextPhoneNumberListener = mEditTextPhoneNumberListener;
        android.text.TextWatcher editTextNameListener = mEditTextNameListener;
        com.dalvidex.droidvoicemail.ui.greetings.assistant.AddCallRouteDialog.Presenter presenter = mPresenter;
        java.lang.String inputNameError = mInputNameError;
        com.dalvidex.droidvoicemail.data.CallRoute callRoute = mCallRoute;
        java.lang.String callRouteName = null;
        java.lang.String callRoutePhoneNumner = null;
        java.lang.String stringValueOfOptionButton = null;

        // 0x1c1 joins every bit that needs a CallRoute read: 0x1, 0x40, 0x80 and the full-rebind
        // 0x100. A null CallRoute yields a null name, phone and id.
        if ((dirtyFlags & 0x1c1L) != 0) {



                if ((dirtyFlags & 0x141L) != 0) {
                    // read callRoute._name
                    callRouteName = (callRoute != null) ? callRoute.get_name() : null;
                }
                if ((dirtyFlags & 0x181L) != 0) {
                    // read callRoute._phoneNumner
                    callRoutePhoneNumner = (callRoute != null) ? callRoute.get_phoneNumner() : null;
                }
            // Example: get_id() returning null gives label_add_button on button, and any non-null
            // id such as 7L gives label_edit_button. A null CallRoute also has a null id, so it
            // shows the add label.
            if ((dirtyFlags & 0x101L) != 0) {

                    // read (callRoute._id == null)
                    boolean callRouteIdNull = false;
                    // read callRoute._id
                    java.lang.Long callRouteId = null;


                    // read callRoute._id
                    callRouteId = (callRoute != null) ? callRoute.get_id() : null;
                    // read (callRoute._id == null)
                    callRouteIdNull = (callRouteId) == (null);
                if((dirtyFlags & 0x101L) != 0) {
                    if(callRouteIdNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // read callRouteIdNull ? @string/label_add_button : @string/label_edit_button
                    stringValueOfOptionButton = ((callRouteIdNull) ? (button.getResources().getString(R.string.label_add_button)) : (button.getResources().getString(R.string.label_edit_button)));
            }
        }
        // Runs only on a full rebind, so the three click callbacks and both inverse text listeners
        // are installed once rather than on every pass.
        if ((dirtyFlags & 0x100L) != 0) {

            this.btnAddNewGreeting.setOnClickListener(mCallback1);
            this.button.setOnClickListener(mCallback2);
            // The three per-phase callbacks are null and only the InverseBindingListener is
            // passed, so each edit of the name field calls mboundView2androidTextAttrChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView4, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView4androidTextAttrChanged);
            this.mboundView7.setOnClickListener(mCallback3);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            // Guarded by 0x101, so on a pass started by 0x40 or 0x80 alone,
            // stringValueOfOptionButton stays null and this block is skipped, and the label is not
            // cleared.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.button, stringValueOfOptionButton);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // Writes the model name into the field, while that field's inverse listener writes
            // typed text back, so field and CallRoute follow each other in both directions.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, callRouteName);
        }
        if ((dirtyFlags & 0x108L) != 0) {

            // Hands the current name watcher, possibly null, to bindTextWatcher whenever 0x8 or
            // 0x100 is set.
            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.bindTextWatcher(this.mboundView2, editTextNameListener);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, callRoutePhoneNumner);
        }
        if ((dirtyFlags & 0x104L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.bindTextWatcher(this.mboundView4, editTextPhoneNumberListener);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            // The name layout's error is refreshed on 0x20, and the phone layout below on 0x2.
            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.bindTextInputEditTextError(this.textInputLayout, inputNameError);
        }
        if ((dirtyFlags & 0x102L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.bindTextInputEditTextError(this.textInputLayout2, inputPhoneNumberError);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The presenter is read at click time, and a null presenter makes any click do nothing.
        switch(sourceId) {
            case 1: {
                // presenter
                com.dalvidex.droidvoicemail.ui.greetings.assistant.AddCallRouteDialog.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onUserClickOnAddFromExistingContactButton();
                }
                break;
            }
            case 2: {
                // presenter
                com.dalvidex.droidvoicemail.ui.greetings.assistant.AddCallRouteDialog.Presenter presenter = mPresenter;
                // callRoute
                com.dalvidex.droidvoicemail.data.CallRoute callRoute = mCallRoute;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    // Passes the bound CallRoute as it stands, including any text the inverse
                    // listeners have already copied into it; it is null if no route was set.
                    presenter.onUserClickOnAddButton(callRoute);
                }
                break;
            }
            case 3: {
                // presenter
                com.dalvidex.droidvoicemail.ui.greetings.assistant.AddCallRouteDialog.Presenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onUserClickOnCancelButton();
                }
                break;
            }
        }
    }
    /**
     * Inverse listener for the name field: it reads the current text and stores it with set_name
     * on the bound CallRoute. With no CallRoute set, the edit is not stored.
     */
    private androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of callRoute._name.get()
            //         is callRoute._name.set((java.lang.String) callRouteNameInJavaLangObjectNull)
            // Inverse of TextViewBindingAdapter.getTextString(mboundView2)
            //         is TextViewBindingAdapter.setText(mboundView2, (java.lang.String) callback.onChange())
            java.lang.String callRouteNameInJavaLangObjectNull = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            // callRoute
            com.dalvidex.droidvoicemail.data.CallRoute callRoute = mCallRoute;
            // callRoute != null
            boolean callRouteJavaLangObjectNull = false;



            callRouteJavaLangObjectNull = (callRoute) != (null);
            if (callRouteJavaLangObjectNull) {




                callRoute.set_name(((java.lang.String) (callRouteNameInJavaLangObjectNull)));
            }
        }
    };
    /**
     * Works like the name listener but copies the phone field's text through set_phoneNumner.
     */
    private androidx.databinding.InverseBindingListener mboundView4androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of callRoute._phoneNumner.get()
            //         is callRoute._phoneNumner.set((java.lang.String) callRoutePhoneNumnerInJavaLangObjectNull)
            // Inverse of TextViewBindingAdapter.getTextString(mboundView4)
            //         is TextViewBindingAdapter.setText(mboundView4, (java.lang.String) callback.onChange())
            java.lang.String callRoutePhoneNumnerInJavaLangObjectNull = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView4);
            // callRoute
            com.dalvidex.droidvoicemail.data.CallRoute callRoute = mCallRoute;
            // callRoute != null
            boolean callRouteJavaLangObjectNull = false;



            callRouteJavaLangObjectNull = (callRoute) != (null);
            if (callRouteJavaLangObjectNull) {




                callRoute.set_phoneNumner(((java.lang.String) (callRoutePhoneNumnerInJavaLangObjectNull)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
