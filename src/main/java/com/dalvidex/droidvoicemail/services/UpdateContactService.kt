/*
 * Runs a contact-change check on an IntentService's background worker. When the check invokes its
 * callback, an app-level flag is set to true.
 */
package com.dalvidex.droidvoicemail.services

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.SystemContacts

class UpdateContactService : IntentService(UpdateContactService::class.simpleName) {
    override fun onHandleIntent(intent: Intent?) {
        Log.d(UpdateContactService::class.simpleName, "Start update contact service")
        // The lambda runs only if checkContactChange calls it; this service never clears the flag.
        SystemContacts.checkContactChange {
            WorldVoiceMail.appInstance().setFlagOfRegisteringEventToHandleUpdatingContact(true)
        }
    }
}
