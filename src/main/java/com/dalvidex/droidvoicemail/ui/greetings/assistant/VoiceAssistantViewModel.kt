/*
 * Holds the state of the voice-assistant settings screen: a settings object decoded from locally
 * stored JSON, the edited call-route list, and the list as it was last saved. Saving runs a chain
 * of server requests: the assistant name, then the route-call toggle, then the route list, then
 * the take-message toggle. Each request is launched in viewModelScope only from the success
 * callback of the one before it. The chain stops at the first failure and reports which endpoint
 * failed. Syncing sends the route-call toggle first, then pulls settings from the server and
 * merges them into the current object.
 */
package com.dalvidex.droidvoicemail.ui.greetings.assistant

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.APP_ERRORS
import com.dalvidex.droidvoicemail.data.CallRoute
import com.dalvidex.droidvoicemail.data.VoiceAssistantSetting
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import com.dalvidex.droidvoicemail.utils.log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VoiceAssistantViewModel : ViewModel() {
    val repository: DataRepository = WorldVoiceMail.appInstance().dataRepository
    /**
     * The UI edits this object in place, and updateSettings changes it too. Edits live only here
     * until saveSettings stores them, and settingsHasChanged compares it against the stored copy.
     */
    var voiceAssistantSetting: VoiceAssistantSetting?
    var currentCallRoutList: List<CallRoute>? = null
    /**
     * Set to currentCallRoutList only after the whole save chain succeeds. Its equality with
     * currentCallRoutList is part of change detection.
     */
    var originalList: List<CallRoute>? = null

    init {
        voiceAssistantSetting = loadVoiceAssistantSetting()
    }

    /**
     * Re-reads the stored JSON on each call, so the comparison is always against what was last
     * persisted. Example: stored name "Ann" and edited name "Anna" returns true at the first
     * check. If the name and both toggles match but the route lists differ, the final list
     * comparison returns true.
     */
    fun settingsHasChanged(): Boolean {
        val oldVoiceAssistantSetting = loadVoiceAssistantSetting()
        return if (voiceAssistantSetting?._userName != oldVoiceAssistantSetting._userName) {
            true
        } else if (voiceAssistantSetting?._isRouteCallEnabled != oldVoiceAssistantSetting._isRouteCallEnabled) {
            true
        } else voiceAssistantSetting?._isTextMessageEnabled != oldVoiceAssistantSetting._isTextMessageEnabled || originalList != currentCallRoutList
    }

    fun syncSettings() {
        // Runs only while the app-wide flag is unset. Once a sync sets the flag, later calls do
        // nothing.
        if (!WorldVoiceMail.appInstance().syncCallRouteListAlready) {
            // Server sync starts only in the success callback of the toggle request. A toggle
            // failure is swallowed, so no sync happens.
            switchRouteCallSetting(voiceAssistantSetting?._isRouteCallEnabled == true,
                {
                    val did = WorldVoiceMail.appInstance().did
                    syncVoiceAssistantSettings(did) { setting ->
                        if (setting != null) {
                            updateSettings(setting)
                            // The flag is set only when the returned setting has route calls
                            // enabled. A sync that reports them disabled leaves later syncs
                            // allowed.
                            if (!WorldVoiceMail.appInstance().syncCallRouteListAlready && setting.isRouteCallEnabled) {
                                WorldVoiceMail.appInstance().setSyncRouteCallListAlready(true)
                            }
                        }
                    }
                }) {
                //ignore error
            }
        }
    }

    /**
     * Null, blank, and the literal text "null" (what Gson writes for a null object) all yield a
     * default instance instead of a decode.
     */
    private fun loadVoiceAssistantSetting(): VoiceAssistantSetting {
        val json = WorldVoiceMail.appInstance().mVirtualAssistantSettings
        return if (json.isNullOrBlank() || json == "null") {
            VoiceAssistantSetting()
        } else {
            Gson().fromJson(json, VoiceAssistantSetting::class.java)
        }
    }

    fun saveSettings(
        onSaveSuccess: () -> Unit,
        onSaveFail: (APP_ERRORS, String) -> Unit,
        onMissingName: () -> Unit
    ) {
        val userName = voiceAssistantSetting?.userName
        // A blank name stops the save before anything is persisted locally or sent to the server.
        if (userName.isNullOrBlank()) {
            onMissingName()
        } else {
            val json = Gson().toJson(voiceAssistantSetting)
            // Local JSON is written before any server call. If a later request fails,
            // settingsHasChanged will then see the name and toggles as unchanged, though the route
            // lists may still differ.
            WorldVoiceMail.appInstance().setVirtualAssistantSettings(json)
            saveVirtualAssistantName(
                userName,
                {
                    switchRouteCallSetting(voiceAssistantSetting?._isRouteCallEnabled == true, {
                        // Route lists are sent only after the route-call toggle request succeeds.
                        saveRouteCalls(currentCallRoutList!!, {
                            val isTextMessageEnabled =
                                voiceAssistantSetting?.isTextMessageEnabled == true
                            switchTakeMessageSetting(isTextMessageEnabled, {
                                // Baseline list is updated only after the last request succeeds.
                                // Any failure leaves the lists unequal, so the screen still
                                // reports changes.
                                originalList = currentCallRoutList
                                onSaveSuccess()
                            }, { error ->
                                onSaveFail(
                                    error,
                                    if (isTextMessageEnabled) "ENABLE_TAKE_MESSAGES_END_POINT" else "DISABLE_ROUTE_CALLS_END_POINT"
                                )
                            })
                        }, { error ->
                            onSaveFail(error, "/api/v3/voicemail/set_route_calls")
                        })
                    }) { error ->
                        onSaveFail(error, "/api/v3/voicemail/enable_route_calls")
                    }
                },
                { error ->
                    onSaveFail(error, "/api/v3/voicemail/set_virtual_assistant_name")
                })
        }
    }

    /**
     * Fire-and-forget insert. Results reach the UI through the LiveData from getAllCallRoute.
     */
    fun saveCallRoute(callRoute: CallRoute) {
        viewModelScope.launch {
            repository.insertCallRoute(callRoute)
        }
    }

    fun deleteCallRoute(
        callRoute: CallRoute,
        onDeleteSuccess: (CallRoute) -> Unit,
        onDeleteFail: () -> Unit
    ) {
        viewModelScope.launch {
            // Repository reports success as a Boolean, which picks which callback receives the
            // outcome.
            val isSuccess = repository.deleteCallRoute(callRoute)
            this.log("Deleting voicemail ${callRoute._id} success is $isSuccess")
            if (isSuccess) onDeleteSuccess(callRoute) else onDeleteFail()
        }
    }

    /**
     * Returns the repository's LiveData directly, so observers see every later insert or delete.
     */
    fun getAllCallRoute(): LiveData<List<CallRoute>> = repository.getAllCallRoute()

    fun requestServerToSwitchToPersonalGreeting(
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        viewModelScope.launch { repository.disableVoiceAssistant(onRequestSuccess, onRequestFail) }
    }

    /**
     * Picks the enable or disable request from the flag. The repository invokes the given
     * callbacks.
     */
    private fun switchRouteCallSetting(
        isEnabled: Boolean,
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        viewModelScope.launch {
            if (isEnabled) {
                repository.enableRouteCalls(onRequestSuccess, onRequestFail)
            } else {
                repository.disableRouteCalls(onRequestSuccess, onRequestFail)
            }
        }
    }

    private fun switchTakeMessageSetting(
        isEnabled: Boolean,
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        viewModelScope.launch {
            if (isEnabled) {
                repository.enableTakeMessages(onRequestSuccess, onRequestFail)
            } else {
                repository.disableTakeMessages(onRequestSuccess, onRequestFail)
            }
        }
    }

    private fun saveVirtualAssistantName(
        personName: String,
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        viewModelScope.launch {
            repository.setVirtualAssistantName(personName, onRequestSuccess, onRequestFail)
        }
    }

    private fun saveRouteCalls(
        routeCallList: List<CallRoute>,
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        viewModelScope.launch {
            repository.setRouteCalls(routeCallList, onRequestSuccess, onRequestFail)
        }
    }

    /**
     * Copies the server values into the existing object instead of replacing it, keeping any
     * references the UI holds.
     */
    private fun updateSettings(updateSetting: VoiceAssistantSetting) {
        voiceAssistantSetting?._userName = updateSetting._userName
        if (voiceAssistantSetting?._isRouteCallEnabled != updateSetting._isRouteCallEnabled) {
            voiceAssistantSetting?._isRouteCallEnabled = updateSetting._isRouteCallEnabled
        }
        if (voiceAssistantSetting?._isTextMessageEnabled != updateSetting._isTextMessageEnabled) {
            voiceAssistantSetting?._isTextMessageEnabled = updateSetting._isTextMessageEnabled
        }
        // Drops the edited list. Until it is set again, it compares unequal to a non-null
        // originalList.
        currentCallRoutList = null
    }

    private fun syncVoiceAssistantSettings(
        didNumber: String,
        onSyncSucceed: (VoiceAssistantSetting?) -> Unit
    ) {
        // Launched on the main dispatcher, so onSyncSucceed runs on the main thread. A null result
        // is passed through, and the caller ignores it.
        viewModelScope.launch(Dispatchers.Main) {
            val setting =
                repository.syncVirtualAssistantSettings(didNumber)
            onSyncSucceed(setting)
        }
    }
}
