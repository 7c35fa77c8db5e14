package com.dalvidex.droidvoicemail.ui.voiceMail.activity

/**
 * Init detecting mechanism after getting remote config
 */
private fun VoiceMailActivity.initDetectingSpamAfterRemoteConfig() {
    initDetectingSpam()
}
