/*
 * Parses a settings JSON string into a UserAccountSetting with Gson in its constructor, logging
 * the raw text first. A parse failure prints the stack trace and leaves data null.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log
import com.google.gson.Gson
import com.dalvidex.droidvoicemail.data.UserAccountSetting

class GetVoiceMailNotificationSettingsResponse(val rawData : String) : BaseResponse() {
    private val jsonConverter = Gson()

    var data : UserAccountSetting? = null

    init {
        Log.d(GetVoiceMailNotificationSettingsResponse::class.simpleName, rawData)

        try {
            data = jsonConverter.fromJson(rawData, UserAccountSetting::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

}
