/*
 * Checks the app's spam rules without the UI. It confirms which classifier is in use and how it
 * judges two messages, then how a call from a listed spammer is handled. That handling is tested
 * through MyCallScreeningService and through the PHONE_STATE broadcast. screen builds a call and
 * reads the response the service gave through Robolectric's shadow. ring sets the telephony call
 * state, sends the broadcast, runs the main looper and returns the next service the app started,
 * or null. The spammer test writes its database rows and turns call blocking on before either path
 * runs.
 */
package com.dalvidex.droidvoicemail

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.telecom.CallScreeningService
import android.telephony.TelephonyManager
import com.dalvidex.droidvoicemail.checkSpamNumberForIncomingCall.MyCallScreeningService
import com.dalvidex.droidvoicemail.checkSpamNumberForIncomingCall.SpamNotificationService
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowCallScreeningService

@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
class SpamRulesTest {
    private val app get() = RuntimeEnvironment.getApplication() as WorldVoiceMail

    @Test
    fun theClassifierInUseTellsSpamFromAFamilyMessage() = runBlocking {
        // Both verdicts below are for this classifier only.
        assertEquals("naivebayes", app.defaultClassifierName)
        assertTrue(app.dataRepository.isSuspectedSpam("you won a free cruise, press one to claim your prize"))
        assertFalse(app.dataRepository.isSuspectedSpam("hi, it's mum, call me back about dinner"))
    }

    /** What the system asks of the screening service for a call from number. */
    private fun screen(number: String): CallScreeningService.CallResponse {
        // setupService creates the service and runs its onCreate before a call is screened.
        val service = Robolectric.setupService(MyCallScreeningService::class.java)
        service.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null)).build())
        // get fails the test if the service never answered the call.
        return Shadow.extract<ShadowCallScreeningService>(service).lastRespondToCallInput.get().callResponse
    }

    /** The phone rings with a call from number: the system's PHONE_STATE broadcast. */
    private fun ring(number: String): Intent? {
        // Sets the call state as well, so the TelephonyManager also reports ringing with this
        // number.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_RINGING, number)
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
        // Runs the main looper so the broadcast's receivers finish before the started service is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedService
    }

    @Test
    fun aListedSpammersCallIsDeclinedAndAnnouncedAnotherIsAllowed() {
        val spammer = "+61412345678"
        // Blocks on Dispatchers.IO until both the spammer and its spam voicemail are written.
        runBlocking(Dispatchers.IO) {
            app.dataRepository.spammerDao.insertSpammers(listOf(Spammer(phoneNumber = spammer)))
            app.dataRepository.voiceMailDao.insertVoiceMail(VoiceMail(senderPhoneNumber = spammer, voiceMailId = "v1",
                transcription = "you won a free cruise", isSpamVoiceMail = true))
        }
        // the user has switched call blocking and identification on in the preferences
        app.setEnableCallBlockingAndIdentification(true)

        // An unlisted number is allowed by the screening service and starts no notification
        // service.
        assertFalse(screen("+61298765432").disallowCall)
        assertNull(ring("+61298765432"))

        val declined = screen(spammer)
        // A listed spammer must be both disallowed and rejected.
        assertTrue(declined.disallowCall && declined.rejectCall)
        val notification = ring(spammer)!!
        assertEquals(SpamNotificationService::class.java.name, notification.component!!.className)
        // The notification service gets the caller under the extra "phoneNumber".
        assertEquals(spammer, notification.getStringExtra("phoneNumber"))
    }
}
