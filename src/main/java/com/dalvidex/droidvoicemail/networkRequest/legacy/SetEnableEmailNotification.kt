/*
 * Sends an authorized POST to the enable-email-notification endpoint and reports the outcome
 * through a RequestCompleteListener. execute() builds an anonymous Volley StringRequest and hands
 * it to addRequest. The request's callbacks then call onRequestComplete with either Success and a
 * SetEnableEmailNotificationResponse wrapping the raw body, or Fail and null.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase

class SetEnableEmailNotification(
    private val listener: RequestCompleteListener
) : BaseRequest() {

    private val setEnableEmailNotificationEndPoint = "/api/v3/voicemail/enable_email_notification"

    private val mFinalRequestUrl =
        WorldVoiceMail.WP_API_URL + setEnableEmailNotificationEndPoint

    /**
     * Read once when the object is built, so this instance keeps sending that token even if
     * tmsiAuth changes later.
     */
    private var mAPIToken: String = WorldVoiceMail.appInstance().tmsiAuth

    override fun execute(listener: RequestCompleteListener?) {
        val request: StringRequest =
            object : StringRequest(
                Request.Method.POST, mFinalRequestUrl,
                Response.Listener { response ->
                    listener?.onRequestComplete(
                        RequestStatuses.Success,
                        SetEnableEmailNotificationResponse(response)
                    )
                },
                Response.ErrorListener { error ->
                    WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(error, mFinalRequestUrl)
                    // A failure carries a null payload, so listeners must check the status before
                    // using the response.
                    listener?.onRequestComplete(RequestStatuses.Fail, null)
                }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    addBaseHeader("Authorization", mAPIToken)
                    addBaseHeader("Content-Type", "application/json")
                    return baseHeaders
                }

                override fun getBodyContentType(): String {
                    return "application/x-www-form-urlencoded"
                }
            }
        addRequest(request)
    }

    /**
     * Uses the listener given to the constructor; passing null to the other overload sends the
     * request but drops both callbacks.
     */
    fun execute() {
        execute(listener)
    }
}
