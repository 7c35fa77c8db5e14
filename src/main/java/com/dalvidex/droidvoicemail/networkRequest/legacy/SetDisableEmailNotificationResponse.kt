/*
 * Keeps the raw reply text and logs it at debug level when created.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log

class SetDisableEmailNotificationResponse(val response: String) : BaseResponse() {
    init {
        Log.d(SetDisableEmailNotificationResponse::class.java.simpleName, response)
    }
}
