/*
 * Posts a list of language codes as a JSON array to the alternative-language endpoint and reports
 * the outcome to a completion listener. The constructor fixes the list, the listener, the URL and
 * the token. execute builds a Volley JsonObjectRequest with its own headers and response parsing,
 * then queues it through addRequest. On success the parsed JSON is wrapped in MyResponse, and any
 * network or parse error reports Fail with null.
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

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SetAlternativeLanguageCodes(
    private val alternativeLanguageCodesList: List<String>,
    val listener: BaseRequest.RequestCompleteListener
) : BaseRequest() {

    private val setAlternativeLanguageCodesRequestEndPoint =
        "/api/v3/voicemail/set_alternative_language_codes"
    private val mFinalRequestUrl =
        WorldVoiceMail.WP_API_URL + setAlternativeLanguageCodesRequestEndPoint

    /**
     * Read once when the object is built, so a token that changes later is not seen by this
     * instance.
     */
    private var mAPIToken: String? = WorldVoiceMail.appInstance().tmsiAuth
    private val alternativeLanguageCodeArrayKey = "alternative_language_codes"

    fun execute() {
        execute(listener)
    }

    /**
     * The parameter shadows the constructor listener, so the callbacks below use whatever is
     * passed here and do nothing if it is null.
     */
    override fun execute(listener: RequestCompleteListener?) {

        Log.d(this::class.java.simpleName, "Url $mFinalRequestUrl")

        // For the list ["es-ES", "fr-FR"] the body is
        // {"alternative_language_codes":["es-ES","fr-FR"]}, and an empty list still sends the key
        // with an empty array.
        val alternativeLanguageCodesRequestParams = JSONObject()
        val jsonArray = JSONArray()
        alternativeLanguageCodesList.forEach {
            jsonArray.put(it)
        }
        alternativeLanguageCodesRequestParams.put(alternativeLanguageCodeArrayKey, jsonArray)

        val mRequest: JsonObjectRequest = object : JsonObjectRequest(
            Method.POST,
            mFinalRequestUrl,
            alternativeLanguageCodesRequestParams,
            Response.Listener { response ->
                listener?.onRequestComplete(
                    RequestStatuses.Success,
                    MyResponse(response)
                )
            },
            Response.ErrorListener { error ->
                WorldVoiceMail.appInstance().sendNetworkErrorLogToFirebase(error, mFinalRequestUrl)
                error.printStackTrace()
                listener?.onRequestComplete(RequestStatuses.Fail, null)
            }
        ) {
            override fun getHeaders(): MutableMap<String, String> {
                // Runs each time Volley asks for headers: it calls addBaseHeader for the token and
                // app name, then returns BaseRequest's baseHeaders.
                addBaseHeader("Authorization", mAPIToken)
                addBaseHeader("app_name", "worldvoicemail")
                return baseHeaders
            }

            override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject> {
                if (response == null) {
                    return super.parseNetworkResponse(response)
                }
                return try {
                    // The charset comes from the Content-Type header and falls back to
                    // PROTOCOL_CHARSET when none is given.
                    val jsonString = String(
                        response.data,
                        Charset.forName(
                            HttpHeaderParser.parseCharset(
                                response.headers,
                                PROTOCOL_CHARSET
                            )
                        )
                    )
                    // A blank body counts as success with no JSON content
                    val result = if (jsonString.isNullOrBlank()) null else JSONObject(jsonString)
                    // A null result reaches the success listener, where MyResponse(null) stores
                    // and logs the text "null".
                    Response.success(result, HttpHeaderParser.parseCacheHeaders(response))
                } catch (e: UnsupportedEncodingException) {
                    // A parse failure becomes a ParseError, which Volley routes to the error
                    // listener, so the listener gets a Fail report.
                    Response.error(ParseError(e))
                } catch (je: JSONException) {
                    Response.error(ParseError(je))
                }
            }
        }
        addRequest(mRequest)
    }
}
