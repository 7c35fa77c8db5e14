package com.dalvidex.droidvoicemail

import android.app.Activity
import android.view.View
import com.dalvidex.droidvoicemail.ui.SplashActivity
import com.dalvidex.droidvoicemail.ui.subscription.initialSubscription.SubscriptionActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Sign-up as a new user goes through it, from the launcher; the server's replacement is checked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
class SignUpTest {
    @Test
    fun newUserSignsUpAndLaterStartsSignedIn() {
        val number = "+61412345678"
        // Both hooks make a wrong entry first, and the sign-up must still end verified, so each
        // screen has to recover from it.
        val landed = AppHost.signUp(number, onNumberScreen = {
            // too short for an Australian mobile: continue stays disabled
            AppHost.enterPhoneNumber(it, "+614123")
            assertFalse(AppHost.view<View>(it, R.id.button_submit).isEnabled)
        }, onCodeScreen = {
            val code = AppHost.server.lastActivationCode(number)
            AppHost.enterActivationCode(it, ((code.toInt() + 1) % 10000).toString().padStart(code.length, '0'))
            // refused: the progress closes and the code screen stays
            val end = System.currentTimeMillis() + 10_000
            while (ShadowDialog.getLatestDialog().isShowing && System.currentTimeMillis() < end) AppHost.idle(100)
            assertTrue(AppHost.view<View>(it, R.id.main_editText_activation_code).isShown)
            assertFalse(AppHost.server.isVerified(number))
        })
        // A new user's sign-up ends on the plans screen.
        assertEquals(SubscriptionActivity::class.java, landed.javaClass)
        assertTrue(AppHost.server.isVerified(number))

        // started again from the launcher: sign-in, then the voicemail screen
        val screens = mutableListOf<Class<out Activity>>()
        AppHost.launch { screens.add(it.javaClass) }
        // Only the first two screens are checked, so whatever opens after the voicemail screen
        // does not fail the test.
        assertEquals(listOf(SplashActivity::class.java, VoiceMailActivity::class.java), screens.take(2))
    }
}
