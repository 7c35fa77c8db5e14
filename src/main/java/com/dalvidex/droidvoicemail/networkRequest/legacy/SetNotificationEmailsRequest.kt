/*
 * Sends the list of notification email entities as a JSON POST and reports the outcome to a
 * RequestCompleteListener. execute() serializes each EmailNotificationEntity into a name/email
 * object inside an emails array, builds an anonymous Volley JsonObjectRequest carrying
 * authorization and app-name headers, and queues it through addRequest. The overridden
 * parseNetworkResponse accepts a JSON object or a blank body as success, wrapped in
 * SetEmailNotificationResponse. It turns unparsable bodies into ParseError, which reaches the
 * error listener as Fail with null.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.EmailNotificationEntity
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SetNotificationEmailsRequest(
    private val emailsEntities: List<EmailNotificationEntity>,
    private val listener: RequestCompleteListener
) : BaseRequest() {

    private val setNotificationEmailRequestEndPoint = "/api/v3/voicemail/set_notification_emails"

    private val mFinalRequestUrl =
        WorldVoiceMail.WP_API_URL + setNotificationEmailRequestEndPoint

    /**
     * Taken once at construction, so the token in use is the one present when the request object
     * was created.
     */
    private var mAPIToken: String = WorldVoiceMail.appInstance().tmsiAuth

    /**
     * Keys of each entry and of the top-level array in the request body.
     */
    private val emailKey = "email"
    private val nameKey = "name"
    private val emailsKey = "emails"

    override fun execute(listener: RequestCompleteListener?) {
        Log.d(GetNotificationEmailSettingsRequest::class.simpleName, "Url $mFinalRequestUrl")
        val requestParams = JSONObject()
        val arrayOfEmails = JSONArray()
        emailsEntities.forEach {
            val singleEmail = JSONObject()
            // For example, one entity named n1 with email e1 yields
            // {"emails":[{"name":"n1","email":"e1"}]}; with org.json, a null name or email drops
            // that key from its entry.
            singleEmail.put(nameKey, it.name)
            singleEmail.put(emailKey, it.email)
            arrayOfEmails.put(singleEmail)
        }
        // An empty list still sends {"emails":[]}.
        requestParams.put(emailsKey, arrayOfEmails)

        val request: JsonObjectRequest =
            object : JsonObjectRequest(
                Request.Method.POST, mFinalRequestUrl, requestParams,
                Response.Listener { response ->
                    listener?.onRequestComplete(
                        RequestStatuses.Success,
                        SetEmailNotificationResponse(response)
                    )
                },
                Response.ErrorListener { error ->
                    WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(error, mFinalRequestUrl)
                    error.printStackTrace()
                    listener?.onRequestComplete(RequestStatuses.Fail, null)
                }) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): Map<String, String> {
                    addBaseHeader("Authorization", mAPIToken)
                    addBaseHeader("app_name", "worldvoicemail")
                    return baseHeaders
                }

                // A blank body is reported as a successful null result
                override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject> {
                    // Without a response object, the default JsonObjectRequest parsing applies.
                    return if (response == null) {
                        super.parseNetworkResponse(response)
                    } else try {
                        // Decodes with the charset named in the headers, or utf-8 if none is
                        // given.
                        val jsonString = String(
                            response.data,
                            Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8"))
                        )
                        // Any non-blank body must parse as a JSON object; otherwise JSONException
                        // leads to ParseError.
                        if (jsonString.isNotBlank()) {
                            return Response.success(
                                JSONObject(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response)
                            )
                        }
                        // Blank bodies, such as an empty string or only spaces, become a
                        // successful null result.
                        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response))
                    } catch (e: UnsupportedEncodingException) {
                        Response.error(ParseError(e))
                    } catch (je: JSONException) {
                        Response.error(ParseError(je))
                    }
                }
            }
        addRequest(request)
    }

    /**
     * Sends with the listener passed to the constructor.
     */
    fun execute() {
        execute(listener)
    }
}
