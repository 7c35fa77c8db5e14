/*
 * Fetches the user's email notification settings with an authorized GET and hands them to a
 * listener. The API token is read from the app instance once, at construction, and added as the
 * Authorization header whenever Volley asks for headers. execute builds and queues the request,
 * and the no-argument execute reuses the constructor's listener. A successful body is wrapped in
 * GetUserAccountSettingsResponse, while a failure is logged with the URL and reported as Fail with
 * no response.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase

class GetNotificationEmailSettingsRequest(val listener : BaseRequest.RequestCompleteListener?) : BaseRequest(){

    private var mAPIToken : String? = null
    private val getNotificationEmailSettingsRequestEndPoint = "/api/v3/voicemail/email_notification_settings"

    private val mFinalRequestUrl = WorldVoiceMail.WP_API_URL + getNotificationEmailSettingsRequestEndPoint
    init {
        // The token is captured here, so this instance never sees a token that changes later.
        mAPIToken = WorldVoiceMail.appInstance().getTMSIAuth()

    }

    override fun execute(listener: BaseRequest.RequestCompleteListener?) {
        Log.d(GetNotificationEmailSettingsRequest::class.simpleName, "Url ${this.mFinalRequestUrl}")

        val requestObservableListener = Response.Listener<String> {
            // Success is reported for any body Volley delivers; parsing happens in the response
            // object, which leaves its data null when the JSON doesn't parse.
            listener?.onRequestComplete(BaseRequest.RequestStatuses.Success, GetUserAccountSettingsResponse(it))
        }

        val requestObservableErrorListener = Response.ErrorListener { error: VolleyError ->
            WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(error, mFinalRequestUrl)
            listener?.onRequestComplete(BaseRequest.RequestStatuses.Fail, null)
        }
        val request = object : StringRequest(Method.GET, mFinalRequestUrl, requestObservableListener, requestObservableErrorListener) {
            public override fun getParams(): MutableMap<String, String> {
                return getUrlParams()
            }

            override fun getHeaders(): MutableMap<String, String> {
                val apiToken : String? = mAPIToken
                addBaseHeader("Authorization", apiToken)
                return getBaseHeaders()
            }
        }

        addRequest(request)
    }

    fun execute() {
        execute(listener)
    }
}
