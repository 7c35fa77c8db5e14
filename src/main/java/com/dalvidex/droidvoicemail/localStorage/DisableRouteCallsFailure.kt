package com.dalvidex.droidvoicemail.localStorage

import com.dalvidex.droidvoicemail.data.APP_ERRORS

/**
 * Called when disable route calls fails
 * @param error the particular error
 * @param onRequestFail error lambda
 */
internal suspend fun DataRepository.disableRouteCallsFailure(
    onRequestFail: (APP_ERRORS) -> Unit,
    error: APP_ERRORS
) {
    // Forwards the error unchanged to the caller's failure callback.
    onRequestFail(error)
}
