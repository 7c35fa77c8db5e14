/*
 * Backs the diversion wizard screen with three kinds of work: sending Firebase analytics events,
 * looking up a DID number, and switching the missed-call function on or off. The analytics methods
 * each launch a fire-and-forget coroutine on the IO dispatcher. Each one builds a parameter bundle
 * from string resources, the ISO country code, the network operator code split into country and
 * network parts, and the SIM operator name. The DID lookup asks the shared data repository using
 * the app's user country, then hands the result back on the main thread. The missed-call toggle
 * picks an enable or disable request and reduces its status to a single boolean for the caller.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.APP_ERRORS
import com.dalvidex.droidvoicemail.data.AppProcessResult
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetDisableMissedCallRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetEnableMissedCallRequest
import com.dalvidex.droidvoicemail.utils.Utils
import com.dalvidex.droidvoicemail.utils.getIsoCountryCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DiversionWizardActivityViewModel : ViewModel() {

    /**
     * Plain mutable screen state kept in the view model so it survives activity recreation; this
     * class only gives it its initial false value.
     */
    var pendingForUserConfirmation: Boolean = false
    /**
     * Stays null until a caller assigns it; nothing in this class sets or reads it.
     */
    var activationInfo: DiversionCodeEntity? = null
    /**
     * Taken from the application singleton once, when the view model is constructed, and used only
     * by the DID lookup.
     */
    private var dataRepository: DataRepository = WorldVoiceMail.appInstance().dataRepository

    private val mApplication: WorldVoiceMail = WorldVoiceMail.appInstance()

    /**
     * Outcome of a carrier diversion attempt; logEventTelcoResult maps each value to its own
     * analytics string.
     */
    enum class DIVERSION_RESULT {
        SUCCESS,
        FAIL,
        RETRY
    }

    /**
     * Logs that the wizard was opened for settingName; the coroutine belongs to viewModelScope, so
     * the event is dropped if the view model is cleared before it runs.
     */
    fun logEventUserOpenDiversionWizard(settingName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            WorldVoiceMail.appInstance()?.apply {
                mFirebaseAnalytics.logEvent(
                    getString(R.string.event_user_telco),
                    ParametersBuilder().apply {
                        param(
                            mApplication.getString(R.string.parameter_settings_name),
                            settingName
                        )
                        param(
                            mApplication.getString(R.string.parameter_iso_country_code),
                            mApplication.getIsoCountryCode() ?: ""
                        )
                        // A missing operator code becomes an empty string, so both derived codes
                        // below are logged as empty rather than skipped.
                        val mobileNetworkCode = Utils.getNetworkOperatorCode() ?: ""
                        val mobileCountryCode =
                            if (mobileNetworkCode.isNotEmpty())
                                // The first three characters are the mobile country code and the
                                // rest are the network code, so "123456" is logged as "123" and
                                // "456".
                                mobileNetworkCode.substring(0, 3)
                            else
                                ""
                        val onlyMobileNetworkCode =
                            if (mobileNetworkCode.isNotEmpty())
                                mobileNetworkCode.substring(3)
                            else
                                ""
                        param(
                            mApplication.getString(R.string.parameter_mobile_country_code),
                            mobileCountryCode
                        )
                        param(
                            mApplication.getString(R.string.parameter_mobile_network_code),
                            onlyMobileNetworkCode
                        )
                        param(
                            mApplication.getString(R.string.parameter_mobile_carrier_name),
                            mApplication.getSimOperatorName() ?: ""
                        )
                    }.bundle
                )
            }
        }

    }

    /**
     * Logs the outcome of a diversion attempt, including its code type, result, whether it was an
     * enable or disable action, and the settings name.
     */
    fun logEventTelcoResult(diverCodeType: String?, result: DIVERSION_RESULT,isEnableDiversionAction : Boolean, settingsName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            WorldVoiceMail.appInstance()?.apply {
                mFirebaseAnalytics.logEvent(
                    getString(R.string.event_telco_result),
                    ParametersBuilder().apply {
                        // A null or blank code type is logged as the call-operator value, so the
                        // parameter is never empty.
                        param(
                            mApplication.getString(R.string.parameter_divert_code_type),
                            if (diverCodeType.isNullOrBlank())
                                mApplication.getString(R.string.parameter_divert_code_type_call_operator_value)
                            else
                                diverCodeType
                        )
                        param(
                            mApplication.getString(R.string.parameter_divert_result),
                            when (result) {
                                // Because this when is used as an expression over the enum, it
                                // must be exhaustive; adding a DIVERSION_RESULT value will not
                                // compile until a branch is added here.
                                DiversionWizardActivityViewModel.DIVERSION_RESULT.SUCCESS -> mApplication.getString(
                                    R.string.parameter_result_success_value
                                )
                                DiversionWizardActivityViewModel.DIVERSION_RESULT.FAIL -> mApplication.getString(
                                    R.string.parameter_result_fail_value
                                )
                                DiversionWizardActivityViewModel.DIVERSION_RESULT.RETRY -> mApplication.getString(
                                    R.string.parameter_result_retry_value
                                )
                            }
                        )
                        // The boolean only chooses between the enable and disable string values;
                        // nothing else about the action is recorded.
                        param(
                            mApplication.getString(R.string.parameter_action_type),
                            if (isEnableDiversionAction)
                                mApplication.getString(R.string.parameter_action_type_enable_value)
                            else
                                mApplication.getString(R.string.parameter_action_type_disable_value)
                        )
                        param(
                            mApplication.getString(R.string.parameter_settings_name),
                            settingsName
                        )
                    }.bundle
                )
            }
        }

    }


    /**
     * Logs whether the user's diversion activation was verified, with the same network and carrier
     * parameters as the wizard-open event.
     */
    fun logEventUserActivate(settingName : String, isSuccess: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            WorldVoiceMail.appInstance()?.apply {
                mFirebaseAnalytics.logEvent(
                    getString(R.string.event_verify_diversion_activation),
                    ParametersBuilder().apply {
                        param(
                            mApplication.getString(R.string.parameter_settings_name),
                            settingName
                        )
                        param(
                            mApplication.getString(R.string.parameter_iso_country_code),
                            mApplication.getIsoCountryCode() ?: ""
                        )
                        val mobileNetworkCode = Utils.getNetworkOperatorCode() ?: ""
                        val mobileCountryCode =
                            if (mobileNetworkCode.isNotEmpty())
                                mobileNetworkCode.substring(0, 3)
                            else
                                ""
                        val onlyMobileNetworkCode =
                            if (mobileNetworkCode.isNotEmpty())
                                mobileNetworkCode.substring(3)
                            else
                                ""
                        param(
                            mApplication.getString(R.string.parameter_mobile_country_code),
                            mobileCountryCode
                        )
                        param(
                            mApplication.getString(R.string.parameter_mobile_network_code),
                            onlyMobileNetworkCode
                        )
                        param(
                            mApplication.getString(R.string.parameter_mobile_carrier_name),
                            mApplication.getSimOperatorName() ?: ""
                        )

                        // The success and fail values come from the migration result strings, not
                        // from the telco result strings used above.
                        param(
                            mApplication.getString(R.string.parameter_activation_result),
                            if (isSuccess)
                                mApplication.getString(R.string.parameter_migration_result_success_value)
                            else
                                mApplication.getString(R.string.parameter_migration_result_fail_value)
                        )
                    }.bundle
                )
            }
        }

    }

    /**
     * Fetches the DID for the app's current user country and reports it through exactly one of the
     * two callbacks.
     */
    fun getDalvidexDID(onRefreshDalvidexDIDSuccess: (String) -> Unit, onRefreshDalvidexDIDFail: (APP_ERRORS) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val userCountryCode = WorldVoiceMail.appInstance().userCountry
            when (val phoneNumberProcResult =
                dataRepository.getDIDByCountryCode(userCountryCode)) {
                is AppProcessResult.Success<*> -> {
                    // Assumes a Success carries a String and a Failure carries an APP_ERRORS;
                    // either cast throws inside the coroutine if the repository returns another
                    // type.
                    val didNumber = phoneNumberProcResult.data as String
                    // Both callbacks are invoked on the main thread, so they can update views
                    // directly.
                    withContext(Dispatchers.Main) {
                        onRefreshDalvidexDIDSuccess(didNumber)
                    }
                }
                is AppProcessResult.Failure<*> -> {
                    val failResult = phoneNumberProcResult.error as APP_ERRORS
                    withContext(Dispatchers.Main) {
                        onRefreshDalvidexDIDFail(failResult)
                    }
                }
            }
        }
    }

    /**
     * based on the boolean flag isEnabled, This method will fire a request to disable or
     * enable missed call based on the rest service response.
     * the onCompleteRequest method will fire if the request completed
     * the parameter of the onCompleteRequest will be true if the request success otherwise it will return false
     */
    fun setEnableMissedCallFunction(
        isEnabled: Boolean,
        onCompleteRequest: (Boolean) -> Unit
    ) {
        // Both branches collapse their success and failure callbacks into onCompleteRequest, which
        // is called with true or false.
        if (isEnabled) {
            requestEnableMissedCall({ onCompleteRequest(true) }) { onCompleteRequest(false) }
        } else {
            requestDisableMissedCall({ onCompleteRequest(true) }) { onCompleteRequest(false) }
        }
    }

    private fun requestDisableMissedCall(
        onRequestSuccess: () -> Unit,
        onRequestFail: () -> Unit
    ) {
        // Any status other than Success counts as a failure, and the response body is ignored.
        SetDisableMissedCallRequest { requestStatus: BaseRequest.RequestStatuses, _: BaseResponse? ->
            if (requestStatus != BaseRequest.RequestStatuses.Success) {
                onRequestFail()
            } else {
                onRequestSuccess()
            }
        }.execute()
    }

    private fun requestEnableMissedCall(
        onRequestSuccess: () -> Unit,
        onRequestFail: () -> Unit
    ) {
        // Same status handling as the disable request; only the request type differs.
        SetEnableMissedCallRequest { requestStatus: BaseRequest.RequestStatuses, _: BaseResponse? ->
            if (requestStatus != BaseRequest.RequestStatuses.Success) {
                onRequestFail()
            } else {
                onRequestSuccess()
            }
        }.execute()
    }
}
