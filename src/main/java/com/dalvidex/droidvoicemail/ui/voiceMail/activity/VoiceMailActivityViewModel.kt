/*
 * Backs the voice mail activity by reading greeting and read-count data from the app's data
 * repository, fetching account settings from the server when none are stored, and sending Firebase
 * analytics events. The repository and the app instance returned by WorldVoiceMail.appInstance()
 * are the shared state behind every method. Network work uses the legacy request classes, whose
 * callbacks report the outcome to lambdas supplied by the caller. Analytics and
 * transcription-language setup run on Dispatchers.IO inside viewModelScope, so that work is
 * cancelled when the ViewModel is cleared.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.data.UserAccountSetting
import com.dalvidex.droidvoicemail.data.VoiceAssistantSetting
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest.RequestStatuses
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.CreateDIDRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetUserAccountSettingsRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetUserAccountSettingsResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetDisableMissedCallRequest
import com.dalvidex.droidvoicemail.utils.Utils
import com.dalvidex.droidvoicemail.utils.getIsoCountryCode
import com.google.firebase.analytics.ktx.ParametersBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.solovyev.android.checkout.Purchase

class VoiceMailActivityViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: DataRepository

    init {
        // The repository is captured once at construction, and every repository call below goes
        // through this reference.
        repository = WorldVoiceMail.appInstance().dataRepository
    }

    /**
     * This has no backing field, so each read asks the repository again for its LiveData.
     */
    val currentActiveGreeting: LiveData<Greeting>
        get() = repository.getCurrentActiveGreeting()

    fun checkAndInitializeAppSettings() {
        // A successful fetch stores the raw settings, so later calls skip the request as long as
        // the stored data is non-empty.
        if (WorldVoiceMail.appInstance().appSettingRawData.isNullOrEmpty()) {
            loadUserAccountSettingsFromServer()
        }
    }

    private fun loadUserAccountSettingsFromServer() {
        val getSettingRequest = GetUserAccountSettingsRequest { requestStatuses: RequestStatuses, baseResponse: BaseResponse? ->
            var settings: UserAccountSetting? = null
            // On a failed status or an unexpected response type, settings stays null, so the
            // spam-list step that follows does nothing.
            if (requestStatuses == RequestStatuses.Success && baseResponse is GetUserAccountSettingsResponse) {
                settings = baseResponse.data
                // The raw response is saved before the parsed settings are applied to the app
                // instance.
                WorldVoiceMail.appInstance().saveAppSettingsRawData(baseResponse.rawData)
                WorldVoiceMail.appInstance().refreshUserAccountSettings(settings)
            }
            addPhoneNumberToSpammerList(settings?.spam_contacts)
        }
        getSettingRequest.execute()
    }

    private fun addPhoneNumberToSpammerList(spamContacts: ArrayList<String>?) {
        // Only a null list is skipped; an empty list still launches the repository call.
        if (null != spamContacts) {
            // No dispatcher is given, so this runs on viewModelScope's default main dispatcher and
            // relies on the repository call to move off the main thread if it needs to.
            viewModelScope.launch {
                repository.addPhonesNumberListToSpammerList(spamContacts)
            }
        }
    }

    fun logEventUserUsesTranscriptionPreviewFunction(isTranscriptionPreviewAvailable: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The safe call means no event is logged when appInstance() returns null.
            WorldVoiceMail.appInstance()?.run {
                mFirebaseAnalytics.logEvent(
                    getString(R.string.event_user_uses_transc_preview),
                    ParametersBuilder().apply {
                        // The state parameter is the on or off string resource, chosen by the
                        // preview flag.
                        param(
                            getString(R.string.event_parameter_state),
                            if (isTranscriptionPreviewAvailable) getString(R.string.parameter_value_on) else getString(
                                R.string.parameter_value_off
                            )
                        )
                    }.bundle
                )
            }
        }
    }

    fun logEventAppDisplayInAppReviewDialog(appVersion: String, buildVersion: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            WorldVoiceMail.appInstance()?.run {
                mFirebaseAnalytics.logEvent(
                    getString(R.string.event_user_review),
                    ParametersBuilder().apply {
                        // The version and build are joined with a hyphen, so version "2.1.0" with
                        // build 45 is sent as "2.1.0-45".
                        param(getString(R.string.parameter_review_version), "$appVersion-$buildVersion")
                    }.bundle
                )
            }
        }
    }

    val countOfReadVoiceMail: LiveData<Int>
        get() = repository.getCountOfReadVoiceMail()

    // Copy the transcription languages into the database when none are stored yet
    fun checkAlternativeTranscriptionLanguage() {
        viewModelScope.launch(Dispatchers.IO) {
            val dataRepository = WorldVoiceMail.appInstance().dataRepository
            val numOfTranscriptionLanguages = dataRepository.getAlternativeTranscriptionLanguageCount()
            // Languages are copied only while the stored count is zero, so repeated calls do not
            // duplicate them.
            if (numOfTranscriptionLanguages < 1) {
                dataRepository.copyTranscriptionLanguage()
            }
        }
    }

    fun syncVoiceAssistantSettings(didNumber: String, onSyncSucceed: (voiceAssistantSetting: VoiceAssistantSetting?) -> Unit) {
        // The sync runs in viewModelScope, and the callback is switched to the main thread; it can
        // receive null, so callers must handle a missing setting.
        viewModelScope.launch {
            val voiceAssistantSetting = repository.syncVirtualAssistantSettings(didNumber)
            withContext(Dispatchers.Main) {
                onSyncSucceed(voiceAssistantSetting)
            }
        }
    }

    fun logEventUserMigrate(settingName: String, isSuccess: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            WorldVoiceMail.appInstance()?.run {
                val eventName = getString(R.string.event_user_migrate)
                // A missing operator code becomes an empty string, so both code parameters below
                // are sent empty.
                val networkOperatorCode = Utils.getNetworkOperatorCode() ?: ""
                mFirebaseAnalytics.logEvent(
                    eventName,
                    ParametersBuilder().apply {
                        param(getString(R.string.parameter_settings_name), settingName)
                        param(getString(R.string.parameter_iso_country_code), WorldVoiceMail.appInstance().getIsoCountryCode() ?: "")
                        // The operator code is split after its first three characters, so "310260"
                        // gives a country code of "310" here and a network code of "260" below.
                        param(getString(R.string.parameter_mobile_country_code), networkOperatorCode.run {
                            if (length > 0) substring(0, 3) else ""
                        })
                        param(getString(R.string.parameter_mobile_network_code), networkOperatorCode.run {
                            if (length > 0) substring(3) else ""
                        })
                        param(getString(R.string.parameter_mobile_carrier_name), WorldVoiceMail.appInstance().simOperatorName ?: "")
                        param(
                            getString(R.string.parameter_migration_result),
                            if (isSuccess) getString(R.string.parameter_migration_result_success_value) else getString(R.string.parameter_migration_result_fail_value)
                        )
                    }.bundle
                )
            }
        }
    }

    fun logEventSessionStarts() {
        viewModelScope.launch(Dispatchers.IO) {
            WorldVoiceMail.appInstance()?.run {
                // The session-start event carries an empty parameter bundle.
                mFirebaseAnalytics.logEvent(getString(R.string.event_session_start), ParametersBuilder().bundle)
            }
        }
    }

    var activationInfo: DiversionCodeEntity? = null

    fun requestDisableMissedCall(onRequestSuccess: () -> Unit) {
        // The callback runs only on a Success status; any other status produces no call, so
        // callers get no failure signal.
        val setDisableMissedCallRequest = SetDisableMissedCallRequest { requestStatuses: RequestStatuses, _: BaseResponse? ->
            if (requestStatuses == RequestStatuses.Success) {
                onRequestSuccess()
            }
        }
        setDisableMissedCallRequest.execute()
    }

    fun requestNewDID(purchase: Purchase, onCompleteRequest: (isSuccess: Boolean) -> Unit) {
        // The purchase's signature, token, SKU and order ID are sent together with the device's
        // Android ID and the user's country; the callback turns the status into a Boolean, so any
        // non-Success status reports false.
        CreateDIDRequest(
            purchase.signature, purchase.token, purchase.sku, purchase.orderId,
            WorldVoiceMail.appInstance().androidID, WorldVoiceMail.appInstance().userCountry
        ) { requestStatuses: RequestStatuses, _: BaseResponse? ->
            onCompleteRequest(requestStatuses == RequestStatuses.Success)
        }
    }

    fun clearCallForwarding() {
        // Four stored flags are set to false: the overall diversion switch and the enable values
        // for the three diversion codes.
        WorldVoiceMail.appInstance().run {
            saveEnabledVoiceMailDiversion(false)
            saveEnableValueVoiceMailDiversionCode1(false)
            saveEnableValueVoiceMailDiversionCode2(false)
            saveEnableVoiceMailDiversionCode3(false)
        }
    }
}
