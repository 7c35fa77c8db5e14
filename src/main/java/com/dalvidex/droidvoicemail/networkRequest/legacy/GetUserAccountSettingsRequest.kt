/*
 * Fetches the user's voicemail notification settings with an authorized GET and passes the parsed
 * result to a listener. The token comes from the app instance at construction time, and getHeaders
 * adds it as the Authorization header on the shared base headers whenever Volley builds the
 * request. Nothing is sent until execute() or execute(listener) queues it. The raw body is logged,
 * then wrapped in GetUserAccountSettingsResponse and reported as Success; any Volley error is
 * logged with the URL and reported as Fail with a null response.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase

class GetUserAccountSettingsRequest(val listener : BaseRequest.RequestCompleteListener?) : BaseRequest(){

    private var mAPIToken : String? = null
    private val getVoiceMailEmailSettingsRequestEndPoint = "/api/v3/voicemail/voicemail_notification_settings"

    private val mFinalRequestUrl = WorldVoiceMail.WP_API_URL + getVoiceMailEmailSettingsRequestEndPoint
    init {
        mAPIToken = WorldVoiceMail.appInstance().getTMSIAuth()

    }

    override fun execute(listener: BaseRequest.RequestCompleteListener?) {
        Log.d(GetUserAccountSettingsRequest::class.simpleName, "Url ${this.mFinalRequestUrl}")

        val requestObservableListener = Response.Listener<String> {
            Log.d("GetUserAccountSettingsRequest", it)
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
                // addBaseHeader receives null here if the app instance returned no token.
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
