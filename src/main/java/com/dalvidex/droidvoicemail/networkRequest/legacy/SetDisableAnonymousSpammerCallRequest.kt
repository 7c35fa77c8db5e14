/*
 * Sends a POST with no form parameters to the disable-anonymous-spammer endpoint, using the stored
 * token, and tells the listener whether it worked. execute builds a Volley StringRequest with its
 * own headers and body type, then queues it through addRequest. The raw reply text goes into
 * MyResponse.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.dalvidex.droidvoicemail.WorldVoiceMail

class SetDisableAnonymousSpammerCallRequest(val listener: BaseRequest.RequestCompleteListener) :
    BaseRequest() {

    private val setEnableEmailNotificationEndPoint = "/api/v3/voicemail/disable_anonymous_spammer"
    private val mFinalRequestUrl = "${WorldVoiceMail.WP_API_URL}${setEnableEmailNotificationEndPoint}"

    /**
     * Captured at construction, so later token changes are not picked up.
     */
    private var mAPIToken: String? = WorldVoiceMail.appInstance().tmsiAuth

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
            Response.ErrorListener {
                // Any Volley error, including a status outside the 2xx range, ends here as Fail
                // with a null response.
                listener?.onRequestComplete(
                    RequestStatuses.Fail,
                    null
                )
            }
        ) {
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
