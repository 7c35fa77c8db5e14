/*
 * A view model that hands out paged search results for voicemail senders from the app-wide data
 * repository, and marks every voicemail as notified. Each search posts its keyword to a LiveData,
 * then returns the repository's flow cached in the view model's scope.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.threadMode

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.localStorage.DataRepository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class ThreadsFragmentViewHolder(application: Application) : AndroidViewModel(application) {
    private var repository: DataRepository = WorldVoiceMail.appInstance().dataRepository
    private val queryStatement = MutableLiveData<String>()

    fun searchSenders(searchKeyword: String): Flow<PagingData<VoiceMail>> {
        // postValue hands the keyword to the main thread later, so observers see it after this
        // method returns.
        queryStatement.postValue(searchKeyword)
        // Each call builds a new cached flow, so re-collecting one result reuses its loaded pages
        // instead of querying again.
        return repository.searchSendersList(searchKeyword).cachedIn(viewModelScope)
    }

    fun setAllVoiceMailNotified() {
        // Runs in viewModelScope, so the update is cancelled if the view model is cleared first.
        viewModelScope.launch { repository.setAllVoiceMailNotified() }
    }

}
