package com.dalvidex.droidvoicemail

import com.dalvidex.droidvoicemail.AppHost.idleUntil
import com.dalvidex.droidvoicemail.AppHost.views
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.KeyguardManager
import android.content.DialogInterface
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.ui.configuration.SettingsActivity
import com.dalvidex.droidvoicemail.ui.diagnostic.DiagnosticDialog
import com.dalvidex.droidvoicemail.ui.legal.LegalActivity
import com.dalvidex.droidvoicemail.ui.preferences.PreferencesActivity
import com.dalvidex.droidvoicemail.ui.unlockOnLaunch.UnlockOnLaunchActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import java.time.Duration

/** Unlock on launch, the legal documents and, behind them, the hidden settings' diagnostics. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class, qualifiers = "h1600dp")
class UnlockAndLegalTest {

    /**
     * Moves the main looper's clock forward by [ms] and runs everything due by then, so delayed
     * posts fire without real waiting.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Taps the side-menu entry [label] and starts the screen it opens. */
    private fun <T : Activity> openFromMenu(activity: Activity, label: Int, screen: Class<T>): T {
        // Finds the label text first, then climbs to the RecyclerView's direct child, the item
        // view that gets clicked.
        var row: View = views(activity.window.decorView).first { it is TextView && it.text.toString() == activity.getString(label) }
        while ((row.parent as View) !is RecyclerView) row = row.parent as View
        row.performClick()
        // Robolectric only records the started intent and launches nothing, so the test builds the
        // screen from that intent itself.
        val intent = AppHost.awaitStartedActivity(activity)!!
        assertEquals(screen.name, intent.component!!.className)
        // setup() takes the screen through create, start and resume. The extra second lets its
        // delayed work run.
        return Robolectric.buildActivity(screen, intent).setup().get().also { idle(1_000) }
    }

    /** The controller that Robolectric made [activity] with (ActivityController.of would attach it again). */
    private fun controller(activity: Activity) =
        ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(shadowOf(activity)) as ActivityController<*>

    /**
     * The process lifecycle of a new process. All tests run in one JVM, so androidx.startup attached the
     * ProcessLifecycleOwner singleton only to the first test's app, and it still counts the activities that
     * earlier tests left started: its counts start over and it follows this app.
     */
    private fun freshProcessLifecycle(app: Application) {
        val owner = ProcessLifecycleOwner.get()
        // Zero counts with both flags set is the state of a process with no activity started, so
        // this test's first start sends ON_START again.
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (name, value) ->
            owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        // Hooks the owner into this test's app, so it counts this app's activities instead of the
        // first test's.
        ProcessLifecycleInitializer().create(app)
    }

    /** Signs [number] up, then opens the app again from the launcher: its voicemail screen. */
    private fun signedUpApp(number: String): Activity {
        AppHost.signUp(number)
        var home: Activity? = null
        AppHost.launch { if (it is VoiceMailActivity) home = it }
        // Fails here if the launch never reached the voicemail screen.
        return home!!
    }

    @Test
    fun afterBackgroundTheUnlockScreenShowsAndOnlyASuccessfulAuthenticationReturns() {
        val app = RuntimeEnvironment.getApplication()
        // a phone with a screen lock and a fingerprint
        shadowOf(app.getSystemService(KeyguardManager::class.java)).apply { setIsDeviceSecure(true); setIsDeviceSecure(0, true); setIsKeyguardSecure(true) }
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC)
        // Runs before this test starts any activity, so the counts hold only this test's
        // activities.
        freshProcessLifecycle(app)
        // the activities that are started now; the host leaves each one started when it starts the next
        val started = LinkedHashSet<Activity>()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { started.add(activity) }
            override fun onActivityStopped(activity: Activity) { started.remove(activity) }
            override fun onActivityCreated(activity: Activity, state: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) { started.remove(activity) }
        })

        // Each test signs up its own number, so tests sharing the JVM don't meet each other's
        // data.
        val home = signedUpApp("+61412345681")
        val preferences = openFromMenu(home, R.string.drawer_preferences, PreferencesActivity::class.java)
        preferences.findViewById<View>(R.id.switch_unlock_on_launch).performClick()
        // Lets the switch's handler store the setting before it is read.
        idle()
        assertTrue(WorldVoiceMail.appInstance().isEnabledUnlockOnLaunch)

        // the app goes to the background (every started activity stops) and comes back to the preferences
        fun backgroundAndBack(): UnlockOnLaunchActivity {
            // reversed() iterates a copy, so removals from [started] by onActivityStopped don't
            // disturb the loop.
            started.reversed().forEach { controller(it).pause().stop() }
            // The process-wide ON_STOP comes after a delay, so wait past it before checking that
            // login is required.
            idle(1_500)
            assertTrue(WorldVoiceMail.requireLogin)
            // Bringing the preferences back to the front is what makes the app start the unlock
            // screen.
            controller(preferences).restart().resume()
            val next = AppHost.awaitStartedActivity(preferences, 3_000)!!
            assertEquals(UnlockOnLaunchActivity::class.java.name, next.component!!.className)
            return Robolectric.buildActivity(UnlockOnLaunchActivity::class.java, next).setup().get().also { idle() }
        }
        val unlock = backgroundAndBack()

        // a finger that does not match: the unlock screen stays, asking for the screen lock instead
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idle()
        assertFalse(unlock.isFinishing)
        assertTrue(WorldVoiceMail.requireLogin)
        // After a failed finger, the app falls back to the device credential screen, started for a
        // result.
        assertTrue(shadowOf(unlock).nextStartedActivityForResult.intent.action!!.startsWith("android.app.action.CONFIRM_DEVICE_CREDENTIAL"))

        // the person taps Unlock and the finger matches
        unlock.findViewById<View>(R.id.buttonUnlock).performClick()
        idle()
        // Tapping Unlock opened a new prompt session. This succeeds that one.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(unlock.isFinishing)
        assertFalse(WorldVoiceMail.requireLogin)

        // the next time the app goes to the background, it asks again
        backgroundAndBack()
    }

    @Test
    fun legalShowsTermsOpensPrivacyAndLeadsToSettingsWhereDiagnosticsRun() {
        val home = signedUpApp("+61412345682")
        val legal = openFromMenu(home, R.string.drawer_legal, LegalActivity::class.java)

        legal.findViewById<View>(R.id.terms_and_software_license).performClick()
        idle()
        assertEquals(legal.getString(R.string.legal_terms_license), legal.findViewById<TextView>(R.id.textViewTittle).text.toString())
        val terms = legal.findViewById<TextView>(R.id.content).text.toString()
        assertEquals(legal.resources.openRawResource(R.raw.license).bufferedReader().readText().trim(), terms.trim())
        legal.findViewById<View>(R.id.buttonExit).performClick()
        idle()

        // the privacy policy is a web page, opened in the browser
        legal.findViewById<View>(R.id.privacy_policy).performClick()
        val web = shadowOf(legal).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals(legal.getString(R.string.pref_privacy_policy_url), web.dataString)

        // six quick taps and the password open the hidden settings
        repeat(6) { legal.findViewById<View>(R.id.container).performClick() }
        idle()
        val password = (legal.supportFragmentManager.findFragmentByTag("MyInputTextDialog") as DialogFragment).dialog as AlertDialog
        password.findViewById<EditText>(R.id.userInput).setText("SETTINGS_PASSWORD_PLACEHOLDER")
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val next = AppHost.awaitStartedActivity(legal, 2_000)!!
        assertEquals(SettingsActivity::class.java.name, next.component!!.className)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, next).setup().get() as FragmentActivity
        idle()

        settings.findViewById<View>(R.id.buttonDiagnostic).performClick()
        idle()
        val dialog = (settings.supportFragmentManager.findFragmentByTag(DiagnosticDialog::class.simpleName) as DialogFragment).dialog!!
        idleUntil { dialog.findViewById<View>(R.id.button_start_over).isEnabled }
        fun result(id: Int) = dialog.findViewById<TextView>(id).text.toString()
        assertEquals(settings.getString(R.string.label_pass), result(R.id.label_check_connection_result))
        // the welcome message that sign-up stores is the one voicemail on the phone
        assertEquals("1", result(R.id.label_check_voicemail_result))
        assertEquals("0", result(R.id.label_check_spam_voicemail_result))
        assertEquals(settings.getString(R.string.label_pass), result(R.id.label_check_storage_result))
    }
}
