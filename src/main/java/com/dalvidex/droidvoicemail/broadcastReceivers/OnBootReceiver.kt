/*
 * Reacts to a device reboot. It re-requests the app's recurring contact-change check and, when the
 * app holds a DID, refreshes data from the server.
 */
package com.dalvidex.droidvoicemail.broadcastReceivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.utils.refreshWithServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OnBootReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(WorldVoiceMail::class.simpleName, "Device reboot")

        // On N and later the check is scheduled whether or not a DID exists. Below N it is
        // scheduled only inside the hasDid branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Re-schedule the contact change check on boot
            WorldVoiceMail.appInstance().scheduleToCheckContactChange()
        }

        val hasDid = WorldVoiceMail.appInstance().hasDid
        if (hasDid) {
            // Schedule the recurring check for contact changes and refresh data from the server
            WorldVoiceMail.appInstance().scheduleToCheckContactChange()
            // The refresh is launched on the IO dispatcher and is not awaited, so onReceive
            // returns without waiting for the network work.
            GlobalScope.launch(Dispatchers.IO) {
                refreshWithServer {
                    Log.d("VoiceMailActivity", "Finish Refreshing data from server")
                }
            }

        }
    }
}
