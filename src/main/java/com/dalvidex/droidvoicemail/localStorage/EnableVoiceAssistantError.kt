/*
 * Delivers a stored error to the failure callback after switching to the main dispatcher, so the
 * callback runs on the UI thread.
 */
package com.dalvidex.droidvoicemail.localStorage

import com.dalvidex.droidvoicemail.data.APP_ERRORS

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EnableVoiceAssistantError(private val onRequestFail: (errors: APP_ERRORS) -> Unit, private val error: APP_ERRORS) {

    suspend fun invokeSuspend() {
        withContext(Dispatchers.Main) {
            onRequestFail(error)
        }
    }
}
