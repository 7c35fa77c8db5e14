package com.dalvidex.droidvoicemail.localStorage

import com.dalvidex.droidvoicemail.data.VoiceMail

/**
 * Processing states of a voicemail as stored with it; constants, so that DAO queries can name them.
 */
object ProcessingStatus {
    /**
     * A const val needs a compile-time value, so TRANSCRIPTION_COMPLETE must be one too.
     */
    object completedTranscription {
        const val value = VoiceMail.TRANSCRIPTION_COMPLETE
    }
}
