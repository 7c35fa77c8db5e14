/*
 * Holds a response body as a string, logging it at debug level when built.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log

import org.json.JSONObject

class MyResponse(val response: String) : BaseResponse() {
    constructor(response: JSONObject?) : this(response.toString())

    init {
        Log.d(this.javaClass.simpleName, response)
    }
}
