/*
 * Drives the app's legacy request classes against the in-process server replacement reached
 * through AppHost.server, and checks both the parsed answers and the server's own state. Every
 * request goes through answer, which holds the test until the request's listener has fired, so the
 * calls run strictly one after another. Sign-up must come before token verification. In the second
 * test, the TMSI from a successful verification is stored in the app before any settings request
 * is sent.
 */
package com.dalvidex.droidvoicemail

import com.dalvidex.droidvoicemail.networkRequest.legacy.AppLogRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest.RequestStatuses.Success
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetUserAccountSettingsRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetUserAccountSettingsResponse
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetDisableMissedCallRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SetEnableMissedCallRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.SignUpRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.VerifyTokenRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's own request classes against the server's replacement, and the answers they parse. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
class ServerReplacementTest {
    /**
     * Both tests share this IMSI, but each signs up its own phone number, so neither depends on
     * the other's sign-up.
     */
    private val imsi = "505021234567890"

    @Test
    fun signUpSendsACodeThatOnlyVerifiesWhenRight() {
        val number = "+61412000222"
        assertEquals(Success, answer { SignUpRequest(imsi, number, it) }.first)
        val code = AppHost.server.lastActivationCode(number)
        // Builds a code that is always different from the right one, assuming a four-digit code:
        // "0042" becomes 43 and then "0043", and "9999" becomes 10000 % 10000 = 0, padded to
        // "0000".
        val wrong = ((code.toInt() + 1) % 10000).toString().padStart(4, '0')
        // A refused code must not succeed and must also leave the number unverified on the server.
        assertNotEquals(Success, answer { VerifyTokenRequest(imsi, number, wrong, "push-token", it) }.first)
        assertFalse(AppHost.server.isVerified(number))

        val (status, response) = answer { VerifyTokenRequest(imsi, number, code, "push-token", it) }
        assertEquals(Success, status)
        // The cast fails the test if a successful verification is parsed into any other response
        // type.
        assertTrue((response as AppLogRequest.VerifyTokenResponse).tmsi.isNotEmpty())
        assertTrue(AppHost.server.isVerified(number))
    }

    @Test
    fun settingWrittenIsTheSettingReadBack() {
        val number = "+61412000333"
        answer { SignUpRequest(imsi, number, it) }
        val verified = answer { VerifyTokenRequest(imsi, number, AppHost.server.lastActivationCode(number), "push-token", it) }
        // The TMSI is stored here so that the settings requests below are made as this verified
        // user.
        WorldVoiceMail.appInstance().setTMSI((verified.second as AppLogRequest.VerifyTokenResponse).tmsi)

        // The !! on data fails the test if the settings response parses without a data object.
        fun missedCall() = (answer { GetUserAccountSettingsRequest(it).execute() }.second as GetUserAccountSettingsResponse).data!!.enable_missed_call
        // Each value is written and then read back, so a setting stuck at either value fails one
        // of the two checks.
        assertEquals(Success, answer { SetEnableMissedCallRequest(it).execute() }.first)
        assertEquals(true, missedCall())
        assertEquals(Success, answer { SetDisableMissedCallRequest(it).execute() }.first)
        assertEquals(false, missedCall())
    }

    /** Sends a request with a listener and runs the main looper until its answer arrives. */
    private fun answer(send: (BaseRequest.RequestCompleteListener) -> Unit): Pair<BaseRequest.RequestStatuses?, BaseResponse?> {
        // Stays null until the listener runs. A listener call with a null status and null response
        // still ends the wait, because the pair itself is not null.
        var result: Pair<BaseRequest.RequestStatuses?, BaseResponse?>? = null
        send { status, response -> result = status to response }
        // The loop gives up after 10 seconds of wall-clock time, calling AppHost.idle(100) on each
        // pass.
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) AppHost.idle(100)
        // With no answer by the deadline, error throws an IllegalStateException that fails the
        // test.
        return result ?: error("no answer")
    }
}
