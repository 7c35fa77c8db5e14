/*
 * Holds the state of the phone-plan selection screen: the chosen provider, the provider list, the
 * formatted number, the plan-type choice and which plan options are visible. Each value is kept in
 * a private mutable field and exposed as read-only LiveData. setPreviousSelectedProvider picks a
 * starting provider from an earlier choice, a lone "other" entry or the current network operator.
 * Both that method and the list click listener go through setProvider, which looks up the
 * provider's diversion configuration to decide which plan options show.
 * onUserClickOnContinueButton repeats that lookup and posts a CheckingResult for the screen to
 * observe.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding

import android.widget.AdapterView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.data.SupportedNetworkInfo
import com.dalvidex.droidvoicemail.utils.Utils

class SelectingPhonePlanViewModel : ViewModel() {

    /**
     * Lazy, so the application instance is only fetched when a string resource is first needed.
     */
    private val mContext by lazy { WorldVoiceMail.appInstance() }

    private val _selectedProvider = MutableLiveData<String>()
    private val _phoneNumber = MutableLiveData<String>()
    private val _onUserClickContinue = MutableLiveData<CheckingResult>()

    private val _isPlanTypeOptionVisible = MutableLiveData<Boolean>()

    private val _isBusinessPlanOptionVisible = MutableLiveData<Boolean>()

    private val _isEnabledSubmitButton = MutableLiveData<Boolean>()
    /**
     * Set to false when a provider is picked from the list or forced to "other"; this class never
     * reads it.
     */
    var enableUserConfirmation: Boolean = true
    /**
     * Plain field kept alongside _selectedProvider. setPreviousSelectedProvider checks it first,
     * so a choice made earlier is restored before any automatic selection.
     */
    var mSelectedProvider: String? = null
    /**
     * Written by setProvider; it is null when the provider has no configuration name.
     */
    var mSelectedProviderConfigurationName: String? = null
    private val _countryIconImgSrcName = MutableLiveData<String>()
    val selectedProvider: LiveData<String> = _selectedProvider
    private val _providerList = MutableLiveData<List<String>>()
    private val _isSelectedContract = MutableLiveData<Boolean>()
    private val _isSelectedPrepaid = MutableLiveData<Boolean>()
    private val _isSelectedBusiness = MutableLiveData<Boolean>()


    val phoneNumber: LiveData<String> = _phoneNumber
    val onUserClickContinue: LiveData<CheckingResult> = _onUserClickContinue
    val isPlanTypeOptionVisible: LiveData<Boolean> = _isPlanTypeOptionVisible
    val isBusinessPlanOptionVisible: LiveData<Boolean> = _isBusinessPlanOptionVisible
    val isEnabledSubmitButton: LiveData<Boolean> = _isEnabledSubmitButton
    val countryIconImgSrcName: LiveData<String> = _countryIconImgSrcName
    val providerList: LiveData<List<String>> = _providerList
    val isSelectedContract: LiveData<Boolean> = _isSelectedContract
    val isSelectedPrepaid: LiveData<Boolean> = _isSelectedPrepaid
    val isSelectedBusiness: LiveData<Boolean> = _isSelectedBusiness




    /**
     * Contract is the default plan. The three onUserSelect functions keep exactly one of the three
     * flags true.
     */
    init {
        _isSelectedContract.value = true
        _isSelectedPrepaid.value = false
        _isSelectedBusiness.value = false

    }

    /**
     * Priority order: an earlier choice, then a list holding only "other", then a match against
     * the device's network operator. If none applies, nothing is selected and the submit button
     * keeps its current state.
     */
    fun setPreviousSelectedProvider(listOfSupportedServiceProvider: List<String>) {
        if (!mSelectedProvider.isNullOrBlank()) {
            _selectedProvider.value = mSelectedProvider
            _isEnabledSubmitButton.value = true
            return
        }

        val otherLabel = mContext.getString(R.string.label_other)
        // A list of just ["Other"] selects it without an operator lookup. ["X", "Other"] has size
        // 2 and falls through to the operator match.
        if (listOfSupportedServiceProvider.size < 2 &&
            listOfSupportedServiceProvider.contains(otherLabel)) {
            _selectedProvider.value = otherLabel
            mSelectedProvider = otherLabel
            _isEnabledSubmitButton.value = true
            enableUserConfirmation = false
            return
        }
        // When the advanced diversion wizard is off, a fixed operator code is used instead of the
        // device's. A null code skips automatic selection.
        val networkOperator: String? = if (WorldVoiceMail.appInstance().isEnableAdvancedDiversionWizard)Utils.getNetworkOperatorCode() else "50502"
        networkOperator?.let {
            val networkOperatorSLotOne: String =
                Utils.lookupNetworkOperatorName(networkOperator)
            val supportedNetworkInfo: SupportedNetworkInfo? =
                Utils.lookupSupportedNetworkInfoBasedOnOperator(networkOperatorSLotOne)

            // Compares the operator's primary network with each list entry by exact string
            // equality. The first match wins.
            for (i in 0 .. listOfSupportedServiceProvider.size - 1) {
                if (supportedNetworkInfo?.primaryNetwork == listOfSupportedServiceProvider[i]) {
                    _selectedProvider.value = supportedNetworkInfo.primaryNetwork
                    mSelectedProvider = supportedNetworkInfo.primaryNetwork
                    setProvider(mSelectedProvider)
                    _isEnabledSubmitButton.value = true
                    break
                }
            }
        }

    }

    // Function to handle selection of service provider
    val onSelectServiceProviderListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            mSelectedProvider = providerList.value?.get(position)
            setProvider(mSelectedProvider)
            _isEnabledSubmitButton.value = true
            enableUserConfirmation = false
    }

    fun resetContinueButton() {
        // onUserClickOnContinueButton never posts this value, so it marks the idle state between
        // clicks.
        _onUserClickContinue.value = CheckingResult.NOT_AVAILABLE
    }

    fun setPhoneNumber(inputNumber: String, mPhoneNumberUtil: PhoneNumberUtil) {
        // With an empty default region the input must start with + and a country code; otherwise
        // libphonenumber's parse throws instead of returning null.
        val number: Phonenumber.PhoneNumber? = mPhoneNumberUtil.parse(inputNumber, "")
        number?.let {
            // INTERNATIONAL format gives strings such as "+1 650-253-0000".
            val formattedNumber = mPhoneNumberUtil.format(
                number,
                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
            )
            _phoneNumber.value = formattedNumber
        }

    }

    fun setCountryIconImgSrcName(imgSrcName: String) {
        _countryIconImgSrcName.value = imgSrcName
    }

    /**
     * Changes the caller's list in place. "other" is added once, at the end, unless it is already
     * present.
     */
    fun setProviderList(itemList: MutableList<String>) {
        val otherLabel = mContext.getString(R.string.label_other)
        if (!itemList.contains(otherLabel)) {
            itemList.add(otherLabel)
        }
        _providerList.value = itemList
    }

    enum class CheckingResult {
        OK, PREPAID_NOT_AVAILABLE, POSTPAID_NOT_AVAILABLE, NOT_AVAILABLE
    }

    fun onUserSelectPostPaidPlan() {
        _isSelectedContract.value = true
        _isSelectedPrepaid.value = false
        _isSelectedBusiness.value = false
    }

    fun onUserSelectPrePaidPlan() {
        _isSelectedContract.value = false
        _isSelectedPrepaid.value = true
        _isSelectedBusiness.value = false
    }

    fun onUserSelectBusinessPlan() {
        _isSelectedContract.value = false
        _isSelectedPrepaid.value = false
        _isSelectedBusiness.value = true
    }

    private fun setProvider(provider: String?) {
        provider?.let {
            mSelectedProviderConfigurationName = Utils.lookupConfigurationName(provider)
            mSelectedProviderConfigurationName?.let {
                val diversionConfig:DiversionCodeEntity? =
                    Utils.lookupDiversionActivationInfo(mSelectedProviderConfigurationName!!)
                // Visibility is the inverse of availability: the plan-type option shows only when
                // prepaid is not marked "yes". If the diversion lookup returns null, both
                // comparisons are false, so both options show.
                val isActivePrepaid: Boolean = diversionConfig?.settings?.prepaidAvailability == mContext.getString(R.string.pref_prepaid_availability_yes_value)
                _isPlanTypeOptionVisible.value = !isActivePrepaid

                val isActivePostpaid: Boolean = diversionConfig?.settings?.postpaidAvailability == mContext.getString(R.string.pref_postpaid_availability_yes_value)
                _isBusinessPlanOptionVisible.value = !isActivePostpaid
            }
                // With no configuration name, only the plan-type option is hidden; the business
                // option keeps its previous visibility.
                if (mSelectedProviderConfigurationName == null) {
                    _isPlanTypeOptionVisible.value = false
                }

        }


    }

    fun onUserClickOnContinueButton() {
        // Both default to true, so no provider, or a provider without a configuration name, passes
        // both checks and posts OK.
        var isActivePrepaid = true
        var isActivePostpaid = true
        mSelectedProvider?.let {
            val selectedProviderConfigurationName = Utils.lookupConfigurationName(it)
            selectedProviderConfigurationName?.let {
                val diversionConfig:DiversionCodeEntity? =
                    Utils.lookupDiversionActivationInfo(selectedProviderConfigurationName!!)
                // A configuration name whose diversion lookup returns null makes both flags false,
                // so a selected prepaid or contract plan is then rejected.
                isActivePrepaid = diversionConfig?.settings?.prepaidAvailability ==
                        mContext.getString(R.string.pref_prepaid_availability_yes_value)
                isActivePostpaid = diversionConfig?.settings?.postpaidAvailability ==
                        mContext.getString(R.string.pref_postpaid_availability_yes_value)
            }

        }

        // The prepaid check runs first. With prepaid selected and both plans unavailable, the
        // result is PREPAID_NOT_AVAILABLE. A business selection passes both checks.
        if (isActivePrepaid == false && isSelectedPrepaid.value == true) {
            // postValue hands the value to the main thread, so observers receive it later, not
            // inside this call.
            _onUserClickContinue.postValue(CheckingResult.PREPAID_NOT_AVAILABLE)
            return
        }

        if (isActivePostpaid == false && _isSelectedContract.value == true) {
            _onUserClickContinue.postValue(CheckingResult.POSTPAID_NOT_AVAILABLE)
            return
        }


        _onUserClickContinue.postValue(CheckingResult.OK)
    }
}
