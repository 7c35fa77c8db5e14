/*
 * Inserts one voicemail through the DAO after logging it as JSON, and returns true only when the
 * insert returns a value above zero.
 */
package com.dalvidex.droidvoicemail.localStorage

import android.util.Log

import com.google.gson.Gson
import com.dalvidex.droidvoicemail.data.VoiceMail

internal class InsertVoiceMailTask(private val voiceMail: VoiceMail, private val repository: DataRepository) {

    suspend fun invokeSuspend(): Boolean {
        Log.d("VoiceMailCheck", "Insert " + Gson().toJson(voiceMail))
        return repository.voiceMailDao.insertVoiceMail(voiceMail) > 0L
    }
}
