/*
 * Writes each click on a Firebase in-app message to the app log, with the message and the chosen
 * action. Clicks are only recorded; no navigation happens here.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

import com.dalvidex.droidvoicemail.utils.log
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.InAppMessage

/**
 * Records the clicks on in-app messages shown over the voicemail screen.
 */
class MyFirebaseInAppMessagingClickListener : FirebaseInAppMessagingClickListener {

    override fun messageClicked(inAppMessage: InAppMessage, action: Action) {
        // Both objects are logged through their string forms.
        log("In-app message clicked $inAppMessage action $action")
    }
}
