package com.dalvidex.droidvoicemail

import com.dalvidex.droidvoicemail.ui.subscription.initialSubscription.SubscriptionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sign-up as a new user goes through it, from the launcher; the server's replacement is checked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
class SignUpTest {
    @Test
    fun newUserSignsUpAndLandsOnSubscription() {
        val number = "+61412345678"
        assertEquals(SubscriptionActivity::class.java, AppHost.signUp(number).javaClass)
        assertTrue(AppHost.server.isVerified(number))
    }
}
