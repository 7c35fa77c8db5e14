/*
 * Saves a recorded custom greeting, either as a new greeting or as an update to an existing one.
 * On an IO coroutine it checks that the temp recording exists, unselects stored greetings, writes
 * the greeting row as active, and then moves the temp audio file to a path built from the
 * greeting's id. The database write must come first, because the file name depends on the row id.
 * Results go back to the caller through callbacks run on the main thread.
 */
package com.dalvidex.droidvoicemail.ui.greetings.personal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ComposeCustomGreetingViewModel: ViewModel() {

    private val mDataRepository: DataRepository = WorldVoiceMail.appInstance().dataRepository

    fun saveCustomGreeting(
        greetingName: String,
        tempGreetingFileName: String,
        transcription: String,
        onMissingTempGreetingFile: () -> Unit,
        onSaveGreetingSuccess: (Greeting) -> Unit,
        onFailSavingGreeting: () -> Unit
    ) {
        // The file checks and repository calls run on Dispatchers.IO, and each callback is
        // switched back to Main with withContext.
        viewModelScope.launch(Dispatchers.IO) {
            val tempGreetingFile = File(tempGreetingFileName)
            if (!tempGreetingFile.exists()) {
                withContext(Dispatchers.Main) { onMissingTempGreetingFile() }
                return@launch
            }

            // Unselects existing greetings before saving, so the new greeting, stored with active
            // = true, becomes the selected one.
            mDataRepository.unSelectAllGreeting()
            val newCustomGreeting = Greeting(
                greeting_name = greetingName,
                greeting_type = DatabaseContract.GREETING_CUSTOM_TYPE,
                active = true,
                transcription = transcription
            )
            val newCustomGreetingId = mDataRepository.saveCustomGreeting(newCustomGreeting)
            // A null or non-positive id counts as a failed insert, so the temp file stays where it
            // is and nothing is moved.
            if (newCustomGreetingId == null || newCustomGreetingId <= 0) {
                withContext(Dispatchers.Main) { onFailSavingGreeting() }
                return@launch
            }

            // The new id is written back into the object so the success callback receives a
            // greeting that carries its database id.
            newCustomGreeting._id = newCustomGreetingId
            saveGreetingAudioFile(
                newCustomGreetingId,
                tempGreetingFile,
            ) {
                onSaveGreetingSuccess(newCustomGreeting)
            }
        }
    }

    /**
     * Move the temp greeting file that was recorded to the correct location for playback.
     * renaming the temp file to the expected greeting audio file name.
     */
    private suspend fun saveGreetingAudioFile(
        newCustomGreetingId: Long,
        tempGreetingFile: File,
        onSaveGreetingSuccess: () -> Unit
    ) {
        // The saving path is a format pattern filled with the id, so each greeting id maps to its
        // own audio file name.
        val greetingFileName = String.format(
            ApplicationContract.getSavingGreetingFilePath(),
            newCustomGreetingId
        )
        val customGreetingFile = File(greetingFileName)
        // A greeting being updated already has a file at this path, and File.renameTo is platform
        // dependent and may fail when the target already exists.
        if (customGreetingFile.exists()) {
            //If for any reason the file exists delete it
            customGreetingFile.delete()
        }
        //Move the custom greeting file to the correct location for playback renaming the
        //temp file to the expected greeting audio file name
        tempGreetingFile.renameTo(customGreetingFile)

        withContext(Dispatchers.Main) { onSaveGreetingSuccess() }
    }

    fun updateGreeting(
        greeting: Greeting,
        greetingName: String,
        tempGreetingFileName: String,
        transcription: String,
        onMissingGreetingName: () -> Unit,
        onMissingTempGreetingFile: () -> Unit,
        onSaveGreetingSuccess: (Greeting) -> Unit,
        onFailSavingGreeting: () -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike saveCustomGreeting, an update rejects an empty name before touching the file
            // or the database.
            if (greetingName.isEmpty()) {
                withContext(Dispatchers.Main) { onMissingGreetingName() }
                return@launch
            }

            val tempGreetingFile = File(tempGreetingFileName)
            if (!tempGreetingFile.exists()) {
                withContext(Dispatchers.Main) { onMissingTempGreetingFile() }
                return@launch
            }

            mDataRepository.unSelectAllGreeting()
            greeting.greeting_name = greetingName
            greeting.transcription = transcription
            greeting.active = true

            val result = mDataRepository.updateGreeting(greeting)
            if (result) {
                // If the greeting has no _id, no audio file is moved and no callback is called.
                greeting._id?.let {
                    saveGreetingAudioFile(
                        it,
                        tempGreetingFile,
                    ) {
                        onSaveGreetingSuccess(greeting)
                    }
                }
            } else {
                withContext(Dispatchers.Main) { onFailSavingGreeting() }
            }
        }
    }
}
