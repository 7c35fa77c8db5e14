/*
 * Fetches the user's account settings from the server and applies the result locally. On success
 * the raw response is stored and the app-wide settings are refreshed. The alternative language
 * codes and spam contacts are then handed to the data repository in coroutines on viewModelScope.
 * The caller's callback runs once the response arrives, whatever its status, and does not wait for
 * those repository writes.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding.termsAndCondition

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.UserAccountSetting
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetUserAccountSettingsRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetUserAccountSettingsResponse

import kotlinx.coroutines.launch

class TermAndConditionFragmentViewModel: ViewModel() {

    private var repository: DataRepository = WorldVoiceMail.appInstance().dataRepository

    fun loadUserAccountSettingsFromServer(onFinishSyncingUserSettings: () -> Unit) {
        GetUserAccountSettingsRequest { status, response ->
            var userAccountSetting: UserAccountSetting? = null
            if(status == BaseRequest.RequestStatuses.Success && response is GetUserAccountSettingsResponse) {
                userAccountSetting = response.data
                WorldVoiceMail.appInstance().saveAppSettingsRawData(response.rawData)
                WorldVoiceMail.appInstance().refreshUserAccountSettings(userAccountSetting)
                userAccountSetting?.alternative_language_codes?.let { updateAlternativeLanguageCodes(it) }
            }
            // This runs outside the success check; when the setting or its list is null, the safe
            // call skips it.
            addPhoneNumberToSpammerList(userAccountSetting?.spam_contacts)
            onFinishSyncingUserSettings()
        }.execute()
    }

    private fun addPhoneNumberToSpammerList(spamContacts: ArrayList<String>?) {
        spamContacts?.let { phonesNumberList ->
            viewModelScope.launch {
                repository.addPhonesNumberListToSpammerList(phonesNumberList)
            }
        }
    }

    private fun updateAlternativeLanguageCodes(languageCodes: ArrayList<String>) {
        // The launch is tied to this ViewModel, so the write is cancelled if the ViewModel is
        // cleared first.
        viewModelScope.launch {
            repository.updateSelectedTranscriptionLanguageViaLanguageCode(languageCodes)
        }
    }
}
