/*
 * Holds the raw body returned by the missed-call call and debug-logs it.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log

class SetEnableMissedCallResponse(val response:String) : BaseResponse() {

    init {
        Log.d(SetEnableMissedCallResponse::class.simpleName, response)

    }
}
