/*
 * Backs the diversion wizard screen with data and analytics. It exposes the active greeting from
 * the shared repository and logs two analytics events built from resource-string keys and values.
 * It also looks up a DID for the user's country. All background work runs on viewModelScope with
 * Dispatchers.IO, so it is cancelled when the ViewModel is cleared, and the DID lookup results are
 * handed back to callers on the main thread through callbacks.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.APP_ERRORS
import com.dalvidex.droidvoicemail.data.AppProcessResult
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.utils.Utils
import com.dalvidex.droidvoicemail.utils.getIsoCountryCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiversionWizardActivityViewModel : ViewModel() {

    /**
     * Outcome of a diversion attempt; each constant maps to its own result value string in
     * logEventDIDMigrationResult.
     */
    enum class DiversionResult {
        SUCCESS, FAIL, RETRY
    }

    /**
     * True while waiting for the user to confirm the action.
     */
    var pendingForUserConfirmation = false

    /**
     * Starts null and is neither read nor assigned inside this class, so whoever sets it also
     * decides when it is valid.
     */
    var activationInfo : DiversionCodeEntity? = null

    private val mApplication: WorldVoiceMail = WorldVoiceMail.appInstance()
    private val mDataRepository = WorldVoiceMail.appInstance().dataRepository
    /**
     * Public handle to the same repository as mDataRepository; getDalvidexDID goes through this
     * one.
     */
    var dataRepository = WorldVoiceMail.appInstance().dataRepository

    /**
     * Returns the repository's LiveData directly, so observers receive repository updates without
     * this class caching anything.
     */
    fun getCurrentActiveGreeting(): LiveData<Greeting> {
        return mDataRepository.getCurrentActiveGreeting()
    }

    /**
     * Logs the user-migrate event with the setting name, the country and network identifiers, the
     * SIM carrier name and a success or fail flag. Any identifier that comes back null is sent as
     * an empty string rather than skipped.
     */
    fun logEventUserMigrate(settingName: String, isSuccess: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            WorldVoiceMail.appInstance()?.run {
                val firebaseAnalytics = mFirebaseAnalytics
                val event = getString(R.string.event_user_migrate)
                val params = ParametersBuilder().apply {
                    param(mApplication.getString(R.string.parameter_settings_name), settingName)
                    param(mApplication.getString(R.string.parameter_iso_country_code), mApplication.getIsoCountryCode() ?: "")
                    (Utils.getNetworkOperatorCode() ?: "").let { networkOperatorCode ->
                        param(
                            mApplication.getString(R.string.parameter_mobile_country_code),
                            if (networkOperatorCode.isNotEmpty()) networkOperatorCode.substring(0, 3) else ""
                        )
                        // The operator code is split after its third character: the first three
                        // characters become the mobile country code and the rest the network code,
                        // so "31026" gives "310" and "26". An empty code sends both parameters as
                        // empty strings.
                        param(
                            mApplication.getString(R.string.parameter_mobile_network_code),
                            if (networkOperatorCode.isNotEmpty()) networkOperatorCode.substring(3) else ""
                        )
                    }
                    param(mApplication.getString(R.string.parameter_mobile_carrier_name), mApplication.getSimOperatorName() ?: "")
                    // The flag selects between two fixed value strings, so the event always
                    // carries a migration result.
                    param(mApplication.getString(R.string.parameter_migration_result)
                        , if (isSuccess) mApplication.getString(R.string.parameter_migration_result_success_value)
                        else mApplication.getString(R.string.parameter_migration_result_fail_value)
                    )
                }
                firebaseAnalytics.logEvent(event, params.bundle)
            }
        }
    }

    /**
     * Logs the outcome of enabling or disabling a diversion, tagged with the code type and the
     * setting name.
     */
    fun logEventDIDMigrationResult(
        diverCodeType: String?,
        result: DiversionResult,
        isEnableDiversionAction: Boolean,
        settingsName: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            WorldVoiceMail.appInstance()?.run {
                val firebaseAnalytics = mFirebaseAnalytics
                val event = getString(R.string.event_migration_result)
                val params = ParametersBuilder().apply {
                    // isNullOrBlank treats null, "" and whitespace-only values alike, replacing
                    // them with the call-operator value.
                    param(mApplication.getString(R.string.parameter_divert_code_type),
                        if (diverCodeType.isNullOrBlank()) mApplication.getString(R.string.parameter_divert_code_type_call_operator_value) else diverCodeType
                    )
                    // This when covers every DiversionResult constant with no else branch, so
                    // adding a constant means adding a mapping here before the code compiles.
                    param(mApplication.getString(R.string.parameter_divert_result),
                        when (result) {
                            DiversionResult.SUCCESS -> mApplication.getString(R.string.parameter_result_success_value)
                            DiversionResult.FAIL -> mApplication.getString(R.string.parameter_result_fail_value)
                            DiversionResult.RETRY -> mApplication.getString(R.string.parameter_result_retry_value)
                        }
                    )
                    param(mApplication.getString(R.string.parameter_action_type),
                        if (isEnableDiversionAction) mApplication.getString(R.string.parameter_action_type_enable_value)
                        else mApplication.getString(R.string.parameter_action_type_disable_value)
                    )
                    param(mApplication.getString(R.string.parameter_settings_name), settingsName)
                }
                firebaseAnalytics.logEvent(event, params.bundle)
            }
        }
    }

    /**
     * Fetches the DID for the user's country on the IO dispatcher. It then calls exactly one of
     * the two callbacks for a Success or a Failure result.
     */
    fun getDalvidexDID(
        onRefreshDalvidexDIDSuccess: (String) -> Unit,
        onRefreshDalvidexDIDFail: (APP_ERRORS) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            when (val result = dataRepository.getDIDByCountryCode(WorldVoiceMail.appInstance().getUserCountry())) {
                is AppProcessResult.Success<*> -> {
                    // The Success payload is read as the DID string.
                    val did = result.data as String
                    // Switching to Main lets the callbacks update UI state directly. Because the
                    // call is tied to viewModelScope, no callback runs if the ViewModel is cleared
                    // first.
                    withContext(Dispatchers.Main) {
                        onRefreshDalvidexDIDSuccess(did)
                    }
                }
                is AppProcessResult.Failure<*> -> {
                    val error = result.error as APP_ERRORS
                    withContext(Dispatchers.Main) {
                        onRefreshDalvidexDIDFail(error)
                    }
                }
            }
        }
    }
}
