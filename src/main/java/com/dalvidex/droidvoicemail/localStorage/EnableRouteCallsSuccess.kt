package com.dalvidex.droidvoicemail.localStorage

/**
 * Called when enable route calls succeeds
 * @param onRequestSuccess enable successfully
 */
internal suspend fun DataRepository.enableRouteCallsSuccess(onRequestSuccess: () -> Unit) {
    // Invokes the callback directly, on the caller's coroutine context.
    onRequestSuccess()
}
