/*
 * Exposes spammer data from the app-wide DataRepository to the spammers screen, and runs removals
 * and additions in viewModelScope, so pending work is cancelled when the ViewModel is cleared.
 */
package com.dalvidex.droidvoicemail.ui.preferences.spammers

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for spammer management operations.
 */
class SpammersManagementViewModel : ViewModel() {

    /**
     * Taken from the application instance once, when the ViewModel is built.
     */
    val repository: DataRepository = WorldVoiceMail.appInstance().dataRepository

    fun getSpammersList(): LiveData<List<Spammer>> {
        return repository.getSpammersList()
    }

    fun removeSpammer(spammer: Spammer, onRemoveSpammerComplete: (isSuccess: Boolean) -> Unit) {
        viewModelScope.launch {
            val isRequestSuccess =
                async {
                    repository.removeSpammer(spammer)
                }.await()

            // Delivers the Boolean from removeSpammer on the main thread, so the callback may
            // update views directly.
            withContext(Dispatchers.Main) {
                onRemoveSpammerComplete(isRequestSuccess)
            }
        }
    }

    fun addPhoneNumberToSpammerList(phoneNumber: String) {
        viewModelScope.launch {
            repository.addPhoneNumberToSpammerList(phoneNumber)
        }
    }

}
