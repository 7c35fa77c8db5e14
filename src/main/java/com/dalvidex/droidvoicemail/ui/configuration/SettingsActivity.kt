/*
 * Hosts the settings screen: a preference fragment fills the settings container, and three buttons
 * open the spam-classifier testing screen, show a diagnostic dialog, or generate a testing
 * voicemail in the background. The activity registers itself as a listener on the default shared
 * preferences. A change to the host URL preference therefore resets the stored line state and
 * restarts the app from the splash screen. Changes to any other preference key reach the listener
 * but have no effect.
 */
package com.dalvidex.droidvoicemail.ui.configuration

import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.ui.SplashActivity
import com.dalvidex.droidvoicemail.ui.diagnostic.DiagnosticDialog
import com.dalvidex.droidvoicemail.ui.spam.SpamClassificationTestingActivity
import com.dalvidex.droidvoicemail.utils.SystemContacts
import com.dalvidex.droidvoicemail.utils.log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsActivity : AppCompatActivity(), OnSharedPreferenceChangeListener {

    /**
     * The views are looked up lazily, so they must not be touched before setContentView in
     * onCreate has run.
     */
    private val testingFilesReceivedSpamClassifier: Button by lazy { findViewById(R.id.buttonTestingSpamClassifier) }
    private val generatingVoiceMailFromContacts: Button by lazy { findViewById(R.id.buttonGeneratingVoiceMailFromContacts) }
    private val diagnosticButton: Button by lazy { findViewById(R.id.buttonDiagnostic) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)

        // Using replace rather than add keeps a single SettingsFragment in the container, even
        // when onCreate runs again after the activity is recreated.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings, SettingsFragment())
                .commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        testingFilesReceivedSpamClassifier.setOnClickListener {
            openScreenTestingSpamClassifier()
        }

        diagnosticButton.setOnClickListener {
            DiagnosticDialog(supportFragmentManager, R.style.MyDialogTheme).show()
        }

        generatingVoiceMailFromContacts.setOnClickListener {
            // The work runs on the IO dispatcher so the repository read and the SystemContacts
            // call stay off the main thread. When no voicemail is stored, firstOrNull gives null
            // and nothing is generated. Because the job belongs to lifecycleScope, it is cancelled
            // when the activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                // generate a testing voicemail based on the first stored voicemail
                val localPhoneNumber = WorldVoiceMail.appInstance().dataRepository.getAllVoicemail().firstOrNull()
                localPhoneNumber?.let {
                    SystemContacts.generateTestingVoiceMail(localPhoneNumber)
                }
            }
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    private fun openScreenTestingSpamClassifier() {
        // Classification settings from the application instance, plus file and model names from
        // string resources, are passed as extras under the literal keys below.
        val intent = Intent(this, SpamClassificationTestingActivity::class.java).apply {
            putExtra("defaultMaxLength", WorldVoiceMail.appInstance().maxLengthSpamClassification)
            putExtra(
                "percentageDeterminASpamText",
                WorldVoiceMail.appInstance().percentageToDetermineSpamText
            )
            putExtra(
                "dictionaryFileFolderNameKey",
                WorldVoiceMail.appInstance()
                    .getString(R.string.pref_detect_spam_features_assets_folder_name)
            )
            putExtra(
                "dictionaryFileNameKey",
                WorldVoiceMail.appInstance().getString(R.string.pref_detect_spam_dictionary_file_name)
            )
            putExtra(
                "localModelFileName",
                WorldVoiceMail.appInstance().getString(R.string.pref_local_model_file_name)
            )
            putExtra(
                "remoteModelName",
                WorldVoiceMail.appInstance().getString(R.string.pref_remote_model_name)
            )
        }
        startActivity(intent)
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
        }
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        // Only the host URL key triggers any action, and the null checks cover calls that arrive
        // with a null key or null preferences.
        if (key != null && key == getString(R.string.pref_host_url) && prefs != null) {
            var newStringValue = prefs.getString(key, "")
            this.log("Preferences change $key - new value:$newStringValue")
            // A cleared or empty value falls back to the built-in API address, so the URL is never
            // left blank.
            WorldVoiceMail.WP_API_URL = if (newStringValue.isNullOrEmpty()) "https://voicemail-api.example" else newStringValue
            // The stored TMSI, number and diversion flag are cleared before restarting, so the
            // splash flow begins without them.
            WorldVoiceMail.appInstance().setTMSI("")
            WorldVoiceMail.appInstance().setNormalNum("")
            WorldVoiceMail.appInstance().saveEnabledVoiceMailDiversion(false)
            moveToSplashActivity()
        }
    }

    private fun moveToSplashActivity() {
        val intentSplashActivity = Intent(this, SplashActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK empties the current task so the splash screen becomes
        // its only activity, and finish() ends this activity as well.
        intentSplashActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intentSplashActivity)
        finish()
    }

}
