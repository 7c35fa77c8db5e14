/*
 * Runs the success callback on the main dispatcher so that a background coroutine can notify the
 * UI.
 */
package com.dalvidex.droidvoicemail.localStorage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetVirtualAssistantNameSuccess(private val onRequestSuccess: () -> Unit) {

    suspend fun invokeSuspend() {
        withContext(Dispatchers.Main) {
            onRequestSuccess()
        }
    }
}
