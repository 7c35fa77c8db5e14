/*
 * Manages voicemail greetings for a screen: it lists and counts stored greetings, switches the
 * active one, uploads custom recordings, creates a default text greeting and renders it to audio
 * with TextToSpeech, and moves a legacy recording into per-greeting storage. Each greeting's audio
 * lives at a path built by formatting ApplicationContract.getSavingGreetingFilePath() with the
 * greeting's database id, so a row must be saved to get its id before its file can be written or
 * found. Repository and file work runs in viewModelScope, mostly on IO, and results reach callers
 * through callbacks switched to Main. Network requests report through their own callbacks.
 * Activating a greeting asks the server first and changes the local active flags only after the
 * server accepts.
 */
package com.dalvidex.droidvoicemail.ui.greetings.personal

import android.os.Build
import android.speech.tts.TextToSpeech
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.dalvidex.droidvoicemail.localStorage.DatabaseContract
import com.google.firebase.analytics.ktx.logEvent
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dalvidex.droidvoicemail.ApplicationContract
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.APP_ERRORS
import com.dalvidex.droidvoicemail.data.Greeting
import com.dalvidex.droidvoicemail.data.VoiceAssistantSetting
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetDefaultGreetingRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.UploadGreetingRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.UploadGreetingResponse
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class MyPersonalGreetingManagementViewModel : ViewModel() {
    /**
     * Taken from the application instance when the view model is created; every database and
     * server call below goes through it.
     */
    private val mDataRepository = WorldVoiceMail.appInstance().dataRepository

    /**
     * The callback runs on Main even when the sync returns null, so the caller must handle a
     * missing setting.
     */
    fun syncVoiceAssistantSettings(didNumber: String, onSyncSucceed: (VoiceAssistantSetting?) -> Unit) {
        viewModelScope.launch {
            val voiceAssistantSettings = mDataRepository.syncVirtualAssistantSettings(didNumber)
            withContext(Dispatchers.Main) {
                onSyncSucceed(voiceAssistantSettings)
            }
        }
    }

    /**
     * Only starts the repository call. Both callbacks are passed straight through, so the
     * repository decides which thread they run on and which error they carry.
     */
    fun requestServerToSwitchToVoiceAssistantSetting(
        onRequestSuccess: () -> Unit,
        onRequestFail: (APP_ERRORS) -> Unit
    ) {
        viewModelScope.launch {
            mDataRepository.enableVoiceAssistant(onRequestSuccess, onRequestFail)
        }
    }

    /**
     * Renders the transcription into the file keyed by the greeting's id. It returns true only
     * when synthesizeToFile returns TextToSpeech.SUCCESS (0), which means the request was queued,
     * not that the file is finished. These TextToSpeech calls need API 21, which is why both
     * callers check LOLLIPOP first.
     */
    private fun convertDefaultGreetingTranscriptionToAudioFile(
        greeting: Greeting,
        textToSpeechTransformer: TextToSpeech
    ) : Boolean {
        val transcription = greeting.transcription
        val line = 5000L
        // Also speaks the transcription aloud through the device, separately from the file written
        // below.
        textToSpeechTransformer.speak(transcription, TextToSpeech.QUEUE_FLUSH, null, null)
        val actualGreetingFileName = String.format(ApplicationContract.getSavingGreetingFilePath(), greeting._id)
        val file = File(actualGreetingFileName)
        // An existing file is removed so synthesis starts fresh. Otherwise the parent folders and
        // an empty file are created, so the target path is present before synthesis writes to it.
        if(file.exists())
            file.delete()
        else
            createDefaultGreetingAudioFile(actualGreetingFileName)
        // QUEUE_FLUSH drops whatever is still queued, including the spoken transcription above if
        // it has not finished. It then queues 5000 ms of silence under utterance id "1".
        textToSpeechTransformer.playSilentUtterance(line, TextToSpeech.QUEUE_FLUSH, "1")
        // The file synthesis reuses utterance id "1", so a progress listener cannot tell it from
        // the silence by id alone.
        return textToSpeechTransformer.synthesizeToFile(greeting.transcription, null, file, "1") == 0
    }

    /**
     * onPreUploadCustomGreeting is called before either request starts. onMissingGreetingFile is
     * called, with no request sent, when a non-default greeting has no audio at its id-based path.
     */
    fun setGreetingActive(
        currentActiveGreeting: Greeting?,
        newActiveGreeting: Greeting,
        onMissingGreetingFile: () -> Unit,
        onPreUploadCustomGreeting: () -> Unit,
        onSetGreetingActiveSuccess: () -> Unit,
        onSetGreetingActiveFail: () -> Unit
    ) {
        // Default greetings are switched by a request that carries no file. Every other type needs
        // its recorded audio uploaded.
        if (newActiveGreeting.greeting_type == DatabaseContract.GREETING_DEFAULT_TYPE) {
            setDefaultGreeting(
                onPreUploadCustomGreeting,
                onRequestDefaultGreetingSuccess = {
                    saveStateOfGreetings(
                        currentActiveGreeting, newActiveGreeting,
                        onSetGreetingActiveSuccess, onSetGreetingActiveFail
                    )
                },
                onRequestDefaultGreetingFail = onSetGreetingActiveFail
            )
        } else {
            val actualGreetingFileName =
                String.format(ApplicationContract.getSavingGreetingFilePath(), newActiveGreeting._id)
            if (File(actualGreetingFileName).exists())
                // The upload's success callback receives the server transcription, but this lambda
                // ignores it and only saves the active state.
                uploadCustomGreeting(
                    greetingFileName = actualGreetingFileName,
                    onPreUploadCustomGreeting = onPreUploadCustomGreeting,
                    onUploadCustomGreetingSuccess = {
                        saveStateOfGreetings(
                            currentActiveGreeting, newActiveGreeting,
                            onSetGreetingActiveSuccess, onSetGreetingActiveFail
                        )
                    },
                    onUploadCustomGreetingFail = onSetGreetingActiveFail
                )
            else
                onMissingGreetingFile()
        }
    }

    /**
     * The previous greeting object is changed in place, so the caller's instance also ends up with
     * active = false. Success is judged only by the id returned when saving the new greeting; the
     * result of saving the previous one is not checked.
     */
    private fun saveStateOfGreetings(
        currentActiveGreeting: Greeting?,
        newActiveGreeting: Greeting,
        onSaveGreetingSuccessfully: () -> Unit,
        onSaveGreetingFail: () -> Unit
    ) {
        viewModelScope.launch(IO) {
            // swap the active flag from the current greeting to the new one and persist both
            currentActiveGreeting?.active = false
            // Saving a copy with active = true leaves the caller's newActiveGreeting object with
            // its old flag.
            val savedGreetingId = mDataRepository.saveCustomGreeting(newActiveGreeting.copy(active = true))
            currentActiveGreeting?.let { mDataRepository.saveCustomGreeting(it) }
            withContext(Main) {
                // The callbacks are moved to Main because this coroutine runs on IO.
                if (savedGreetingId != null)
                    onSaveGreetingSuccessfully()
                else
                    onSaveGreetingFail()
            }
        }
    }

    /**
     * onPreUploadCustomGreeting runs synchronously on the calling thread before the request is
     * built. On a Success status the response is read as an UploadGreetingResponse, and its
     * transcription is passed to the success callback.
     */
    fun uploadCustomGreeting(
        greetingFileName: String,
        onPreUploadCustomGreeting: () -> Unit,
        onUploadCustomGreetingSuccess: (string: String) -> Unit,
        onUploadCustomGreetingFail: () -> Unit
    ) {
        onPreUploadCustomGreeting()
        UploadGreetingRequest(greetingFileName) { status: BaseRequest.RequestStatuses, response: BaseResponse? ->
            if (status == BaseRequest.RequestStatuses.Success) {
                val transcription = (response as UploadGreetingResponse).transcription
                onUploadCustomGreetingSuccess(transcription)
            } else {
                onUploadCustomGreetingFail()
            }
        }
    }

    /**
     * A name is invalid when the repository reports it is already in use. The query runs on IO,
     * and then exactly one callback runs on Main. Empty names get no special handling here.
     */
    fun checkGreetingName(
        greetingName: String,
        onInValidGreetingName: () -> Unit,
        onValidGreetingName: () -> Unit
    ) {
        viewModelScope.launch(IO) {
            val isGreetingNameUsed = mDataRepository.isGreetingNameUsed(greetingName)
            withContext(Main) {
                if (isGreetingNameUsed)
                    onInValidGreetingName()
                else
                    onValidGreetingName()
            }
        }
    }

    /**
     * Works like uploadCustomGreeting but sends no file: the pre-callback runs first, then the
     * status alone picks the callback, and the response body is ignored.
     */
    private fun setDefaultGreeting(
        onPreUploadCustomGreeting: () -> Unit,
        onRequestDefaultGreetingSuccess: () -> Unit,
        onRequestDefaultGreetingFail: () -> Unit
    ) {
        onPreUploadCustomGreeting()
        SetDefaultGreetingRequest { status, _ ->
            if (status == BaseRequest.RequestStatuses.Success)
                onRequestDefaultGreetingSuccess()
            else
                onRequestDefaultGreetingFail()
        }
    }

    /**
     * Each read of this property calls the repository again and builds a new flow cached in
     * viewModelScope, so a screen should read it once and collect that flow. cachedIn keeps loaded
     * pages for as long as the view model lives.
     */
    val allSavedGreeting: Flow<PagingData<Greeting>>
        get() = mDataRepository.getAllSavedGreeting().cachedIn(viewModelScope)

    /**
     * Runs without waiting on IO; no callback reports when the deletion finishes or whether it
     * failed.
     */
    fun deleteGreeting(greeting: Greeting) {
        viewModelScope.launch(IO) { mDataRepository.deleteGreeting(greeting) }
    }

    /**
     * A plain getter, like the count below: each read asks the repository again, so observers
     * should keep the first reference.
     */
    val currentActiveGreeting: LiveData<Greeting>
        get() = mDataRepository.getCurrentActiveGreeting()

    val countOfCustomGreeting: LiveData<Int>
        get() = mDataRepository.getCountOfCustomGreeting()

    /**
     * Logs one analytics event whose state parameter is the "on" or "off" string resource, chosen
     * by isChecked.
     */
    fun logEventUserUsesCustomGreeting(isChecked: Boolean) {
        val mFirebaseAnalytics = WorldVoiceMail.appInstance().mFirebaseAnalytics
        mFirebaseAnalytics.logEvent(
            WorldVoiceMail.appInstance().getString(R.string.event_user_uses_custom_greeting)
        ) {
            param(
                WorldVoiceMail.appInstance().getString(R.string.event_parameter_state),
                if (isChecked)
                    WorldVoiceMail.appInstance().getString(R.string.parameter_value_on)
                else
                    WorldVoiceMail.appInstance().getString(R.string.parameter_value_off)
            )
        }
    }

    fun logEventUserAddOrRemoveGreeting(count: Int) {
        val instance = WorldVoiceMail.appInstance()
        val mFirebaseAnalytics = instance.mFirebaseAnalytics
        mFirebaseAnalytics.logEvent(
            instance.getString(R.string.event_user_uses_custom_greeting_count)
        ) {
            // The count is widened to Long because the analytics param builder has no Int
            // overload.
            param(instance.getString(R.string.event_parameter_greeting_count), count.toLong())
        }
    }


    /**
     * Inherits the caller's dispatcher (IO from checkAndCreateDefaultGreeting) and switches to
     * Main only for the callbacks. The row is saved before any audio is made because the file path
     * needs the generated id. If saving returns null, nothing further happens and
     * onFinishCreatingGreeting is never called.
     */
    private suspend fun createDefaultGreeting(
        greetingName: String,
        greetingTranscription: String,
        active: Boolean,
        textToSpeechTransformer: TextToSpeech,
        onPreCreatingDefaultGreeting: () -> Unit,
        onFinishCreatingGreeting: () -> Unit
    ) {
        withContext(Dispatchers.Main) {
            onPreCreatingDefaultGreeting()
        }
        val defaultGreeting = Greeting(
            greeting_name = greetingName,
            greeting_type = DatabaseContract.GREETING_DEFAULT_TYPE,
            active = active,
            transcription = greetingTranscription
        )
        val greetingId = mDataRepository.saveCustomGreeting(defaultGreeting)
        greetingId?.let {
            defaultGreeting._id = greetingId
            // The conversion result is ignored, and below API 21 no audio file is made. The finish
            // callback still runs in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                convertDefaultGreetingTranscriptionToAudioFile(defaultGreeting, textToSpeechTransformer)
            withContext(Dispatchers.Main) {
                onFinishCreatingGreeting()
            }
        }
    }

    /**
     * Makes sure one default greeting exists and has audio. When none is stored, a greeting with
     * the given active flag is created, with a transcription built from the user's formatted
     * number. When one exists but its file is missing, only the audio is regenerated and neither
     * callback is called.
     */
    fun checkAndCreateDefaultGreeting(
        mTextToSpeechTransformer: TextToSpeech,
        active: Boolean,
        onPreCreatingDefaultGreeting: () -> Unit,
        onFinishCreatingGreeting: () -> Unit
    ) {
        viewModelScope.launch(IO) {
            val defaultGreeting = mDataRepository.getDefaultGreeting()
            // if there are no defaultGreeting then create it
            if (defaultGreeting == null) {
                val normalNum = getFormattedUserNumber()
                val appInstance = WorldVoiceMail.appInstance()
                appInstance.sendLogToServer(
                    "User phone number after formatted: $normalNum",
                    "DEBUG"
                )
                // The string resource is a format pattern whose argument receives the hyphenated
                // number, such as "+1-415-555-2671".
                val greetingTranscription = String.format(
                    appInstance.getString(R.string.label_default_greeting_transcription),
                    normalNum
                )
                val defaultGreetingName = appInstance.getString(R.string.default_greeting_name)
                createDefaultGreeting(
                    greetingName = defaultGreetingName,
                    greetingTranscription = greetingTranscription,
                    active = active,
                    textToSpeechTransformer = mTextToSpeechTransformer,
                    onPreCreatingDefaultGreeting = onPreCreatingDefaultGreeting,
                    onFinishCreatingGreeting = onFinishCreatingGreeting
                )
            } else {
                // The stored row's id gives the same path the converter writes to, so this check
                // shows whether an earlier conversion left a file there.
                val greetingId = defaultGreeting._id
                val actualGreetingFileName = String.format(ApplicationContract.getSavingGreetingFilePath(), greetingId)
                val greetingAudioFile = File(actualGreetingFileName)
                if (!greetingAudioFile.exists() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val successConvertingTranscription =
                        convertDefaultGreetingTranscriptionToAudioFile(defaultGreeting, mTextToSpeechTransformer)
                    log("is the converting success $successConvertingTranscription")
                }
            }
        }
    }

    /**
     * Moves the legacy recording to the path for the new id and replaces anything already there.
     * Afterwards the temp file still exists only when both the rename and the copy fail, or when
     * deleting it after the copy fails. checkAndMigrateCustomGreeting relies on that to decide
     * whether to drop the new row.
     */
    private fun saveGreetingAudioFile(newCustomGreetingId: Long, tempGreetingFile: File) {
        val actualGreetingFileName =
            String.format(ApplicationContract.getSavingGreetingFilePath(), newCustomGreetingId)
        val finalGreetingAudioFile = File(actualGreetingFileName)
        if (finalGreetingAudioFile.exists())
            finalGreetingAudioFile.delete()
        // Moving the file means the legacy file no longer exists afterwards, so a
        // later migration run returns early.
        finalGreetingAudioFile.parentFile?.mkdirs()
        if (!tempGreetingFile.renameTo(finalGreetingAudioFile)) {
            // renameTo cannot move across storage volumes, so the file is copied and the original removed.
            runCatching { tempGreetingFile.copyTo(finalGreetingAudioFile, overwrite = true) }
                .onSuccess { tempGreetingFile.delete() }
        }
    }

    /**
     * Moves the single recording stored under the app's external files directory into a greeting
     * row and an id-keyed file. The legacy file's presence is the only marker that this is needed.
     */
    fun checkAndMigrateCustomGreeting() {
        viewModelScope.launch(IO) {
            // first check if old custom greeting is exist
            val instance = WorldVoiceMail.appInstance()
            val oldCustomGreetingPath =
                instance.getExternalFilesDir(null).toString() +
                        "/Voicemails/greeting.wav"
            val oldCustomGreetingFile = File(oldCustomGreetingPath)
            if (!oldCustomGreetingFile.exists())
                return@launch

            // now we should migrate our old custom greeting to new custom greeting
            val oldTranscription = instance.preferenceHelper.getPrefString(
                "greeting_transcript",
                ""
            )
            // The transcript defaults to "" when the preference is absent. The migrated greeting
            // is active exactly when the app is not set to use the default greeting.
            val customGreeting = Greeting(
                greeting_type = DatabaseContract.GREETING_CUSTOM_TYPE,
                greeting_name = instance.getString(R.string.legacy_greeting_name),
                active = !instance.useDefaultGreeting,
                transcription = oldTranscription
            )
            val newCustomGreetingId = mDataRepository.saveCustomGreeting(customGreeting)
            // An id below 1 counts as a failed save, just like null, and then nothing is moved.
            if (newCustomGreetingId == null || newCustomGreetingId < 1)
                return@launch
            customGreeting._id = newCustomGreetingId
            // Now move outgoing greeting to new place
            saveGreetingAudioFile(newCustomGreetingId, oldCustomGreetingFile)
            // When the legacy file could not be moved, the new row is removed so a later run does not add another.
            if (oldCustomGreetingFile.exists())
                mDataRepository.deleteGreeting(customGreeting)
        }
    }

    /**
     * Example: normalNum "14155552671" is parsed as +14155552671. INTERNATIONAL formatting gives
     * "+1 415-555-2671", and replacing each whitespace run with a hyphen yields "+1-415-555-2671".
     * Both the parsed number and, in the caller, the formatted result are logged to the server.
     */
    private fun getFormattedUserNumber() : String {
        val phoneUtil = PhoneNumberUtil.getInstance()
        // normalNum is the international number without its plus, so the plus is put back; the
        // device locale's country is then not used as the region.
        val myNumberProto = phoneUtil.parse(
            /* numberToParse = */ "+" + WorldVoiceMail.appInstance().normalNum,
            /* defaultRegion = */
            Locale.getDefault().country
        )
        val appInstance = WorldVoiceMail.appInstance()
        appInstance.sendLogToServer(
            "User phone number: $myNumberProto",
            "DEBUG"
        )
        val phoneNumber = phoneUtil
            .format(myNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
            .replace("\\s+".toRegex(), "-")
        return phoneNumber
    }


    /**
     * Makes sure the parent folders exist, then creates an empty file. On API 26+
     * Files.createDirectories also succeeds when the folders already exist. createNewFile returns
     * false without error when the file is already there.
     */
    private fun createDefaultGreetingAudioFile(filePath: String) {
        val file = File(filePath)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val path: Path = Paths.get(filePath)
            Files.createDirectories(path.parent)
        } else {
            val parentFile = File(file.parent)
            if (!parentFile.exists())
                parentFile.mkdirs()
        }
        file.createNewFile()
    }
}
