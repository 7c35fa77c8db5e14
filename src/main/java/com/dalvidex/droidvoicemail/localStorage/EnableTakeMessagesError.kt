/*
 * Holds one error and, when invokeSuspend runs in a coroutine, switches to the main dispatcher to
 * hand that error to the failure callback.
 */
package com.dalvidex.droidvoicemail.localStorage

import com.dalvidex.droidvoicemail.data.APP_ERRORS

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EnableTakeMessagesError(private val onRequestFail: (errors: APP_ERRORS) -> Unit,
                                       private val error: APP_ERRORS) {

    suspend fun invokeSuspend() {
        withContext(Dispatchers.Main) {
            onRequestFail(error)
        }
    }
}
