/*
 * Sends a piece of text to a remote prediction endpoint for spam classification as soon as the
 * object is built, and reports the outcome through the given listener. Construction calls execute,
 * which posts the text as JSON and turns the reply into a ClassifySpamTextResponse.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.dalvidex.droidvoicemail.utils.log
import org.json.JSONArray
import org.json.JSONObject

class ClassifySpamTextRequest(val text: String, val listener:BaseRequest.RequestCompleteListener, val mUrl: String = "https://spamclass.service.example/v1/models/saved_model:predict") : BaseRequest() {

    /**
     * Creating the object queues the request, so callers never call execute themselves.
     */
    init {
        execute(listener)
    }

    override fun execute(listener:BaseRequest.RequestCompleteListener?) {
        this.log("Request to classify $text")

        // For the text "hi", the body becomes {"inputs":["hi"]}.
        val requestBody = JSONObject()
        val input = JSONArray()
        input.put(text)
        requestBody.put("inputs", input)

        val requestObservableListener = Response.Listener<JSONObject> {
            // A reply that fails to parse is reported as Fail with a null response, the same as a
            // network error.
            val result: ClassifySpamTextResponse? = try {
                ClassifySpamTextResponse(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (result != null)
                listener?.onRequestComplete(BaseRequest.RequestStatuses.Success, result)
            else
                listener?.onRequestComplete(BaseRequest.RequestStatuses.Fail, null)
        }

        val requestObservableErrorListener = Response.ErrorListener {
            listener?.onRequestComplete(BaseRequest.RequestStatuses.Fail, null)
        }

        val request = object : JsonObjectRequest(Method.POST, mUrl, requestBody, requestObservableListener, requestObservableErrorListener) {
        }

        addRequest(request)
    }
}
