/*
 * Lets a screen read the selected and unselected transcription languages, remove one, save a new
 * selection, and log the selection to Firebase Analytics. Removal and update run in
 * viewModelScope, where the repository changes local storage and syncs it to the server. If the
 * sync reports failure, the failure callback runs and a second coroutine restores the local state.
 * languagesNameSelected is filled only by saveSelectedLanguageName and read only by
 * logEventSetupAlternativeLanguages, so the names must be saved before the event is logged.
 */
package com.dalvidex.droidvoicemail.ui.transcriptionLanguage.ui.setupalternativetranscriptionlanguage

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.ktx.logEvent
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.TranscriptionLanguage
import com.dalvidex.droidvoicemail.localStorage.DataRepository
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TranscriptionLanguageViewModel : ViewModel() {
    private val mRepository: DataRepository =
        WorldVoiceMail.appInstance().dataRepository

    /**
     * Holds names only, and its contents are replaced wholesale on each save.
     */
    private val languagesNameSelected = arrayListOf<String>()

    fun saveSelectedLanguageName(languages: List<TranscriptionLanguage>) {
        languagesNameSelected.clear()
        languages.forEach {
            languagesNameSelected.add(it.name)
        }
    }

    fun getSelectedTranscriptionLanguageList(): LiveData<List<TranscriptionLanguage>> {
        return mRepository.getSelectedTranscriptionLanguageList()
    }

    fun removeAlternativeTranscriptionLanguage(
        languageCode: String,
        onUpdateFail: () -> Unit,
        onUpdateSuccess: () -> Unit
    ) {
        // The coroutine is cancelled when the ViewModel is cleared, so neither callback may run in
        // that case.
        viewModelScope.launch {
            val isUpdateLocatedStorageSuccess =
                mRepository.removeAlternativeTranscriptionLanguage(languageCode)
            // When the local removal returns false, nothing is synced and neither callback is
            // invoked.
            if (isUpdateLocatedStorageSuccess) {
                // On sync failure the local removal is rolled back
                mRepository.syncAlternativeLanguageCodeToServerSide(
                    { onUpdateFail.invoke(); reverseRemovingAlternativeLanguage(languageCode) },
                    onUpdateSuccess
                )
            }
        }
    }

    /**
     * Undoes a removal by adding back just this one code through the repository's selection
     * update.
     */
    private fun reverseRemovingAlternativeLanguage(languageCode: String): Job {
        return viewModelScope.launch {
            mRepository.updateSelectedTranscriptionLanguageViaLanguageCode(arrayListOf(languageCode))
        }
    }

    fun getAllUnSelectedTranscriptionLanguageList(): LiveData<Array<String>> {
        return mRepository.getAllUnSelectedTranscriptionLanguageList()
    }

    fun updateSelectedTranscriptionLanguage(
        selectedTranscriptionLanguages: ArrayList<String>,
        onUpdateFail: () -> Unit,
        onUpdateSuccess: () -> Unit
    ): Job {
        return viewModelScope.launch {
            // The timestamp is taken once, before saving, and passed to the repository with the
            // selection.
            val lastUpdateCurrentTime = getCurrentTimeInStringType()
            // On sync failure, onUpdateFail runs first and the reversal is launched afterwards, so
            // the local rollback may finish after the caller has already reacted.
            mRepository.saveAndSyncAlternativeLanguageToServerSide(
                selectedTranscriptionLanguages,
                lastUpdateCurrentTime,
                { onUpdateFail.invoke(); reverseUpdateTranscriptionLanguage(selectedTranscriptionLanguages) },
                onUpdateSuccess
            )
        }
    }

    private fun getCurrentTimeInStringType(): String {
        // java.time is only available from API 26, so older devices use SimpleDateFormat with the
        // same pattern; both give local time to the millisecond.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val now = LocalDateTime.now()
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS")
            now.format(formatter)
        } else {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            dateFormat.format(Date())
        }
    }

    private fun reverseUpdateTranscriptionLanguage(selectedTranscriptionLanguages: ArrayList<String>) {
        viewModelScope.launch {
            mRepository.reverseUpdateSelectedTranscriptionLanguage(selectedTranscriptionLanguages)
        }
    }

    /**
     * Log an event for Firebase when the user set alternative languages.
     */
    fun logEventSetupAlternativeLanguages() {
        // The list's toString gives, for example, "[English, French]", and the two replacements
        // below strip the brackets to "English, French". An empty list ends up as an empty string.
        var alternativeLanguagesNames = languagesNameSelected.toString()
        alternativeLanguagesNames = "\\[".toRegex().replace(alternativeLanguagesNames, "")
        alternativeLanguagesNames = "\\]".toRegex().replace(alternativeLanguagesNames, "")
        val app = WorldVoiceMail.appInstance()
        // The !! throws if the analytics instance was never set on the application.
        app.mFirebaseAnalytics!!.logEvent(app.getString(R.string.event_alternative_languages_set)) {
            param(
                app.getString(R.string.parameter_alternative_languages_names),
                alternativeLanguagesNames
            )
        }
    }
}
