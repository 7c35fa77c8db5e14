/*
 * Sends an authorized POST to the enable-missed-call endpoint and reports the result to a
 * RequestCompleteListener. execute() logs the target URL, builds an anonymous Volley StringRequest
 * whose headers come from BaseRequest's shared helpers, and queues it with addRequest. The
 * callback then delivers either Success with a SetEnableMissedCallResponse holding the raw body,
 * or Fail with null after logging the error.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.log
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase

class SetEnableMissedCallRequest(private val listener: RequestCompleteListener) : BaseRequest() {

    private val setEnableEmailNotificationEndPoint = "/api/v3/voicemail/enable_missed_call"

    private val mFinalRequestUrl =
        WorldVoiceMail.WP_API_URL + setEnableEmailNotificationEndPoint

    /**
     * Captured at construction, not at send time.
     */
    private var mAPIToken: String = WorldVoiceMail.appInstance().tmsiAuth

    override fun execute(listener: RequestCompleteListener?) {
        this.log(mFinalRequestUrl.toString())
        val request: StringRequest =
            object : StringRequest(
                Request.Method.POST, mFinalRequestUrl,
                Response.Listener { response ->
                    listener?.onRequestComplete(
                        RequestStatuses.Success,
                        SetEnableMissedCallResponse(response)
                    )
                },
                Response.ErrorListener { error ->
                    WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(error, mFinalRequestUrl)
                    // Error logging runs before the listener, so it happens even when the listener
                    // is null.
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
     * Forwards the constructor's listener to the nullable overload.
     */
    fun execute() {
        execute(listener)
    }
}
