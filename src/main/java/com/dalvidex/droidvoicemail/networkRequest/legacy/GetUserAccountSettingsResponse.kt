/*
 * Parses a settings JSON string into a UserAccountSetting with Gson when constructed. If parsing
 * throws, the stack trace is printed and data stays null, so readers must check it.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy

import android.util.Log
import com.google.gson.Gson
import com.dalvidex.droidvoicemail.data.UserAccountSetting

class GetUserAccountSettingsResponse(val rawData : String) : BaseResponse() {
    private val jsonConverter = Gson()

    var data : UserAccountSetting? = null

    init {
        Log.d(GetUserAccountSettingsResponse::class.simpleName, rawData)

        try {
            data = jsonConverter.fromJson(rawData, UserAccountSetting::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
