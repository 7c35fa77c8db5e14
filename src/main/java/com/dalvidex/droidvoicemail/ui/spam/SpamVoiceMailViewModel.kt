/*
 * Backs the spam screen with data from the app-wide DataRepository. It exposes a paged flow of
 * voice mails and starts repository writes (updates, deletions, spammer removal) in
 * viewModelScope, so pending work is cancelled when the ViewModel is cleared. The contact sync
 * runs off the main thread and reports back through a callback on the main thread.
 */
package com.dalvidex.droidvoicemail.ui.spam

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import com.dalvidex.droidvoicemail.utils.SystemContacts
import com.dalvidex.droidvoicemail.utils.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class SpamVoiceMailViewModel(application: Application) : AndroidViewModel(application) {
    private var repository: DataRepository = WorldVoiceMail.appInstance().dataRepository

    fun loadData(): Flow<PagingData<VoiceMail>> {
        // A new condition and Flow are built on every call, with an empty search text, a null
        // second argument and true.
        val searchCondition = DataRepository.SearchCondition.SearchBasedOnContactNameAndTranscription("", null, true)
        return repository.searchVoiceMail(searchCondition)
    }

    fun updateVoiceMail(voiceMail: VoiceMail) {
        viewModelScope.launch { repository.updateVoiceMail(voiceMail) }
    }

    fun checkUpdateContactListForVoiceMail(onRequestRefresh: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            // The IO coroutine suspends here until the contact update returns, and its boolean
            // result decides whether a refresh is requested.
            val isUpdateSuccess = withContext(Dispatchers.Default) {
                SystemContacts.updateContactChangeToVoiceMailList()
            }
            // The callback runs on Main so it can touch the UI. It only fires when the update
            // reports success, and as a child coroutine it is skipped if the scope is cancelled.
            this.launch(Dispatchers.Main) {
                if (isUpdateSuccess) {
                    onRequestRefresh.invoke()
                }
            }
        }
    }

    fun deleteForeverMultiple(voiceMailToDeleteList: List<VoiceMail>) {
        viewModelScope.launch {
            repository.deleteForeverMultiple(voiceMailToDeleteList)
        }
    }

    fun requestUnMarkCallerAsSpammer(spammer: Spammer?) {
        viewModelScope.launch {
            //no phone number, user want to turn mark anonymous call as spam off
            if (spammer == null) {
                repository.disableMarkAnonymousCallsAsSpamSetting()
            } else {
                // The result is only logged, so a failed removal is not reported to the UI.
                val isDeleteSuccess = repository.removeSpammer(spammer)
                log("Delete spammer is success $isDeleteSuccess")
            }
        }
    }
}
