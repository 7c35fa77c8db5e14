/*
 * Supplies the deleted-voicemails screen with its paged list. It passes updates and permanent
 * deletions to the app-wide DataRepository, launching each write as a coroutine in viewModelScope.
 */
package com.dalvidex.droidvoicemail.ui.deletedVoiceMail

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class DeletedVoiceMailsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Taken from the application object, so this view model shares the repository used by the rest
     * of the app.
     */
    private val repository: DataRepository = WorldVoiceMail.appInstance().dataRepository

    /**
     * Every deleted voicemail, spam or not.
     */
    fun loadData(): Flow<PagingData<VoiceMail>> =
        repository.searchVoiceMail(
            DataRepository.SearchCondition.SearchBasedOnContactNameAndTranscription("", true, null)
        ).cachedIn(viewModelScope)

    fun updateVoiceMail(voiceMail: VoiceMail) {
        viewModelScope.launch { repository.updateVoiceMail(voiceMail) }
    }

    /**
     * Both writes run as coroutines that continue after the call returns and are cancelled with
     * the view model. The caller neither waits for them nor gets a result.
     */
    fun deleteForeverMultiple(voiceMailToDeleteList: List<VoiceMail>) {
        viewModelScope.launch { repository.deleteForeverMultiple(voiceMailToDeleteList) }
    }
}
