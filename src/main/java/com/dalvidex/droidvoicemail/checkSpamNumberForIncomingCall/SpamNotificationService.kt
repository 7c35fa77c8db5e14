package com.dalvidex.droidvoicemail.checkSpamNumberForIncomingCall

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.utils.createNotificationChannel

/**
 * Started by CallBarring while a suspected spammer's call is ringing; it shows the caller's number
 * as a spam alert for as long as the service runs, and CallBarring stops it when the call ends.
 */
class SpamNotificationService : Service() {

    /**
     * Binding is not supported; the service is only started and stopped.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra leaves the phone number null, so the alert shows a title and no number.
        val phoneNumber = intent?.getStringExtra("phoneNumber")
        application.createNotificationChannel()
        val notification = NotificationCompat.Builder(this, "my_channel_01")
            .setSmallIcon(R.drawable.worldvoicemailiconwhite)
            .setContentTitle(getString(R.string.title_spam_screen))
            .setContentText(phoneNumber)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .build()
        // As the service's foreground notification, the alert lasts exactly as long as the
        // service, until onDestroy removes it.
        startForeground(SPAM_NOTIFICATION_ID, notification)
        // If the process is killed, the system does not restart the service; a restart would get a
        // null intent and so no number.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // REMOVE takes the alert down along with the service instead of leaving it in the shade
        // after the call.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    companion object {
        private const val SPAM_NOTIFICATION_ID = 9001
    }
}
