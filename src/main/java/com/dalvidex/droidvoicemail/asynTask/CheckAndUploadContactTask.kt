package com.dalvidex.droidvoicemail.asynTask

import android.content.Intent
import android.os.AsyncTask
import android.util.Log
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.services.UpdateContactService

/**
 * Runs off the main thread, so reading every stored contact does not block the UI; the result is
 * always true, even when the upload service is not started.
 */
class CheckAndUploadContactTask: AsyncTask<Void, Void, Boolean>() {
    override fun doInBackground(vararg params: Void?): Boolean {
        Log.d(CheckAndUploadContactTask::class.simpleName, "Start check and upload contact")

        // If no contacts are stored locally yet, start the service that updates contacts to the server
        if (WorldVoiceMail.appInstance().dataRepository.allContacts().isEmpty()) {
            val intent = Intent(WorldVoiceMail.appInstance(), UpdateContactService::class.java)
            WorldVoiceMail.appInstance().startService(intent)
        }
        return true
    }

}
