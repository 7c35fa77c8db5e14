/*
 * Wraps the raw string body of a successful call and logs it at debug level.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log

class SetEnableEmailNotificationResponse(val response:String) : BaseResponse() {

    init {
        Log.d(SetEnableEmailNotificationResponse::class.simpleName, response)

    }
}
