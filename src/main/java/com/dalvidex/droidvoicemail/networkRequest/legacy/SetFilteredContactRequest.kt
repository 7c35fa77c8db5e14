/*
 * Uploads a list of filtered contacts as a JSON POST and reports the result to a
 * RequestCompleteListener. execute() turns the constructor's string list into a JSON array under
 * filtered_contacts, builds an anonymous Volley JsonObjectRequest with authorization and app-name
 * headers, and queues it with addRequest. Its parseNetworkResponse decides what reaches the
 * callbacks. A JSON object or null goes to the success listener as a SetFilteredContactResponse,
 * while a parse error goes to the error listener, which logs it and reports Fail with null.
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
import com.dalvidex.droidvoicemail.utils.sendNetworkErrorLogToFirebase

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SetFilteredContactRequest(
    private val filteredContactsList: List<String>,
    private val listener: RequestCompleteListener
) : BaseRequest() {

    private val setNotificationEmailRequestEndPoint = "/api/v3/voicemail/set_filtered_contacts"

    private val mFinalRequestUrl =
        WorldVoiceMail.WP_API_URL + setNotificationEmailRequestEndPoint

    private var mAPIToken: String = WorldVoiceMail.appInstance().tmsiAuth

    private val filteredContactArrayKey = "filtered_contacts"

    override fun execute(listener: RequestCompleteListener?) {
        Log.d(GetNotificationEmailSettingsRequest::class.simpleName, "Url $mFinalRequestUrl")
        val requestParams = JSONObject()
        val arrayOfContacts = JSONArray()
        // Order is kept; for example ["a", "b"] becomes {"filtered_contacts":["a","b"]}, and an
        // empty list still sends an empty array.
        filteredContactsList.forEach {
            arrayOfContacts.put(it)
        }
        requestParams.put(filteredContactArrayKey, arrayOfContacts)

        val request: JsonObjectRequest =
            object : JsonObjectRequest(
                Request.Method.POST, mFinalRequestUrl, requestParams,
                Response.Listener { response ->
                    listener?.onRequestComplete(
                        RequestStatuses.Success,
                        SetFilteredContactResponse(response)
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
                    // With no network response, the parsing is left to JsonObjectRequest.
                    return if (response == null) {
                        super.parseNetworkResponse(response)
                    } else try {
                        // The charset comes from the Content-Type header, falling back to utf-8
                        // when none is named.
                        val jsonString = String(
                            response.data,
                            Charset.forName(HttpHeaderParser.parseCharset(response.headers, "utf-8"))
                        )
                        // A non-blank body must be a JSON object; a body such as [1] makes
                        // JSONObject throw JSONException and ends in ParseError.
                        if (jsonString.isNotBlank()) {
                            return Response.success(
                                JSONObject(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response)
                            )
                        }
                        // An empty or whitespace-only body counts as success and passes null to
                        // the response wrapper.
                        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response))
                    } catch (e: UnsupportedEncodingException) {
                        Response.error(ParseError(e))
                    } catch (je: JSONException) {
                        // Parse errors are delivered to the error listener, so the caller sees
                        // Fail.
                        Response.error(ParseError(je))
                    }
                }
            }
        addRequest(request)
    }

    fun execute() {
        execute(listener)
    }
}
