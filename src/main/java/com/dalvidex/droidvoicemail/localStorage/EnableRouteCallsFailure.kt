package com.dalvidex.droidvoicemail.localStorage

import com.dalvidex.droidvoicemail.data.APP_ERRORS

/**
 * Called when enable route calls fails
 * @param onRequestFail error attach lambda
 * @param  error particular error
 */
internal suspend fun DataRepository.enableRouteCallsFailure(
    onRequestFail: (APP_ERRORS) -> Unit,
    error: APP_ERRORS
) {
    // Forwards the error unchanged to the caller's failure callback.
    onRequestFail(error)
}
