/*
 * Starts refreshWithServer and writes a debug log line from its completion callback.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

import android.util.Log

import com.dalvidex.droidvoicemail.utils.refreshWithServer

fun VoiceMailActivity.refreshDataFromServerOnCreate() {
    refreshWithServer {
        Log.d("VoiceMailActivity", "Finish Refreshing data from server")
    }
}
