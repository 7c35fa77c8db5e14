/*
 * Connects the normal-mode voicemail screen to the shared DataRepository and to the notification
 * tray. Write methods launch in viewModelScope, so pending work is cancelled when the view model
 * is cleared, and most move repository calls to the IO dispatcher. Searches return paged flows
 * cached in that scope, and the dismiss methods cancel per-voicemail notifications and then the
 * leftover id 0 one.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.normalMode

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import com.dalvidex.droidvoicemail.utils.refreshWithServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoiceMailViewModel(application: Application) : AndroidViewModel(application) {
  /**
   * Read from the application instance once, when the view model is built.
   */
  var repository: DataRepository = WorldVoiceMail.appInstance().dataRepository
    private set

  /**
   * A null or blank number searches contact names and transcriptions of non-deleted voicemails,
   * with isSpam false when spam filtering is on and null otherwise; any other number searches that
   * number for the keyword. Caching lets later collectors reuse loaded pages.
   */
  fun searchVoiceMail(phoneNumber: String?, searchKeyword: String): Flow<PagingData<VoiceMail>> =
    repository.searchVoiceMail(
      if (phoneNumber.isNullOrBlank()) DataRepository.SearchCondition.SearchBasedOnContactNameAndTranscription(
        searchKeyword,
        isDeleted = false,
        isSpam = if (WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures) false else null
      )
      else DataRepository.SearchCondition.SearchBasedOnPhoneNumber(phoneNumber, searchKeyword)
    ).cachedIn(viewModelScope)

  fun deleteMultipleVoiceMail(voiceMailToDeleteList: List<VoiceMail>) {
    viewModelScope.launch {
      repository.deleteMultipleVoiceMail(
        voiceMailToDeleteList
      )
    }
  }

  fun markAllVoiceMailAsRead(searchPhoneNumber: String?) {
    viewModelScope.launch {
      withContext(Dispatchers.IO) {
        // A null number is passed as an empty string.
        repository.markAllVoiceMailAsRead(searchPhoneNumber ?: "")
      }
    }
  }

  fun updateVoiceMail(voiceMail: VoiceMail, onUpdateSuccess: () -> Unit) {
    viewModelScope.launch {
      withContext(Dispatchers.IO) {
        // The callback runs on the main thread, and only when the repository returns true.
        if (repository.updateVoiceMail(voiceMail)) {
          withContext(Dispatchers.Main) {
            onUpdateSuccess.invoke()
          }
        }
      }
    }
  }

  fun dismissNotification(voiceMail: VoiceMail) {
    val voiceMailId = voiceMail.id
    // Notifications are cancelled by the pair voiceMailId tag and id, so a voicemail without an id
    // cancels nothing.
    if (voiceMailId != null) {
      with(NotificationManagerCompat.from(WorldVoiceMail.appInstance())) {
        cancel(voiceMail.voiceMailId, voiceMailId)
      }
    }
    val notificationManager =
      WorldVoiceMail.appInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // activeNotifications needs API 23, so older devices skip the id 0 cleanup.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      val activeNotifications = notificationManager.activeNotifications
      // Only the summary notification (id 0) is left, so remove it too
      if (activeNotifications.size == 1) {
        if (activeNotifications.first().id == 0) {
          NotificationManagerCompat.from(WorldVoiceMail.appInstance()).cancel(0)
        }
      }
    }
  }

  fun dismissMultipleNotification(voiceMails: List<VoiceMail>) {
    // Each call repeats the leftover check, so the id 0 notification goes once the last voicemail
    // one is cancelled.
    for (voiceMail in voiceMails) {
      dismissNotification(voiceMail)
    }
  }

  fun dismissAllNotifications() {
    with(NotificationManagerCompat.from(WorldVoiceMail.appInstance())) {
      cancelAll()
    }
  }

  fun onRequestMarkSenderAsSpammer(voiceMail: VoiceMail) {
    viewModelScope.launch {
      withContext(Dispatchers.IO) {
        repository.markSenderAsSpammer(voiceMail)
      }
    }
  }

  fun onRequestMarkSenderNotSpammer(voiceMail: VoiceMail) {
    viewModelScope.launch {
      //Update database to reflect that a suspected spammer sender is actually not a spammer
      withContext(Dispatchers.IO) {
        val senderPhoneNumber = voiceMail.senderPhoneNumber
        // Runs before the list update; if it throws, the number is not added.
        repository.updateANumberNotSuspectedSpammer(senderPhoneNumber)
        repository.addPhoneNumberToNotSpammerList(senderPhoneNumber)
      }
    }
  }

  fun retrieveVoiceMailFromServer(onCompleteRefresh: () -> Unit) {
    // This method does not itself move onCompleteRefresh to the main thread.
    viewModelScope.launch(Dispatchers.IO) {
      refreshWithServer {
        onCompleteRefresh.invoke()
      }
    }
  }
}
