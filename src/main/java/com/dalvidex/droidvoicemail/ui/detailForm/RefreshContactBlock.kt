package com.dalvidex.droidvoicemail.ui.detailForm

import android.annotation.SuppressLint
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.utils.SystemContacts
import com.dalvidex.droidvoicemail.utils.loadRightIconForVoiceMailSender
import com.dalvidex.droidvoicemail.utils.log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This function tries to get the contact most likely to match the voice-mail
 */
@SuppressLint("MissingPermission")
internal fun refreshContactBlock(
    scope: CoroutineScope,
    voiceMail: VoiceMail,
    fragment: VoiceMailWaveFormFragment,
    tvCallerName: TextView?,
    ivIcon: ImageView?,
    tvSuspectedSpamLabel: TextView?,
    notSpamMenuItem: MenuItem?
) {
     // The callback updates the voice mail's contact ID and name in place before any UI work.
     // Later checks therefore read the refreshed values; the name check compares with the name
     // held before.
     SystemContacts.refreshContact(voiceMail.senderPhoneNumber,
         voiceMail.androidContactId,
         voiceMail.displayContact
    ) { newDisplayName: String?, newAndroidContactID: Long? ->

        scope.log("newDisplayName $newDisplayName - newAndroidContactID $newAndroidContactID")

        // Update Android ID
        voiceMail.androidContactId = newAndroidContactID

        // Update contact name
        val previousContactName = voiceMail.contactName
        voiceMail.contactName = newDisplayName

        // Update UI
        scope.launch(Dispatchers.IO) {
            // Get the contact thumbnail
            val newIcon = loadRightIconForVoiceMailSender(fragment.requireContext(), voiceMail)

            // Views may only be touched on the main thread. The icon was loaded on IO beforehand.
            withContext(Dispatchers.Main) {
                this.log("New name $newDisplayName")
                // Update UI
                if (newAndroidContactID != null) {
                    // If the name changed, update UI
                    if ((newDisplayName != null) && (previousContactName != (newDisplayName))) {
                        tvCallerName?.text = newDisplayName
                    }
                    // Update icon because image may have changed
                    ivIcon?.let { ivIcon ->
                        if (newIcon != null) {
                            ivIcon.setImageDrawable(newIcon)
                        } else {
                            // With a contact but no thumbnail, the generic no-ID icon is shown so
                            // that no earlier contact's image is left behind.
                            ivIcon.setImageResource(R.drawable.ic_no_id)
                        }
                    }
                }
                // No contact
                else {
                    // A null contact ID means no match was found. The raw number and the generic
                    // icon stand in for the name and photo.
                    tvCallerName?.text = voiceMail.senderPhoneNumber
                    ivIcon?.setImageResource(R.drawable.ic_no_id)
                }

                // Check for spammer
                if (!voiceMail.isMissedCall) {
                    // Missed calls are never flagged as suspected spam. Only voice mails with a
                    // message get the spam check.
                    fragment.setDisplaySuspectedSpam(
                        voiceMail, tvSuspectedSpamLabel, notSpamMenuItem
                    )
                }

            }


        }
    }
}
