package com.dalvidex.droidvoicemail.localStorage

/**
 * Called when disable route calls succeeds
 * @param onRequestSuccess success lambda
 */
internal suspend fun DataRepository.disableRouteCallsSuccess(onRequestSuccess: () -> Unit) {
    // Invokes the callback directly, on the caller's coroutine context.
    onRequestSuccess()
}
