package com.dalvidex.droidvoicemail.localStorage

/**
 * Called when disable take messages succeeds
 * @param onRequestSuccess success lambda
 */
internal suspend fun DataRepository.disableTakeMessagesSuccess(onRequestSuccess: () -> Unit) {
    // Invokes the callback directly, on the caller's coroutine context.
    onRequestSuccess()
}
