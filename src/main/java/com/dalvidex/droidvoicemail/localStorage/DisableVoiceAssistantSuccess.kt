package com.dalvidex.droidvoicemail.localStorage

/**
 * Called when disable voice assistant succeeds
 * @param onRequestSuccess success lambda
 */
internal suspend fun DataRepository.disableVoiceAssistantSuccess(onRequestSuccess: () -> Unit) {
    // Invokes the callback directly, on the caller's coroutine context.
    onRequestSuccess()

}
