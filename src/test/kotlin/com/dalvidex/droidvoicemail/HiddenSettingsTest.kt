/*
 * Robolectric tests that drive the hidden settings entry as a user would: six taps on a logo
 * region, then a password dialog. A wrong password starts nothing. The right one starts
 * SettingsActivity, where editing the host preference stores it, updates WorldVoiceMail.WP_API_URL
 * and restarts the app from the splash screen. Other tests check that open dialogs are gone after
 * activity recreation and can be shown again. The last checks that the spam testing screen reports
 * a classifier failure. Each test reaches settings through openWithPassword and the shared AppHost
 * helpers.
 */
package com.dalvidex.droidvoicemail

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.dalvidex.droidvoicemail.ui.SplashActivity
import com.dalvidex.droidvoicemail.ui.configuration.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The hidden settings screen: six quick taps on the sign-up logo and the password the code gives. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
class HiddenSettingsTest {

    /** Taps the logo six times and answers the password dialog; returns the activity the app starts. */
    private fun openWithPassword(activity: FragmentActivity, password: String): android.content.Intent? {
        val logo = activity.findViewById<android.view.View>(R.id.tap_on_region_secret_app_settings)
        repeat(6) { logo.performClick() }
        // Dialog fragments are committed asynchronously. Without idling the main looper,
        // findFragmentByTag below returns null and the cast throws.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("MyInputTextDialog") as DialogFragment
        val alert = dialog.dialog as AlertDialog
        alert.findViewById<EditText>(R.id.userInput).setText(password)
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Yields null when no activity was started, which the wrong-password test relies on.
        return AppHost.awaitStartedActivity(activity, 2_000)
    }

    @Test
    fun wrongPasswordOpensNothing() {
        val activity = AppHost.launch() as FragmentActivity
        assertNull(openWithPassword(activity, "1234"))
    }

    @Test
    fun gestureAndPasswordOpenSettingsWhereTheHostAddressChanges() {
        val activity = AppHost.launch() as FragmentActivity
        // The !! fails the test at once if the correct password started nothing.
        val next = openWithPassword(activity, "SETTINGS_PASSWORD_PLACEHOLDER")!!
        assertEquals(SettingsActivity::class.java.name, next.component!!.className)
        // setup drives the activity through create, start and resume with the intent the app
        // produced.
        val settings = org.robolectric.Robolectric.buildActivity(SettingsActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // the host address row, edited as a person does: tap it, type, OK
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        val host = fragment.findPreference<EditTextPreference>(settings.getString(R.string.pref_host_url))!!
        // The row starts out holding the test server's base URL, so the new value must differ from
        // it.
        assertEquals(AppHost.server.baseUrl(), host.text)
        host.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() also asserts that exactly one dialog fragment is open.
        val editDialog = fragment.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        // Only the host name changes, so the new address still reaches the same test server.
        val newHost = AppHost.server.baseUrl().replace("127.0.0.1", "localhost")
        (editDialog.dialog as androidx.appcompat.app.AlertDialog).apply {
            findViewById<EditText>(android.R.id.edit)!!.setText(newHost)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()

        // Both the stored preference and the global WP_API_URL must carry the new host.
        assertEquals(newHost, PreferenceManager.getDefaultSharedPreferences(settings).getString(settings.getString(R.string.pref_host_url), null))
        assertEquals(newHost, WorldVoiceMail.WP_API_URL)
        // the app starts over from the splash screen against the new host
        val restart = shadowOf(settings).nextStartedActivity
        // nextStartedActivity consumes the recorded start, so it is read only once here.
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertEquals(true, settings.isFinishing)
    }

    @Test
    fun aDialogOpenWhenTheScreenTurnsClosesAndOpensAgain() {
        val start = AppHost.launch() as FragmentActivity
        val onBoarding = Robolectric.buildActivity(start.javaClass, start.intent).setup()
        repeat(6) { onBoarding.get().findViewById<android.view.View>(R.id.tap_on_region_secret_app_settings).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        // Recreation stands in for a screen rotation; the password dialog must not come back on
        // the new instance.
        onBoarding.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(onBoarding.get().supportFragmentManager.findFragmentByTag("MyInputTextDialog"))

        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            openWithPassword(onBoarding.get(), "SETTINGS_PASSWORD_PLACEHOLDER")).setup()
        AppHost.tap(settings.get(), R.id.buttonDiagnostic)
        settings.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Same rule for the diagnostic dialog: after recreate it is gone, and a second tap must
        // show it again.
        assertNull(settings.get().supportFragmentManager.findFragmentByTag("DiagnosticDialog"))
        AppHost.tap(settings.get(), R.id.buttonDiagnostic)
        assertTrue((settings.get().supportFragmentManager.findFragmentByTag("DiagnosticDialog") as DialogFragment).dialog!!.isShowing)
    }

    @Test
    fun aClassificationThatFailsOnTheSpamTestingScreenShowsTheFailure() {
        // the classifier's dictionary, as downloaded from the cloud
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The dictionary file is written to the folder and file names from string resources before
        // settings open, so the testing screen finds it.
        java.io.File(app.filesDir, app.getString(R.string.pref_detect_spam_features_assets_folder_name)).apply { mkdirs() }
            .resolve(app.getString(R.string.pref_detect_spam_dictionary_file_name)).writeText("""{"free": 1, "call": 2}""")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java,
            openWithPassword(AppHost.launch() as FragmentActivity, "SETTINGS_PASSWORD_PLACEHOLDER")).setup().get()
        AppHost.tap(settings, R.id.buttonTestingSpamClassifier)
        val testing = AppHost.start(shadowOf(settings).nextStartedActivity)
        testing.findViewById<EditText>(R.id.editText_text_to_classify).setText("free call now")
        // The test taps only once the classify button is enabled, so the tap happens after the
        // screen is ready rather than after a fixed delay.
        AppHost.idleUntil { testing.findViewById<android.view.View>(R.id.button_classify).isEnabled }
        AppHost.tap(testing, R.id.button_classify)
        // no model can run here, and the screen says so instead of waiting for a result
        val result = testing.findViewById<android.widget.TextView>(R.id.textView_classification_result)
        // The test ends when the result text contains the failure message; a screen that waits for
        // a result never matches.
        AppHost.idleUntil { result.text.contains("No TensorFlow Lite model can run here") }
    }
}
