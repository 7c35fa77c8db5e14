package com.dalvidex.droidvoicemail.ui.detailForm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The repository is read once, when the view model is created, from the application-wide instance.
 */
class VoiceMailDialogFragmentViewModel(application: Application) : AndroidViewModel(application) {

    var repository: DataRepository = WorldVoiceMail.appInstance().dataRepository

    /**
     * The callback gets null when the repository returns no Spammer for this number. It is never
     * called if the view model is cleared before the lookup finishes.
     */
    fun isSenderSpammer(phoneNumber: String, onReturnResult: (Spammer?) -> Unit) {

        // Do an asynchronous operation to fetch Spammer data.
        viewModelScope.launch {
            // Create a new coroutine to look up the spammer in the repository
            val spammer = async { repository.getSpammer(phoneNumber) }
            val returnSpammer = spammer.await()

            // The callback runs on the main thread, so it may update views directly.
            withContext(Dispatchers.Main) {
                // Return the result on the main thread
                onReturnResult.invoke(returnSpammer)
            }
        }
    }
}
