/*
 * Sends a list of contact strings to a fixed API endpoint as a JSON POST body, with authorization
 * and app-name headers, and reports the outcome through a completion listener. The body is built
 * fresh on each execute call, and success or failure is passed to the listener with the parsed
 * response or null. The no-argument execute reuses the listener given to the constructor. Custom
 * parsing treats a blank response body as a success carrying null JSON, not as a parse error.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class SetSpamContactsRequest(private val spamContactsList: List<String>,
                             val listener: BaseRequest.RequestCompleteListener)
    : BaseRequest() {
    private val setSpamContactRequestEndPoint = "/api/v3/voicemail/set_spam_contacts"
    /**
     * Built once at construction from the base API URL plus the endpoint path.
     */
    private val mFinalRequestUrl: String = WorldVoiceMail.WP_API_URL + setSpamContactRequestEndPoint
    /**
     * Read once when the object is created, so a token that changes later is not seen by this
     * instance.
     */
    private var mAPIToken: String = WorldVoiceMail.appInstance().tmsiAuth
    private val spamContactArrayKey: String =  "spam_contacts"

    override fun execute(listener: BaseRequest.RequestCompleteListener?) {
        Log.d(this::class.simpleName, "Url " + mFinalRequestUrl)
        val spamEntitiesRequestParams = JSONObject()
        val spamContactArray = JSONArray()
        // Each string becomes one array element in list order, e.g. ["a","b"] yields
        // {"spam_contacts":["a","b"]}; an empty list sends an empty array.
        spamContactsList.forEach {
            spamContactArray.put(it)
        }
        spamEntitiesRequestParams.put(spamContactArrayKey, spamContactArray)
        val httpCall: JsonObjectRequest = object: JsonObjectRequest(Method.POST, mFinalRequestUrl, spamEntitiesRequestParams,
                Response.Listener<JSONObject> {
                    // The listener is nullable, so a null listener means the result is dropped
                    // silently.
                    listener?.onRequestComplete(BaseRequest.RequestStatuses.Success, MyResponse(it))
                }, Response.ErrorListener {
            // The error is logged before the listener receives Fail with a null response.
            WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(it as Exception, mFinalRequestUrl)
            it.printStackTrace()
            listener?.onRequestComplete(BaseRequest.RequestStatuses.Fail, null)
        }) {
            // The two headers are added to the inherited baseHeaders each time Volley asks for
            // headers.
            override fun getHeaders(): Map<String, String> {
                addBaseHeader("Authorization", mAPIToken)
                addBaseHeader("app_name", "worldvoicemail")
                return baseHeaders
            }

            override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject> {
                try {
                    if (response == null) {
                       return super.parseNetworkResponse(response)
                    }

                    // Decodes with the charset named in the Content-Type header, falling back to
                    // utf-8 when none is given.
                    val jsonString = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8")))

                    // A blank body would make JSONObject throw, so it is reported as success with
                    // null data instead.
                    return if (jsonString.isNullOrBlank()) {
                        Response.success<JSONObject>(null, HttpHeaderParser.parseCacheHeaders(response))
                    } else {
                        Response.success<JSONObject>(JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response))
                    }
                } catch (e: UnsupportedEncodingException) {
                    // Both parse failures become a ParseError, which Volley routes to the error
                    // listener, giving Fail.
                    return Response.error<JSONObject>(ParseError(e))
                } catch (je: JSONException) {
                    return Response.error<JSONObject>(ParseError(je))
                }

            }

        }

        addRequest(httpCall)
    }

    /**
     * Convenience overload that passes the listener captured by the constructor.
     */
    fun execute() {
        execute(this.listener)
    }

}
