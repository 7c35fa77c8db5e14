/*
 * Posts to the disable-email-notification endpoint with the saved token and reports the result to
 * the listener. execute builds a StringRequest and queues it through addRequest. On success the
 * reply text is wrapped in SetEnableEmailNotificationResponse. On error the failure is passed with
 * the URL to sendNetworkErrorLogToFirebase before Fail is reported.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase

class SetDisableEmailNotification(val listener: BaseRequest.RequestCompleteListener) :
    BaseRequest() {

    private val setEnableEmailNotificationEndPoint = "/api/v3/voicemail/disable_email_notification"
    private val mFinalRequestUrl = "${WorldVoiceMail.WP_API_URL}${setEnableEmailNotificationEndPoint}"

    private var mAPIToken: String? = WorldVoiceMail.appInstance().tmsiAuth

    fun execute() {
        execute(listener)
    }

    /**
     * Uses the listener passed in, not the constructor property, so a null listener means the
     * request runs without any callback.
     */
    override fun execute(listener: RequestCompleteListener?) {
        val mRequest: StringRequest = object : StringRequest(
            Method.POST,
            mFinalRequestUrl,
            Response.Listener { response ->
                listener?.onRequestComplete(
                    RequestStatuses.Success,
                    SetEnableEmailNotificationResponse(response)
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
            // Calls addBaseHeader for the Authorization token and a Content-Type entry, then
            // returns BaseRequest's baseHeaders.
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
