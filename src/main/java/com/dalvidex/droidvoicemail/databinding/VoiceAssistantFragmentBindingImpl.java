/*
 * Connects the voice assistant screen's views to its variables (view model, presenter, adapter,
 * item decoration, touch helper, text watcher, user-name error) through androidx data binding.
 * Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind. Changes
 * reported by the observed VoiceAssistantSetting set further bits through onFieldChange.
 * executeBindings takes and clears those bits under the lock, then updates only the views whose
 * bits are set. Inverse listeners write edited text and switch states back into the setting, and
 * click callbacks reach _internalCallbackOnClick by source id and go to the presenter or the view
 * model.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvidex.droidvoicemail.R;

/**
 * Implements the click Listener so that each of the four OnClickListener objects built in the
 * constructor calls back into _internalCallbackOnClick with its own source id.
 */
public class VoiceAssistantFragmentBindingImpl extends VoiceAssistantFragmentBinding implements com.dalvidex.droidvoicemail.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that are found by resource id rather than by binding tag, with the slot each one
     * takes in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 9 and 10 come after the tagged views in slots 0 to 8, which is why mapBindings is
        // asked for 11 slots.
        sViewsWithIds.put(R.id.imageView4, 9);
        sViewsWithIds.put(R.id.textView12, 10);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * The root-level views below have no field in the base class, so this class holds them itself;
     * they are read from fixed slots of the bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    @NonNull
    private final com.google.android.material.switchmaterial.SwitchMaterial mboundView5;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView6;
    @NonNull
    private final com.google.android.material.switchmaterial.SwitchMaterial mboundView8;
    // listeners
    private final android.view.View.OnClickListener mCallback15;
    /**
     * The four click listeners get source ids in the constructor: mCallback13 is 1, mCallback14 is
     * 2, mCallback15 is 3 and mCallback16 is 4.
     */
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback14;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener editTextUserNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs whenever the user-name text changes, through the TextWatcher attached in
        // executeBindings. The text is dropped if either the view model or its setting is null at
        // that moment.
        @Override
        public void onChange() {
            // writes the edited text back to viewModel.voiceAssistantSetting.userName
            java.lang.String userName = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextUserName);
            // The field is read once into a local so the null check and the later use see the same
            // object.
            com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantViewModel viewModel = mViewModel;
            if (viewModel != null) {
                com.dalvidex.droidvoicemail.data.VoiceAssistantSetting voiceAssistantSetting = viewModel.getVoiceAssistantSetting();
                if (voiceAssistantSetting != null) {
                    voiceAssistantSetting.set_userName(userName);
                }
            }
        }
    };
    /**
     * Attached to the route-call switch (mboundView5) in executeBindings and runs on each checked
     * change, including changes made by the binding itself.
     */
    private androidx.databinding.InverseBindingListener mboundView5androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the switch state back to viewModel.voiceAssistantSetting.isRouteCallEnabled
            boolean checked = mboundView5.isChecked();
            com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantViewModel viewModel = mViewModel;
            if (viewModel != null) {
                com.dalvidex.droidvoicemail.data.VoiceAssistantSetting voiceAssistantSetting = viewModel.getVoiceAssistantSetting();
                if (voiceAssistantSetting != null) {
                    voiceAssistantSetting.set_isRouteCallEnabled(checked);
                }
            }
        }
    };
    /**
     * Same as the route-call listener, but for the text-message switch (mboundView8) and its
     * isTextMessageEnabled field.
     */
    private androidx.databinding.InverseBindingListener mboundView8androidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // writes the switch state back to viewModel.voiceAssistantSetting.isTextMessageEnabled
            boolean checked = mboundView8.isChecked();
            com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantViewModel viewModel = mViewModel;
            if (viewModel != null) {
                com.dalvidex.droidvoicemail.data.VoiceAssistantSetting voiceAssistantSetting = viewModel.getVoiceAssistantSetting();
                if (voiceAssistantSetting != null) {
                    voiceAssistantSetting.set_isTextMessageEnabled(checked);
                }
            }
        }
    };

    /**
     * mapBindings walks the root view and fills an 11-slot array, using binding tags for slots 0
     * to 8 and sViewsWithIds for slots 9 and 10.
     */
    public VoiceAssistantFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private VoiceAssistantFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves one observed slot, local field 0, which
        // executeBindings fills with the view model's VoiceAssistantSetting.
        super(bindingComponent, root, 1
            , (com.dalvidex.droidvoicemail.widget.MyFloatingButton) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the view tags that mapBindings used to find each bound view.
        this.btnAddNewGreeting.setTag(null);
        this.buttonSwitchGreetingType.setTag(null);
        this.editTextUserName.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (com.google.android.material.switchmaterial.SwitchMaterial) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (androidx.recyclerview.widget.RecyclerView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (com.google.android.material.switchmaterial.SwitchMaterial) bindings[8];
        this.mboundView8.setTag(null);
        this.textField.setTag(null);
        // Links the root view back to this binding object.
        setRootTag(root);
        // listeners
        mCallback15 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 3);
        mCallback13 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 1);
        mCallback16 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 4);
        mCallback14 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 2);
        // Marks the first pass as a full pass, so the listeners are attached and every view gets
        // its value.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x800 alone. Every mask tested in executeBindings contains
     * 0x800, so the next pass runs every block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is still waiting for executeBindings to consume it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the variable matching the numeric id and returns true. Any other id returns false and
     * changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setUserNameError((java.lang.String) variable);
        }
        else if (25 == variableId) {
            setItemTouchHelper((androidx.recyclerview.widget.ItemTouchHelper) variable);
        }
        else if (28 == variableId) {
            setPresenter((com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantFragment.Presenter) variable);
        }
        else if (12 == variableId) {
            setDividerItemDecoration((com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration) variable);
        }
        else if (6 == variableId) {
            setAdapter((com.dalvidex.droidvoicemail.ui.greetings.assistant.CallRouteListAdapter) variable);
        }
        else if (36 == variableId) {
            setViewModel((com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantViewModel) variable);
        }
        else if (14 == variableId) {
            setEditTextNameTextWatcher((android.text.TextWatcher) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 is tested only with 0x800 in the mask 0x802, so a new error reaches textField and no
     * other view.
     */
    public void setUserNameError(@Nullable java.lang.String UserNameError) {
        this.mUserNameError = UserNameError;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    /**
     * Bit 0x4 drives only the touch-helper binding of the RecyclerView (mask 0x804).
     */
    public void setItemTouchHelper(@Nullable androidx.recyclerview.widget.ItemTouchHelper ItemTouchHelper) {
        this.mItemTouchHelper = ItemTouchHelper;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    /**
     * Bit 0x8 is in no mask in executeBindings. The presenter is only read when a click arrives,
     * so a new one takes effect on the next click.
     */
    public void setPresenter(@Nullable com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantFragment.Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    /**
     * Bit 0x10 drives only the divider binding of the RecyclerView (mask 0x810).
     */
    public void setDividerItemDecoration(@Nullable com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration DividerItemDecoration) {
        this.mDividerItemDecoration = DividerItemDecoration;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    /**
     * Bit 0x20 drives only the adapter binding of the RecyclerView (mask 0x820).
     */
    public void setAdapter(@Nullable com.dalvidex.droidvoicemail.ui.greetings.assistant.CallRouteListAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Bit 0x40 is part of masks 0xf41, 0xa41, 0xc41 and 0x941. A new view model therefore makes
     * the next pass read its setting again, re-register it and refresh both switches, the add
     * button and the user name.
     */
    public void setViewModel(@Nullable com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    /**
     * Bit 0x80 drives only the custom text-watcher binding of editTextUserName (mask 0x880).
     */
    public void setEditTextNameTextWatcher(@Nullable android.text.TextWatcher EditTextNameTextWatcher) {
        this.mEditTextNameTextWatcher = EditTextNameTextWatcher;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Called when an observed object reports a change. Only local field 0, the
     * VoiceAssistantSetting, is ever registered, and a true result asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVoiceAssistantSetting((com.dalvidex.droidvoicemail.data.VoiceAssistantSetting) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 means the whole setting changed and sets 0x1, which is in every setting-related
     * mask. The ids 5, 1 and 2 set the single bits for userName (0x100), isRouteCallEnabled
     * (0x200) and isTextMessageEnabled (0x400). Any other id is ignored.
     */
    private boolean onChangeViewModelVoiceAssistantSetting(com.dalvidex.droidvoicemail.data.VoiceAssistantSetting ViewModelVoiceAssistantSetting, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock. Any setter call made during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every variable is copied into a local once, so the whole pass works with one consistent
        // set of values.
        java.lang.String userNameError = mUserNameError;
        androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper = mItemTouchHelper;
        com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantFragment.Presenter presenter = mPresenter;
        com.dalvidex.droidvoicemail.widget.ItemVerticalDecoration dividerItemDecoration = mDividerItemDecoration;
        com.dalvidex.droidvoicemail.ui.greetings.assistant.CallRouteListAdapter adapter = mAdapter;
        com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantViewModel viewModel = mViewModel;
        android.text.TextWatcher editTextNameTextWatcher = mEditTextNameTextWatcher;
        int viewModelVoiceAssistantSettingIsRouteCallEnabledViewGONEViewVISIBLE = 0;
        boolean viewModelVoiceAssistantSettingIsRouteCallEnabled = false;
        java.lang.String viewModelVoiceAssistantSettingUserName = null;
        com.dalvidex.droidvoicemail.data.VoiceAssistantSetting viewModelVoiceAssistantSetting = null;
        boolean viewModelVoiceAssistantSettingIsTextMessageEnabled = false;

        // 0xf41 covers the setting (0x1), viewModel (0x40), the three setting fields (0x100,
        // 0x200, 0x400) and the full pass (0x800). Example: if only isTextMessageEnabled changed,
        // dirtyFlags is 0x400. This block and the 0xc41 block run, the 0xa41 and 0x941 blocks are
        // skipped, and only mboundView8 is updated.
        if ((dirtyFlags & 0xf41L) != 0) {


            if (viewModel != null) {
                // read viewModel.voiceAssistantSetting
                viewModelVoiceAssistantSetting = viewModel.getVoiceAssistantSetting();
            }
            // Observes the current setting as local field 0, so its change reports reach
            // onFieldChange. Passing null drops any earlier registration.
            updateRegistration(0, viewModelVoiceAssistantSetting);


            // 0xa41 means the route-call flag may have changed, through the setting, the view
            // model, its own bit or a full pass.
            if ((dirtyFlags & 0xa41L) != 0) {

                    // With a null setting the flag stays false, so the add button becomes GONE and
                    // the switch is unchecked.
                    if (viewModelVoiceAssistantSetting != null) {
                        // read viewModel.voiceAssistantSetting.isRouteCallEnabled
                        viewModelVoiceAssistantSettingIsRouteCallEnabled = viewModelVoiceAssistantSetting.get_isRouteCallEnabled();
                    }
                if((dirtyFlags & 0xa41L) != 0) {
                    if(viewModelVoiceAssistantSettingIsRouteCallEnabled) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read viewModel.voiceAssistantSetting.isRouteCallEnabled ? View.VISIBLE : View.GONE
                    viewModelVoiceAssistantSettingIsRouteCallEnabledViewGONEViewVISIBLE = ((viewModelVoiceAssistantSettingIsRouteCallEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0xc41 means the text-message flag may have changed. A null setting leaves it false.
            if ((dirtyFlags & 0xc41L) != 0) {

                    if (viewModelVoiceAssistantSetting != null) {
                        // read viewModel.voiceAssistantSetting.isTextMessageEnabled
                        viewModelVoiceAssistantSettingIsTextMessageEnabled = viewModelVoiceAssistantSetting.get_isTextMessageEnabled();
                    }
            }
            // 0x941 means the user name may have changed. A null setting leaves it null for
            // setText.
            if ((dirtyFlags & 0x941L) != 0) {


                    if (viewModelVoiceAssistantSetting != null) {
                        // read viewModel.voiceAssistantSetting.userName
                        viewModelVoiceAssistantSettingUserName = viewModelVoiceAssistantSetting.get_userName();
                    }
            }
        }
        // Only a full pass attaches listeners, so they are set once per invalidateAll and not on
        // every rebind.
        if ((dirtyFlags & 0x800L) != 0) {

            this.btnAddNewGreeting.setOnClickListener(mCallback16);
            this.buttonSwitchGreetingType.setOnClickListener(mCallback14);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextUserName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextUserNameandroidTextAttrChanged);
            this.mboundView1.setOnClickListener(mCallback13);
            // The route-call switch gets both this click callback (source id 3) and the checked
            // listener below, so one tap writes the new state back and then calls syncSettings.
            this.mboundView5.setOnClickListener(mCallback15);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView5, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView5androidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView8, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView8androidCheckedAttrChanged);
        }
        // The add button's visibility and the route-call switch both follow the same flag, so they
        // always change together.
        if ((dirtyFlags & 0xa41L) != 0) {

            this.btnAddNewGreeting.setVisibility(viewModelVoiceAssistantSettingIsRouteCallEnabledViewGONEViewVISIBLE);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView5, viewModelVoiceAssistantSettingIsRouteCallEnabled);
        }
        // Pushes the setting's user name into the edit text. The text watcher attached above then
        // reports the new text back through editTextUserNameandroidTextAttrChanged.
        if ((dirtyFlags & 0x941L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextUserName, viewModelVoiceAssistantSettingUserName);
        }
        // Applies the custom TextWatcher only on a full pass or when it is replaced.
        if ((dirtyFlags & 0x880L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.bindTextWatcher(this.editTextUserName, editTextNameTextWatcher);
        }
        // The three RecyclerView blocks below each rerun only for their own variable's bit or a
        // full pass.
        if ((dirtyFlags & 0x820L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.bindRecyclerViewAdapter(this.mboundView6, adapter);
        }
        if ((dirtyFlags & 0x810L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.bindRecyclerDividerItemDecoration(this.mboundView6, dividerItemDecoration);
        }
        if ((dirtyFlags & 0x804L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.bindRecyclerViewItemTouchHelper(this.mboundView6, itemTouchHelper);
        }
        // The text-message switch follows isTextMessageEnabled under mask 0xc41.
        if ((dirtyFlags & 0xc41L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView8, viewModelVoiceAssistantSettingIsTextMessageEnabled);
        }
        // Applies the user-name error to the TextInputLayout, not the edit text, under mask 0x802.
        if ((dirtyFlags & 0x802L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.bindTextInputEditTextError(this.textField, userNameError);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The source id picks the action: ids 1 and 2 both open the presenter's menu with the
        // clicked view, id 3 syncs settings on the view model, and id 4 asks the presenter to add
        // a call route. Each case drops the click if its target is null.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantFragment.Presenter presenter = mPresenter;



                // The field is read once into a local so the null check and the call use the same
                // presenter.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onUserClickMenuButton(callbackArg_0);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantFragment.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onUserClickMenuButton(callbackArg_0);
                }
                break;
            }
            // The route-call switch click asks the view model to sync settings, after the checked
            // listener has stored the new state.
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.syncSettings();
                }
                break;
            }
            // The add-call-route button click calls the presenter without passing the view.
            case 4: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.dalvidex.droidvoicemail.ui.greetings.assistant.VoiceAssistantFragment.Presenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onUserClickAddCallRouteButton();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.voiceAssistantSetting
        flag 1 (0x2L): userNameError
        flag 2 (0x4L): itemTouchHelper
        flag 3 (0x8L): presenter
        flag 4 (0x10L): dividerItemDecoration
        flag 5 (0x20L): adapter
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): editTextNameTextWatcher
        flag 8 (0x100L): viewModel.voiceAssistantSetting.userName
        flag 9 (0x200L): viewModel.voiceAssistantSetting.isRouteCallEnabled
        flag 10 (0x400L): viewModel.voiceAssistantSetting.isTextMessageEnabled
        flag 11 (0x800L): null
        flag 12 (0x1000L): viewModel.voiceAssistantSetting.isRouteCallEnabled ? View.VISIBLE : View.GONE
        flag 13 (0x2000L): viewModel.voiceAssistantSetting.isRouteCallEnabled ? View.VISIBLE : View.GONE
    flag mapping end*/
}
