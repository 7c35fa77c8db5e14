/*
 * Invokes the success callback on the main dispatcher when invokeSuspend is called from a
 * coroutine.
 */
package com.dalvidex.droidvoicemail.localStorage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EnableVoiceAssistantSuccess(private val onRequestSuccess: () -> Unit) {

    suspend fun invokeSuspend() {
        withContext(Dispatchers.Main) { onRequestSuccess() }
    }
}
