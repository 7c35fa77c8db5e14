package com.dalvidex.droidvoicemail.localStorage

/**
 * Called when enable take message succeeds
 * @param onRequestSuccess success lambda
 */
internal suspend fun DataRepository.enableTakeMessagesSuccess(onRequestSuccess: () -> Unit) {
    // Invokes the callback directly, on the caller's coroutine context.
    onRequestSuccess()
}
