package com.dalvidex.droidvoicemail.firebaseServices.messaging

import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Hands each push message's notification title and body to the app's dispatch, and each new
 * registration token to the app's store.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Data-only messages carry no notification part and are ignored.
        remoteMessage.notification?.let {
            // A missing title or body is passed on as "", never as null.
            WorldVoiceMail.appInstance().sendNotification(it.title ?: "", it.body ?: "")
        }
    }

    /**
     * Each new token replaces the stored one.
     */
    override fun onNewToken(token: String) {
        WorldVoiceMail.appInstance().setGcmToken(token)
    }
}
