/*
 * Keeps the reply text from the missed-call request and logs it on creation.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log

class SetDisableMissedCallResponse(val response: String) : BaseResponse() {
    init {
        Log.d(SetDisableMissedCallResponse::class.java.simpleName, response)
    }
}
