/*
 * Converts the classifier's JSON reply into a ClassifySpamTextResult with Gson during construction
 * and stores it in resultObject, overwriting any value passed for it.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import com.google.gson.Gson
import com.dalvidex.droidvoicemail.data.ClassifySpamTextResult
import com.dalvidex.droidvoicemail.utils.log
import org.json.JSONObject

class ClassifySpamTextResponse(jsonResult: JSONObject?, var resultObject: ClassifySpamTextResult? = null) : BaseResponse() {
    init {
        resultObject = Gson().fromJson(jsonResult.toString(), ClassifySpamTextResult::class.java)

        this.log("Server response " + jsonResult)
    }
}
