package com.dalvidex.droidvoicemail

import android.app.Activity
import android.content.Intent
import com.dalvidex.droidvoicemail.ui.legal.LegalActivity
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * Application-wide constants, enums and file locations.
 */
object ApplicationContract {

    /**
     * A two-letter region code of the form PhoneNumberUtil takes.
     */
    const val DEFAULT_REGION = "US"

    // Caller ids that the network shows for a withheld number.
    @JvmField
    val ANONYMOUS_KEYWORDS = arrayOf("anonymous", "unknown", "private", "restricted", "unavailable")

    // Filled with the current subscription id and the package name.
    const val GOOGLE_PLAY_APP_LINK = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"

    const val ENABLE_REQUEST_SUPPORT = true

    /**
     * description holds the lower-case text of each status.
     */
    enum class WorldPhoneOnlineStatues(val description: String) {
        Online("online"), Offline("offline"), Unchecked("unchecked"), Unknown("unknown")
    }

    enum class CoronaAccountTypes { Personal }

    enum class TerminationReasons { Unknown, LowCredit, ServerError }

    enum class WorldPhoneSipEnvironmentToUse { Live, Beatles, Leonardo, MichealAngelo }

    enum class CallTraceSteps { PushReceived, SigninTriggered, SigninFinished, PushProcessed, CallRecieved }

    @JvmStatic
    val hostUrl: String
        get() = "https://voicemail-api.example"

    @JvmStatic
    fun enableFetchingFromCloud(): Boolean = true

    @JvmStatic
    fun getVoiceMailFolder(): String = "${WorldVoiceMail.appInstance().getExternalFilesDir(null)}/Voicemails/"

    @JvmStatic
    fun getWelcomeVoiceMailSavedPath(): String = getVoiceMailFolder() + "welcome_audio_file.mp3"

    val testingVoiceMailAudioFileSavedPath: String
        get() = getVoiceMailFolder() + "testing_audio_file.mp3"

    // Formatted with the greeting id.
    @JvmStatic
    fun getSavingGreetingFilePath(): String = getVoiceMailFolder() + "greeting_%s.wav"

    @JvmStatic
    fun getTemporaryGreetingFilePath(): String = getVoiceMailFolder() + "greeting_temp.wav"

    // A number already in international form that is valid for its own country.
    @JvmStatic
    fun isValidPhoneNumber(inputNumber: String): Boolean {
        // Parsing with a null region only succeeds for numbers that begin with "+", so other input
        // is refused before parsing.
        if (!inputNumber.startsWith("+")) return false
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            // A parse failure counts as invalid and does not reach the caller.
            phoneUtil.isValidNumber(phoneUtil.parse(inputNumber, null))
        } catch (e: NumberParseException) {
            false
        }
    }

    // The same password that LegalActivity asks for before it opens the settings screen.
    @JvmStatic
    fun isValidSecretPassword(password: String): Boolean = password == "SETTINGS_PASSWORD_PLACEHOLDER"

    @JvmStatic
    fun displayPrivacy(activity: Activity?) = displayLegalDocument(activity, LegalActivity.PRIVACY)

    @JvmStatic
    fun displayTermOfUse(activity: Activity?) = displayLegalDocument(activity, LegalActivity.LICENSE)

    /**
     * A null activity makes this do nothing. The extra tells LegalActivity which document to open.
     */
    private fun displayLegalDocument(activity: Activity?, document: Int) {
        activity?.startActivity(Intent(activity, LegalActivity::class.java).putExtra(LegalActivity.REQUIRED_DISPLAY_DOCUMENT, document))
    }
}
