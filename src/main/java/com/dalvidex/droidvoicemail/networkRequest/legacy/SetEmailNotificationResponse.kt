/*
 * Holds a JSON reply, possibly null, and logs it; a null reply logs as "null".
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log

import org.json.JSONObject

class SetEmailNotificationResponse(val response: JSONObject?) : BaseResponse() {
    init {
        Log.d(SetEmailNotificationResponse::class.java.simpleName, response.toString())
    }
}
