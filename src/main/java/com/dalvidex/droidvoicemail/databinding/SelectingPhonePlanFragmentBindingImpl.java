/*
 * Keeps a phone-plan selection screen in step with its SelectingPhonePlanViewModel, and passes the
 * screen's clicks back to that model. Each observed LiveData has a slot number n and a dirty bit
 * 1<<n. Bit 0x400 marks a new view model and bit 0x800 means rebind everything. A change handler
 * sets a bit under the lock on this object and requests a rebind. executeBindings then takes the
 * bits, re-reads and re-observes only the inputs they name, and pushes the values into the views.
 * Four click listeners carry source ids 1–4 into _internalCallbackOnClick, which reads mViewModel
 * when the click happens.
 */
package com.dalvidex.droidvoicemail.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvidex.droidvoicemail.R;

/**
 * Implements the generated OnClickListener.Listener so that every click listener built here calls
 * back into this binding with its own source id.
 */
public class SelectingPhonePlanFragmentBindingImpl extends SelectingPhonePlanFragmentBinding implements com.dalvidex.droidvoicemail.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no binding expression get the fixed slots 9–14 in the array that
        // mapBindings fills. Slots 0–8 hold the views that carry expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.phoneNumberLabel, 9);
        sViewsWithIds.put(R.id.progress_loader, 10);
        sViewsWithIds.put(R.id.content_layout, 11);
        sViewsWithIds.put(R.id.textView33, 12);
        sViewsWithIds.put(R.id.textView28, 13);
        sViewsWithIds.put(R.id.ddl_carrier_selection, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.AutoCompleteTextView mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback20;
    private final android.view.View.OnClickListener mCallback18;

    public SelectingPhonePlanFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 15 is the size of the bindings array, one entry for each slot 0–14 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SelectingPhonePlanFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the count of observed LiveData slots, matching cases 0–9 in onFieldChange.
        // Each array entry is cast to the view type the superclass constructor expects at that
        // position.
        super(bindingComponent, root, 10
            , (android.widget.Button) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.ScrollView) bindings[11]
            , (com.google.android.material.textfield.TextInputLayout) bindings[14]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.ProgressBar) bindings[10]
            , (com.dalvidex.droidvoicemail.widget.MyRadioButton) bindings[7]
            , (com.dalvidex.droidvoicemail.widget.MyRadioButton) bindings[5]
            , (com.dalvidex.droidvoicemail.widget.MyRadioButton) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the view tags that mapBindings used to find the bound views, so the tags play no
        // further part once the views are mapped.
        this.buttonSubmit.setTag(null);
        this.cardView.setTag(null);
        this.imageView15.setTag(null);
        // The root FrameLayout and the AutoCompleteTextView at slot 3 are kept only in this class,
        // because the superclass takes no parameter for them.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.AutoCompleteTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.rdBusinessSelection.setTag(null);
        this.rdContractSelection.setTag(null);
        this.rdPrepaidSelection.setTag(null);
        this.textView35.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 3);
        mCallback17 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 1);
        mCallback20 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 4);
        mCallback18 = new com.dalvidex.droidvoicemail.generated.callback.OnClickListener(this, 2);
        // Schedules the first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x800 alone. Every read and write mask in
                // executeBindings contains 0x800, so this single bit makes every block run. It is
                // also the only bit that attaches the click listeners.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no child bindings, so any nonzero dirty bit is the only thing that means
            // work is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The id 36 is the one setViewModel reports through notifyPropertyChanged. Any other id
        // leaves the binding unchanged and returns false, so the caller can tell the variable was
        // not taken.
        if (36 == variableId) {
            setViewModel((com.dalvidex.droidvoicemail.ui.onBoarding.SelectingPhonePlanViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.dalvidex.droidvoicemail.ui.onBoarding.SelectingPhonePlanViewModel ViewModel) {
        // The field is stored before the bit is set, so the pass that follows reads the new model.
        // Every mask includes 0x400, so all LiveData are re-read and re-registered against the new
        // model. Click listeners are not reattached, since the callbacks read mViewModel at click
        // time.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings, and
        // each slot sets bit 1<<slot. For example, slot 5 (countryIconImgSrcName) sets 0x20.
        // Returning true asks the framework to rebind. An unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProviderList((androidx.lifecycle.LiveData<java.util.List<java.lang.String>>) object, fieldId);
            case 1 :
                return onChangeViewModelPhoneNumber((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelIsBusinessPlanOptionVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsSelectedContract((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelIsPlanTypeOptionVisible((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelCountryIconImgSrcName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelIsEnabledSubmitButton((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelIsSelectedBusiness((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeViewModelSelectedProvider((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelIsSelectedPrepaid((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelProviderList(androidx.lifecycle.LiveData<java.util.List<java.lang.String>> ViewModelProviderList, int fieldId) {
        // Only fieldId 0, the whole-value change id, marks the bit. Any other id reports no
        // change. The same shape repeats for each of the ten handlers below, each with its own
        // bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPhoneNumber(androidx.lifecycle.LiveData<java.lang.String> ViewModelPhoneNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBusinessPlanOptionVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsBusinessPlanOptionVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSelectedContract(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsSelectedContract, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsPlanTypeOptionVisible(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsPlanTypeOptionVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCountryIconImgSrcName(androidx.lifecycle.LiveData<java.lang.String> ViewModelCountryIconImgSrcName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsEnabledSubmitButton(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsEnabledSubmitButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSelectedBusiness(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsSelectedBusiness, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSelectedProvider(androidx.lifecycle.LiveData<java.lang.String> ViewModelSelectedProvider, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSelectedPrepaid(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsSelectedPrepaid, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared in one locked step. A change that arrives while views
        // are being updated then sets a fresh bit and triggers another pass instead of being wiped
        // out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<java.lang.String> viewModelProviderList = null;
        // mViewModel is read once into a local, so one pass never mixes values from two models if
        // setViewModel runs at the same time.
        com.dalvidex.droidvoicemail.ui.onBoarding.SelectingPhonePlanViewModel viewModel = mViewModel;
        int viewModelIsPlanTypeOptionVisibleViewVISIBLEViewINVISIBLE = 0;
        java.lang.String viewModelPhoneNumber = null;
        androidx.lifecycle.LiveData<java.util.List<java.lang.String>> viewModelProviderList1 = null;
        int viewModelIsBusinessPlanOptionVisibleViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelCountryIconImgSrcName = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelSelectedProvider = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsBusinessPlanOptionVisible = null;
        boolean viewModelIsEnabledSubmitButtonGet = false;
        java.lang.String viewModelSelectedProviderGet = null;
        android.widget.AdapterView.OnItemClickListener viewModelGetOnSelectServiceProviderListener = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsSelectedContract = null;
        boolean viewModelIsSelectedBusinessGet = false;
        boolean viewModelIsSelectedContractGet = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsSelectedPrepaid = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsPlanTypeOptionVisible = null;
        java.lang.String viewModelCountryIconImgSrcNameGet = null;
        boolean viewModelIsSelectedPrepaidGet = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsSelectedBusiness = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsEnabledSubmitButton = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPhoneNumber1 = null;

        // 0xfff covers the twelve input bits 0x1–0x800. Bits 0x1000 and above are only ever set on
        // the local copy during this pass.
        if ((dirtyFlags & 0xfffL) != 0) {


            // 0xc01 is the providerList bit 0x1 plus the model bit 0x400 plus the invalidate bit
            // 0x800. For example, a providerList change sets only 0x1, so this block and the
            // setItemList call run while the other views are left alone.
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.providerList
                        viewModelProviderList1 = viewModel.getProviderList();
                    }
                    // Points observer slot 0 at the current LiveData. When the model is null the
                    // slot gets null, and the old list no longer feeds this binding.
                    updateLiveDataRegistration(0, viewModelProviderList1);


                    if (viewModelProviderList1 != null) {
                        // read viewModel.providerList.getValue()
                        viewModelProviderList = viewModelProviderList1.getValue();
                    }
            }
            // If the model or the LiveData is missing, viewModelPhoneNumber stays null and that
            // null is what setText later receives.
            if ((dirtyFlags & 0xc02L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneNumber
                        viewModelPhoneNumber1 = viewModel.getPhoneNumber();
                    }
                    updateLiveDataRegistration(1, viewModelPhoneNumber1);


                    if (viewModelPhoneNumber1 != null) {
                        // read viewModel.phoneNumber.getValue()
                        viewModelPhoneNumber = viewModelPhoneNumber1.getValue();
                    }
            }
            // The item-click listener is a plain value, not LiveData, so it is re-read only when
            // the model is replaced or everything is invalidated (mask 0xc00).
            if ((dirtyFlags & 0xc00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onSelectServiceProviderListener
                        viewModelGetOnSelectServiceProviderListener = viewModel.getOnSelectServiceProviderListener();
                    }
            }
            if ((dirtyFlags & 0xc04L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isBusinessPlanOptionVisible
                        viewModelIsBusinessPlanOptionVisible = viewModel.isBusinessPlanOptionVisible();
                    }
                    updateLiveDataRegistration(2, viewModelIsBusinessPlanOptionVisible);


                    // safeUnbox turns a null Boolean into false. A missing model or an unset
                    // LiveData therefore hides the business option with GONE, which removes it
                    // from the layout.
                    boolean viewModelIsBusinessPlanOptionVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsBusinessPlanOptionVisible != null ? viewModelIsBusinessPlanOptionVisible.getValue() : null);
                if((dirtyFlags & 0xc04L) != 0) {
                    if(viewModelIsBusinessPlanOptionVisibleGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }


                    // read viewModel.isBusinessPlanOptionVisible.getValue() ? View.VISIBLE : View.GONE
                    viewModelIsBusinessPlanOptionVisibleViewVISIBLEViewGONE = ((viewModelIsBusinessPlanOptionVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // isSelectedContract is unboxed straight away, so a null value leaves the contract
            // radio unchecked.
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSelectedContract
                        viewModelIsSelectedContract = viewModel.isSelectedContract();
                    }
                    updateLiveDataRegistration(3, viewModelIsSelectedContract);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSelectedContract.getValue())
                    viewModelIsSelectedContractGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSelectedContract != null ? viewModelIsSelectedContract.getValue() : null);
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isPlanTypeOptionVisible
                        viewModelIsPlanTypeOptionVisible = viewModel.isPlanTypeOptionVisible();
                    }
                    updateLiveDataRegistration(4, viewModelIsPlanTypeOptionVisible);


                    // As with the business option, null counts as false. Here the hidden state is
                    // INVISIBLE, so the card keeps its space in the layout instead of collapsing.
                    boolean viewModelIsPlanTypeOptionVisibleGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsPlanTypeOptionVisible != null ? viewModelIsPlanTypeOptionVisible.getValue() : null);
                if((dirtyFlags & 0xc10L) != 0) {
                    if(viewModelIsPlanTypeOptionVisibleGet) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    // read viewModel.isPlanTypeOptionVisible.getValue() ? View.VISIBLE : View.INVISIBLE
                    viewModelIsPlanTypeOptionVisibleViewVISIBLEViewINVISIBLE = ((viewModelIsPlanTypeOptionVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            // The string read here is handed to setImageViewResource unchanged, including null
            // when the model or the value is missing.
            if ((dirtyFlags & 0xc20L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.countryIconImgSrcName
                        viewModelCountryIconImgSrcName = viewModel.getCountryIconImgSrcName();
                    }
                    updateLiveDataRegistration(5, viewModelCountryIconImgSrcName);


                    if (viewModelCountryIconImgSrcName != null) {
                        // read viewModel.countryIconImgSrcName.getValue()
                        viewModelCountryIconImgSrcNameGet = viewModelCountryIconImgSrcName.getValue();
                    }
            }
            // The submit button is disabled whenever the value is false or null.
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isEnabledSubmitButton
                        viewModelIsEnabledSubmitButton = viewModel.isEnabledSubmitButton();
                    }
                    updateLiveDataRegistration(6, viewModelIsEnabledSubmitButton);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isEnabledSubmitButton.getValue())
                    viewModelIsEnabledSubmitButtonGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsEnabledSubmitButton != null ? viewModelIsEnabledSubmitButton.getValue() : null);
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSelectedBusiness
                        viewModelIsSelectedBusiness = viewModel.isSelectedBusiness();
                    }
                    updateLiveDataRegistration(7, viewModelIsSelectedBusiness);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSelectedBusiness.getValue())
                    viewModelIsSelectedBusinessGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSelectedBusiness != null ? viewModelIsSelectedBusiness.getValue() : null);
            }
            // 0xd00 is the selectedProvider bit 0x100 with 0x400 and 0x800.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedProvider
                        viewModelSelectedProvider = viewModel.getSelectedProvider();
                    }
                    updateLiveDataRegistration(8, viewModelSelectedProvider);


                    if (viewModelSelectedProvider != null) {
                        // read viewModel.selectedProvider.getValue()
                        viewModelSelectedProviderGet = viewModelSelectedProvider.getValue();
                    }
            }
            // 0xe00 is the isSelectedPrepaid bit 0x200 with 0x400 and 0x800.
            if ((dirtyFlags & 0xe00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSelectedPrepaid
                        viewModelIsSelectedPrepaid = viewModel.isSelectedPrepaid();
                    }
                    updateLiveDataRegistration(9, viewModelIsSelectedPrepaid);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSelectedPrepaid.getValue())
                    viewModelIsSelectedPrepaidGet = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsSelectedPrepaid != null ? viewModelIsSelectedPrepaid.getValue() : null);
            }
        }
        // The view writes start only after every read is done. Each write is gated by the same
        // mask as its read, so a view is touched only when its own input or the model changed.
        if ((dirtyFlags & 0xc40L) != 0) {

            this.buttonSubmit.setEnabled(viewModelIsEnabledSubmitButtonGet);
        }
        // Listeners are attached only on a full invalidation (bit 0x800). They stay valid across
        // model changes because they look up mViewModel when clicked.
        if ((dirtyFlags & 0x800L) != 0) {

            this.buttonSubmit.setOnClickListener(mCallback20);
            this.rdBusinessSelection.setOnClickListener(mCallback19);
            this.rdContractSelection.setOnClickListener(mCallback17);
            this.rdPrepaidSelection.setOnClickListener(mCallback18);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            this.cardView.setVisibility(viewModelIsPlanTypeOptionVisibleViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.setImageViewResource(this.imageView15, viewModelCountryIconImgSrcNameGet);
        }
        // Within one pass the item list is pushed before the click listener and the selected
        // provider, so all three adapters act on the same AutoCompleteTextView in that order.
        if ((dirtyFlags & 0xc01L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.setItemList(this.mboundView3, viewModelProviderList);
        }
        if ((dirtyFlags & 0xc00L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.setOnItemClickListener(this.mboundView3, viewModelGetOnSelectServiceProviderListener);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.setSelectedProvider(this.mboundView3, viewModelSelectedProviderGet);
        }
        if ((dirtyFlags & 0xc04L) != 0) {

            this.rdBusinessSelection.setVisibility(viewModelIsBusinessPlanOptionVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.setChecked(this.rdBusinessSelection, viewModelIsSelectedBusinessGet);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.setChecked(this.rdContractSelection, viewModelIsSelectedContractGet);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            com.dalvidex.droidvoicemail.utils.CustomViewBindingKt.setChecked(this.rdPrepaidSelection, viewModelIsSelectedPrepaidGet);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current text, so a repeat value does not reset the cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView35, viewModelPhoneNumber);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // sourceId comes from the listener built in the constructor: 1 is the contract radio, 2
        // the prepaid radio, 3 the business radio and 4 the submit button. An id outside 1–4 does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.dalvidex.droidvoicemail.ui.onBoarding.SelectingPhonePlanViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // A click that lands before a model is set, or after it is cleared, is ignored
                // instead of throwing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onUserSelectPostPaidPlan();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.dalvidex.droidvoicemail.ui.onBoarding.SelectingPhonePlanViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onUserSelectPrePaidPlan();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.dalvidex.droidvoicemail.ui.onBoarding.SelectingPhonePlanViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onUserSelectBusinessPlan();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.dalvidex.droidvoicemail.ui.onBoarding.SelectingPhonePlanViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onUserClickOnContinueButton();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
