/*
 * Launches the app as a user who has not signed up and checks that it lands on OnBoardingActivity.
 * There, the NavHostFragment's primary fragment must be InputPhoneNumberFragment, with some text
 * visible. It also expects the splash screen's probe to have set isConnectedToServer.
 */
package com.dalvidex.droidvoicemail

import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.dalvidex.droidvoicemail.ui.onBoarding.InputPhoneNumberFragment
import com.dalvidex.droidvoicemail.ui.onBoarding.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
class StartTest {
    @Test
    fun newUserStartsOnThePhoneNumberScreen() {
        val activity = AppHost.launch() as FragmentActivity
        assertEquals(OnBoardingActivity::class.java, activity.javaClass)
        // single fails the test unless there is exactly one NavHostFragment.
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        assertTrue(host.childFragmentManager.primaryNavigationFragment is InputPhoneNumberFragment)
        assertTrue(AppHost.visibleTexts(activity).isNotEmpty())
        // the splash screen's probe found the server
        assertTrue(WorldVoiceMail.appInstance().isConnectedToServer)
    }
}
