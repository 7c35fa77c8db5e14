/*
 * Backs a preferences screen by keeping one cached account-settings object and exposing reads and
 * writes of each preference. The cache comes from local storage or from a server fetch. Settings
 * stored on the server (filtered contacts, notification emails, email notification, missed call,
 * anonymous spammer) are changed in the cache first. A request is then sent, and on any
 * non-success status the cache is restored and the caller's failure callback runs. Device-only
 * flags go straight through the application instance, and analytics events are logged on the IO
 * dispatcher. Until settings are loaded, every list edit here does nothing.
 */
package com.dalvidex.droidvoicemail.ui.preferences.preferences

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.EmailNotificationEntity
import com.dalvidex.droidvoicemail.data.UserAccountSetting
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetUserAccountSettingsRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetUserAccountSettingsResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetDisableAnonymousSpammerCallRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetDisableEmailNotification
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetDisableMissedCallRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetEnableAnonymousSpammerCallRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetEnableEmailNotification
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetEnableMissedCallRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetFilteredContactRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetNotificationEmailsRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetSMSRequest
import com.dalvidex.droidvoicemail.utils.loadUserAcccountSettingsFromLocalStorage
import com.dalvidex.droidvoicemail.utils.saveStateOfUserAccountSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PreferencesViewModel : ViewModel() {
    /**
     * Taken once when the ViewModel is built, so every device-only getter and setter below goes
     * through this same instance.
     */
    private val appInstance: WorldVoiceMail =
        WorldVoiceMail.appInstance()

    /**
     * Null until loadUserAccountSettingsFromLocalStorage or a successful
     * checkServerEmailNotificationSettings fills it. While null, list edits are skipped, getters
     * return null or 0, and boolean getters fall back to false.
     */
    private var userAccountSettings: UserAccountSetting? = null

    /**
     * Returns the list held in the cached settings, so the add, edit and remove methods below
     * change what this returns. Null when settings aren't loaded or have no email list.
     */
    fun getEmailLists(): MutableList<EmailNotificationEntity>? {
        return userAccountSettings?.emails_to_notify
    }

    fun getFilteredContactsList(): MutableList<String>? {
        return userAccountSettings?.filtered_contacts
    }

    /**
     * The display and mode flags from here down are read from and written to the application
     * instance, not the cached account settings. No server request is made for them.
     */
    fun isEnableThreadViewMode(): Boolean {
        return appInstance.isThreadMode
    }

    fun isEnabledShowButtonLabelsMode(): Boolean {
        return appInstance.isEnableShowButtonLabelsMode
    }

    fun saveStateOfShowButtonLabelMode(isEnabled: Boolean) {
        appInstance.isEnableShowButtonLabelsMode = isEnabled
    }

    fun isEnableShowingContactPhoto(): Boolean {
        return appInstance.isEnableShowContactPhoto
    }

    fun saveStatOfEnablingShowContactPhoto(isEnabled: Boolean) {
        appInstance.isEnableShowContactPhoto = isEnabled
    }

    fun isEnableDisplayAudioWaveform(): Boolean {
        return appInstance.isEnableDisplayAudioWaveform
    }

    fun saveStateOfEnablingDisplayAudioWaveform(isEnabled: Boolean) {
        appInstance.isEnableDisplayAudioWaveform = isEnabled
    }

    fun saveStateOfEnablingAutomaticSpamDetection(isEnabled: Boolean) {
        appInstance.saveEnabledAutomaticSpamDetection(isEnabled)
    }

    fun saveSateOfEnablingCallBlockingAndIdentification(isEnabled: Boolean) {
        appInstance.setEnableCallBlockingAndIdentification(isEnabled)
    }

    fun saveStateOfEnableThreadViewMode(isEnabled: Boolean) {
        appInstance.setEnableThreadViewMode(isEnabled)
    }

    /**
     * Takes a snapshot before changing anything, so a failed request can put the old contents
     * back. There is no duplicate or maximum check here: adding a number already present appends a
     * second entry.
     */
    fun addNewFilteredContact(number: String, onAddServerFail: () -> Unit) {
        userAccountSettings?.filtered_contacts?.let { listContacts ->
            val filteredContactListBeforeChange = ArrayList<String>()
            filteredContactListBeforeChange.addAll(listContacts)
            // The list is changed before the request, so the UI sees the new number at once. The
            // request then sends the whole list rather than only the added number.
            listContacts.add(number)

            // A rollback uses clear plus addAll on the same list object, so anything else holding
            // that reference, such as getFilteredContactsList callers, sees the restored contents.
            requestUpdateFilteredContactListToServerDatabase(listContacts) { success ->
                if (!success) {
                    // roll back to the list before the change
                    listContacts.clear()
                    listContacts.addAll(filteredContactListBeforeChange)
                    onAddServerFail()
                }
            }

        }
    }

    /**
     * remove drops only the first matching entry. If the number isn't in the list, the list stays
     * the same but the full list is still sent to the server.
     */
    fun removeFilteredContact(contactNumber: String, onRemoveFailAtServer: () -> Unit) {
        userAccountSettings?.filtered_contacts?.let { listContacts ->
            val filteredContactListBeforeChange = ArrayList<String>()
            filteredContactListBeforeChange.addAll(listContacts)

            listContacts.remove(contactNumber)

            requestUpdateFilteredContactListToServerDatabase(listContacts) { success ->
                if (!success) {
                    // roll back to the list before the change
                    listContacts.clear()
                    listContacts.addAll(filteredContactListBeforeChange)
                    onRemoveFailAtServer()
                }
            }

        }
    }

    /**
     * A null position skips everything, including the request. A position outside 0 until size
     * throws IndexOutOfBoundsException at the backup step before anything changes.
     */
    fun editNotificationEmail(
        emailNotificationEntity: EmailNotificationEntity,
        position: Int?,
        onRemoveFailAtServer: () -> Unit
    ) {
        position?.let { emailIndex ->
            userAccountSettings?.emails_to_notify?.let { listEmails ->
                val tempBackupObj = EmailNotificationEntity(listEmails[emailIndex])

                // Only this one slot is replaced and, on failure, restored from the backup. The
                // rest of the list is left alone in both cases.
                listEmails[emailIndex] = emailNotificationEntity
                updateChangeOfNotificationEmailsListToServer { success ->
                    if (!success) {
                        listEmails[emailIndex] = tempBackupObj
                        onRemoveFailAtServer()
                    }
                }
            }
        }

    }

    /**
     * The snapshot stays empty when settings or the list are null. In that case removeAt is
     * skipped, and updateChangeOfNotificationEmailsListToServer sends nothing and never calls
     * back.
     */
    fun removeNotificationEmail(emailIndex: Int, onFailAtServerSide: () -> Unit) {
        val emailListsBeforeChange = ArrayList<EmailNotificationEntity>()

        userAccountSettings?.emails_to_notify?.let { listEmails ->
            emailListsBeforeChange.addAll(listEmails)
        }

        // An index outside the list throws here, after the snapshot is taken but before any
        // request is sent.
        userAccountSettings?.emails_to_notify?.removeAt(emailIndex)

        // The request sends the list as it is after the removal, read again through getEmailLists.
        updateChangeOfNotificationEmailsListToServer { success ->
            if (!success) {
                userAccountSettings?.emails_to_notify?.let { listEmails ->
                    listEmails.clear()
                    listEmails.addAll(emailListsBeforeChange)
                }

                onFailAtServerSide()
            }
        }

    }

    /**
     * The cap from getMaximumCountOfNotificationEmails is not checked here; the entry is appended
     * whatever the current size.
     */
    fun addNewNotificationEmail(
        emailNotificationEntity: EmailNotificationEntity,
        onFailAtServerSide: () -> Unit
    ) {
        val emailListsBeforeChange = ArrayList<EmailNotificationEntity>()

        userAccountSettings?.emails_to_notify?.let { listEmails ->
            emailListsBeforeChange.addAll(listEmails)
        }

        // Appended to the end, so on success the new entry is at index size minus 1, which later
        // edit or remove calls would use.
        userAccountSettings?.emails_to_notify?.add(emailNotificationEntity)

        updateChangeOfNotificationEmailsListToServer { success ->
            if (!success) {
                userAccountSettings?.emails_to_notify?.let { listEmails ->
                    listEmails.clear()
                    listEmails.addAll(emailListsBeforeChange)
                }

                onFailAtServerSide()
            }
        }
    }

    /**
     * Falls back to 0 when settings aren't loaded or the field is null. For example, an unloaded
     * cache gives 0, so a size-below-maximum check fails for any list.
     */
    fun getMaximumCountOfNotificationEmails(): Int {
        return userAccountSettings?.maximum_notification_emails ?: 0
    }

    fun getMaximumCountOfFilteredContacts(): Int {
        return userAccountSettings?.maximum_filtered_contacts ?: 0
    }

    /**
     * Sends the current cached email list. When that list is null, no request is built and
     * onCompleteUpdate is never called, so no rollback or failure callback happens.
     */
    private fun updateChangeOfNotificationEmailsListToServer(onCompleteUpdate: (success: Boolean) -> Unit) {
        getEmailLists()?.let { listEmails ->
            SetNotificationEmailsRequest(
                listEmails
            ) { statuses, response ->
                val done = when (statuses) {
                    BaseRequest.RequestStatuses.Success -> {
                        true
                    }

                    else -> {
                        false
                    }
                }

                onCompleteUpdate.invoke(done)
            }.execute()
        }
    }

    /**
     * Unlike the email version, this always sends a request, using the list reference passed in,
     * which callers have already changed.
     */
    private fun requestUpdateFilteredContactListToServerDatabase(
        filteredContactListSendToServer: MutableList<String>,
        onCompleteRequestUpdate: (success: Boolean) -> Unit
    ) {
        SetFilteredContactRequest(
            filteredContactListSendToServer
        ) { statuses, response ->
            val done = when (statuses) {
                BaseRequest.RequestStatuses.Success -> {
                    true
                }

                else -> {
                    false
                }
            }

            onCompleteRequestUpdate.invoke(done)
        }.execute()
    }

    /**
     * Reads local storage only while the cache is null, so settings already fetched from the
     * server aren't replaced by older local data. When settings exist, the callback runs at once
     * and the method returns true. Otherwise it returns false and the callback is never called.
     */
    fun loadUserAccountSettingsFromLocalStorage(onCompleteLoading: (enableEmailNotification: Boolean, hasEmailNotificationEmails: Boolean, enableMissedCall: Boolean, enableAnonymousSpammer: Boolean) -> Unit):Boolean {
        if (userAccountSettings == null) {
            userAccountSettings = WorldVoiceMail.appInstance().loadUserAcccountSettingsFromLocalStorage(
            )
        }

        userAccountSettings?.let { settings ->
            val hasNotificationEmails = settings.emails_to_notify?.let {
                it.size > 0
            } ?: false

            onCompleteLoading.invoke(
                              settings.enable_email_notification,
                                  hasNotificationEmails,
                                  settings.enable_missed_call ?: false,
                                  settings.enable_anonymous_spammer
                          ) // get data from local storage
            return true
        } ?: kotlin.run {
            return false
        }
    }

    /**
     * Writes the cached settings to local storage and then hands them to the application instance.
     * Inside this class it is called only after a successful anonymous-spammer request.
     */
    fun saveStateOfAppSettings() {
        appInstance.saveStateOfUserAccountSettings(
            userAccountSettings
        )

        appInstance.refreshUserAccountSettings(
            userAccountSettings
        )
    }

    /**
     * Picks the enable or disable request. Both change the cache first and roll back on failure.
     */
    fun setEnableEmailNotificationSetting(isEnabled: Boolean, onRequestFail: () -> Unit) {

        if (isEnabled) {
            requestEnableEmailNotification(onRequestFail)
        } else {
            requestDisableEmailNotification(onRequestFail)
        }
    }

    /**
     * The cache is set before the request, and the request is sent even when settings are null. On
     * failure the value is flipped back to !isEnabled, which restores the prior value only if that
     * value was the opposite of isEnabled.
     */
    fun setEnableAnonymousSpammerSettings(isEnabled: Boolean, onRequestFail: () -> Unit) {
        userAccountSettings?.enable_anonymous_spammer = isEnabled
        if (isEnabled) {
            SetEnableAnonymousSpammerCallRequest { statuses, response ->
                when (statuses) {
                    BaseRequest.RequestStatuses.Success -> {
                        saveStateOfAppSettings()
                    }

                    else -> {
                        userAccountSettings?.enable_anonymous_spammer = !isEnabled
                        onRequestFail.invoke()
                    }
                }
            }.execute()
        } else {
            SetDisableAnonymousSpammerCallRequest { statuses, response ->
                when (statuses) {
                    BaseRequest.RequestStatuses.Success -> {
                        saveStateOfAppSettings()
                    }

                    else -> {
                        userAccountSettings?.enable_anonymous_spammer = !isEnabled
                        onRequestFail.invoke()
                    }
                }
            }.execute()
        }

    }

    /**
     * No optimistic change is made here: sendAsSMS is written only on Success. Any other status
     * leaves it as it was and calls onRequestFail.
     */
    fun setEnableSMSNotification(isEnabled: Boolean, onRequestFail: () -> Unit) {
        SetSMSRequest(isEnabled) { statuses, response ->
            when (statuses) {
                BaseRequest.RequestStatuses.Success -> {
                    WorldVoiceMail.appInstance().sendAsSMS = isEnabled
                }

                else -> {
                    onRequestFail.invoke()
                }
            }
        }
    }

    /**
     * Builds one event carrying the on/off state plus the current email and filtered-contact
     * counts. A null list counts as 0, so with unloaded settings both counts are 0. It runs on the
     * IO dispatcher and reads the lists from that thread.
     */
    fun logEventUserUsesEmailNotificationFunction(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val params = Bundle()
            params.putString(
                appInstance.getString(R.string.event_parameter_state),
                if (isChecked) appInstance.getString(R.string.parameter_value_on) else appInstance.getString(
                    R.string.parameter_value_off
                )
            )
            params.putLong(
                appInstance.getString(R.string.event_parameter_email_count),
                getEmailLists()?.size?.toLong() ?: 0
            )
            params.putLong(
                appInstance.getString(R.string.event_parameter_filter_count),
                getFilteredContactsList()?.size?.toLong() ?: 0
            )
            appInstance.mFirebaseAnalytics.logEvent(
                appInstance.getString(R.string.event_user_uses_email_notification), params
            )

        }
    }

    /**
     * Shared by the single-flag log methods below. It sends only the on/off state parameter under
     * the given event name.
     */
    private fun logEventWithState(eventName:String, isChecked: Boolean){
        val params = Bundle()

        params.putString(
            appInstance.getString(R.string.event_parameter_state),
            if (isChecked) appInstance.getString(R.string.parameter_value_on) else appInstance.getString(
                R.string.parameter_value_off
            )
        )

        appInstance.mFirebaseAnalytics.logEvent(
            eventName, params
        )
    }

    /**
     * Each of these wrappers resolves its own event-name string and logs through logEventWithState
     * on the IO dispatcher, so callers on the main thread don't wait for analytics.
     */
    fun logEventUserUsesThreadModeFunction(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_vm_group), isChecked)
        }
    }

    fun logEventUserUsesMissedCallFunction(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_missed_calls), isChecked)
        }
    }

    fun logEventUserUsesShowContactPhotoFunction(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_contact_photos), isChecked)
        }
    }

    fun logEventUserUsesUnlockOnLaunch(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_unlock), isChecked)
        }
    }

    fun logEventUserUsesDarmModeFunction(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_always_dark), isChecked)
        }
    }

    fun logEventUserUsesDisplayWaveFormFunction(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_audio_progress), isChecked)
        }
    }

    fun logEventUserUsesShowButtonLabelFunction(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_button_labels), isChecked)
        }
    }

    fun logEventUserUsesMarkAnonymousCallAsSpam(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_anony_spam), isChecked)
        }
    }

    fun logEventUserUsesAutomaticSpamDetection(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_auto_spam_detect), isChecked)
        }
    }

    fun logEventUserUsesCallAndBlockingIndentificationFunction(isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
        logEventWithState(appInstance.getString(R.string.event_user_uses_cbi), isChecked)
        }
    }

    /**
     * The cache is set to false before sending. The Success branch is empty because the value is
     * already in place. On failure it is restored to true, which assumes it was true before the
     * call.
     */
    private fun requestDisableEmailNotification(onRequestFail: () -> Unit) {
        userAccountSettings?.enable_email_notification = false

        SetDisableEmailNotification { statuses, response ->
            when (statuses) {
                BaseRequest.RequestStatuses.Success -> {
                }

                else -> {
                    userAccountSettings?.enable_email_notification = true
                    onRequestFail.invoke()
                }
            }

        }.execute()
    }

    /**
     * Same pattern as the email version: set false first, restore true and call onRequestFail on
     * any non-success status. Nothing is saved to local storage here.
     */
    private fun requestDisableMissedCall(onRequestFail: () -> Unit) {
        userAccountSettings?.enable_missed_call = false
        SetDisableMissedCallRequest { statuses, response ->
            when (statuses) {
                BaseRequest.RequestStatuses.Success -> {
                }

                else -> {
                    userAccountSettings?.enable_missed_call = true
                    onRequestFail.invoke()
                }
            }

        }.execute()
    }

    /**
     * Sets true first and restores false on failure. Success only keeps the cache; it does not
     * call saveStateOfAppSettings.
     */
    private fun requestEnableEmailNotification(onRequestFail: () -> Unit) {
        userAccountSettings?.enable_email_notification = true

        SetEnableEmailNotification { statuses, response ->
            when (statuses) {
                BaseRequest.RequestStatuses.Success -> {
                }

                else -> {
                    userAccountSettings?.enable_email_notification = false
                    onRequestFail.invoke()
                }
            }
        }.execute()

    }

    /**
     * Mirror of requestDisableMissedCall: sets true first and restores false on any non-success
     * status.
     */
    private fun requestEnableMissedCall(onRequestFail: () -> Unit) {
        userAccountSettings?.enable_missed_call = true

        SetEnableMissedCallRequest { statuses, response ->
            when (statuses) {
                BaseRequest.RequestStatuses.Success -> {
                }

                else -> {
                    userAccountSettings?.enable_missed_call = false
                    onRequestFail.invoke()
                }
            }
        }.execute()

    }

    /**
     * Returns null when settings aren't loaded, which callers can tell apart from an explicit
     * false.
     */
    fun isEnableEmailNotificationSetting(): Boolean? {
        return userAccountSettings?.enable_email_notification
    }

    fun setEnableMissedCallFunction(isEnabled: Boolean, onRequestFail: () -> Unit) {

        if (isEnabled) {
            requestEnableMissedCall(onRequestFail)
        } else {
            requestDisableMissedCall(onRequestFail)
        }

    }

    /**
     * Below API 21 (Lollipop) nothing is changed and false is returned. From API 21 on, both the
     * static flag and the instance flag are set, and true is returned.
     */
    fun setEnabledUnlockOnLaunch(isEnabled: Boolean): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WorldVoiceMail.isEnabledUnlockOnScreen = isEnabled
            WorldVoiceMail.appInstance().setFlagUnlockOnLaunch(isEnabled)
            return true
        } else {
            return false
        }
    }

    fun isEnableMissedCallFunction(): Boolean? {
        return userAccountSettings?.enable_missed_call
    }

    /**
     * Treats unloaded settings as disabled.
     */
    fun isEnabledAnonymousSpammer(): Boolean {
        return userAccountSettings?.enable_anonymous_spammer ?: false
    }

    fun isEnableSMSNotification(): Boolean {
        return WorldVoiceMail.appInstance().sendAsSMS
    }

    fun isEnabledUnlockOnLaunch(): Boolean {
        return WorldVoiceMail.appInstance().isEnabledUnlockOnLaunch
    }

    fun isEnableDarkMode(): Boolean {
        return WorldVoiceMail.appInstance().isEnabledDarkMode
    }

    fun isEnableAutomaticSpamDetection(): Boolean {
        return WorldVoiceMail.appInstance().isEnabledAutomaticSpamDetectionFunction
    }

    fun isEnableBlockingCallAndIdentification(): Boolean {
        return WorldVoiceMail.appInstance().isEnabledCallBlockingAndIdentification
    }

    fun setEnabledDarkMode(isChecked: Boolean) {
        WorldVoiceMail.appInstance().setEnableDarkMode(isChecked)
    }

    /**
     * The cache is replaced only when the status is Success and the response has the expected
     * type. Otherwise the previous cache, possibly null, stays in place. The callback always runs:
     * a failed fetch with no cache reports false, false, false, false.
     */
    fun checkServerEmailNotificationSettings(onFinish: (enableEmailNotification: Boolean, hasEmailNotificationEmails:Boolean, enabledMissedCallSettings: Boolean, enabledAnonymousSettings: Boolean) -> Unit) {
        GetUserAccountSettingsRequest { statuses, response ->

            if (statuses == BaseRequest.RequestStatuses.Success && response is GetUserAccountSettingsResponse) {
                userAccountSettings = response.data
                // The raw response is saved next to the parsed settings so the application
                // instance holds the same data the server returned.
                appInstance.saveAppSettingsRawData(response.rawData)
            }


            val enableEmailNotification =
                userAccountSettings?.enable_email_notification ?: false
            val hasEmailNotificationEmails =
                (userAccountSettings?.emails_to_notify?.size ?: 0) > 0

            val enableMissedCallSettings =
                userAccountSettings?.enable_missed_call ?: false
            val enableAnonymousSpammer =
                userAccountSettings?.enable_anonymous_spammer ?: false

            // Alternative language codes from the server, when present, are passed on to update
            // the selected transcription languages.
            userAccountSettings?.alternative_language_codes?.let {altLanguageCodes->
                updateAlternativeLanguageCodes(altLanguageCodes)
            }

            onFinish.invoke(
                enableEmailNotification,
                hasEmailNotificationEmails,
                enableMissedCallSettings,
                enableAnonymousSpammer
            )

        }.execute()
    }

    /**
     * Runs in viewModelScope, which uses the main dispatcher by default and is cancelled when the
     * ViewModel is cleared. The update may therefore not finish if the screen closes right after
     * the fetch.
     */
    private fun updateAlternativeLanguageCodes(alternativeLanguageCodes: MutableList<String>) {
        viewModelScope.launch {
            appInstance.dataRepository.updateSelectedTranscriptionLanguageViaLanguageCode(alternativeLanguageCodes)
        }
    }

    /**
     * Returns the repository's LiveData directly, so observers see its changes, including those
     * caused by updateAlternativeLanguageCodes.
     */
    fun getAlternativeLanguageCount(): LiveData<Int> {
        return appInstance.dataRepository.getAlternativeLanguageCount()
    }
}
