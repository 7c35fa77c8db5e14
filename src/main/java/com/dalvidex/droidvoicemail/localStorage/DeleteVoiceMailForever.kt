package com.dalvidex.droidvoicemail.localStorage

import android.util.Log
import com.dalvidex.droidvoicemail.data.VoiceMail
import java.io.File

/**
 * Delete the voiceMail provided.
 * @param voiceMail that contain all the voiceMail details required
 */
internal suspend fun DataRepository.deleteVoiceMailForeverInIo(voiceMail: VoiceMail): Boolean {
    var voiceMailDeletedLocally = false

    // A voice mail without an id has no row to delete, so nothing else is touched and false is
    // returned.
    if (voiceMail.id != null) {
        Log.d("DataRepository", "Request delete row ${voiceMail.id}")
        val effectedRow = voiceMailDao.deleteForeverVoiceMail(voiceMail)
        Log.d("DataRepository", "Count of affected row $effectedRow")
        // The file and contact icon are removed only after the row is confirmed gone; zero
        // affected rows leaves them in place.
        if (effectedRow > 0) {
            voiceMailDeletedLocally = true
        }
    }

    // delete locally audio file from app directory
    if (voiceMailDeletedLocally) {
        val file = File(voiceMail.filePath)
        if (file.exists()) {
            // The result of the file delete is ignored; the return value reflects only the
            // database row.
            file.delete()
        }
        // Runs even when the audio file was already missing.
        cleanUpIconContact(voiceMail.senderPhoneNumber)
    }
    return voiceMailDeletedLocally
}
