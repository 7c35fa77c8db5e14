/*
 * Wraps the possibly null JSON result and debug-logs it, logging null as the text null.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log

import org.json.JSONObject

class SetFilteredContactResponse(val response: JSONObject?) : BaseResponse() {

    init {
        Log.d(SetFilteredContactResponse::class.simpleName, response.toString())

    }
}
