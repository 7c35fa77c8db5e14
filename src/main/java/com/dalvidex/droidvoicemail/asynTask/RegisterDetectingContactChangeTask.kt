/*
 * Starts tracking contact changes in the background. It launches a one-time sync of the system
 * contacts into the voicemail list, registers a callback that sets the app's contact-update flag,
 * then asks the app to schedule recurring checks. It returns true once all three have been
 * started, or false if registering or scheduling throws.
 */
package com.dalvidex.droidvoicemail.asynTask

import android.os.AsyncTask
import android.util.Log
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.SystemContacts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class RegisterDetectingContactChangeTask: AsyncTask<Void, Void, Boolean>() {
    override fun doInBackground(vararg params: Void?): Boolean {
        Log.d(RegisterDetectingContactChangeTask::class.simpleName, "Start checking contact")
        // The try only covers work done on this thread. The launched sync runs later on
        // Dispatchers.Default, so its exceptions never reach this catch or change the returned
        // value.
        try {
            // First time, we need to do an initial synchronization of the contacts
            GlobalScope.launch {
                withContext(Dispatchers.Default){
                    SystemContacts.updateContactChangeToVoiceMailList()
                }
            }
            // Then listen for changes on the contacts
            SystemContacts.checkContactChange({
                WorldVoiceMail.appInstance().setFlagOfRegisteringEventToHandleUpdatingContact(true)
            })

            // Schedule the recurring check for contact changes
            WorldVoiceMail.appInstance().scheduleToCheckContactChange()
        }catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        Log.d(RegisterDetectingContactChangeTask::class.simpleName, "Checking successfully")
        return true
    }
}
