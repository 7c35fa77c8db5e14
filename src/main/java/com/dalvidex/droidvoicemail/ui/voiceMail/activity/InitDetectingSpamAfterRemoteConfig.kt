package com.dalvidex.droidvoicemail.ui.voiceMail.activity

/**
 * Init detecting mechanism after getting remote config
 */
fun VoiceMailActivity.initDetectingSpamAfterRemoteConfig() {
    // Only delegates to initDetectingSpam on this activity.
    initDetectingSpam()
}
