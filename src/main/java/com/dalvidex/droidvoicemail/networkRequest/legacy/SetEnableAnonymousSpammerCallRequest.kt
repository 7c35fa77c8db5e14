/*
 * Posts to the enable-anonymous-spammer endpoint with the saved token and reports the outcome to
 * the listener. execute builds a StringRequest with its own headers and body type and queues it
 * through addRequest. On success the reply text is wrapped in MyResponse. On failure the error is
 * logged with the URL before Fail is reported with null.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase

class SetEnableAnonymousSpammerCallRequest(val listener: BaseRequest.RequestCompleteListener) :
    BaseRequest() {

    private val setEnableEmailNotificationEndPoint = "/api/v3/voicemail/enable_anonymous_spammer"
    private val mFinalRequestUrl = "${WorldVoiceMail.WP_API_URL}${setEnableEmailNotificationEndPoint}"

    private var mAPIToken: String? = WorldVoiceMail.appInstance().tmsiAuth

    /**
     * Runs the request with the listener given to the constructor.
     */
    fun execute() {
        execute(listener)
    }

    override fun execute(listener: RequestCompleteListener?) {
        val mRequest: StringRequest = object : StringRequest(
            Method.POST,
            mFinalRequestUrl,
            Response.Listener { response ->
                listener?.onRequestComplete(
                    RequestStatuses.Success,
                    MyResponse(response)
                )
            },
            Response.ErrorListener { error ->
                WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(error, mFinalRequestUrl)
                listener?.onRequestComplete(
                    RequestStatuses.Fail,
                    null
                )
            }
        ) {
            // Runs each time Volley asks for headers: it calls addBaseHeader for the token and
            // Content-Type, then returns BaseRequest's baseHeaders.
            override fun getHeaders(): MutableMap<String, String> {
                addBaseHeader("Authorization", mAPIToken)
                addBaseHeader("Content-Type", "application/json")
                return baseHeaders
            }

            override fun getBodyContentType(): String {
                return "application/x-www-form-urlencoded"
            }

        }
        addRequest(mRequest)
    }
}
