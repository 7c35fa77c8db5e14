/*
 * Acts on the result of a subscription check. When a purchase exists, it logs the restore and
 * signs in through GanymedeManager. Once sign-in calls back, it clears call forwarding, hides the
 * progress bar and opens DiversionWizardActivity. Otherwise it asks the user to make contact about
 * the missing DID and hides the progress bar.
 */
package com.dalvidex.droidvoicemail.ui.voiceMail.activity

import android.content.Intent

import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.managers.GanymedeManager
import com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion.DiversionWizardActivity
import com.dalvidex.droidvoicemail.utils.sendLogToServer

/**
 * Process result if user already purchase subscription. We will handle navigate user to wizard
 */
class CheckSubscriptionResultHandler(private val activity: VoiceMailActivity): (Boolean) -> Unit {
    override fun invoke(isAlreadyPurchase: Boolean) {
        if (isAlreadyPurchase) {
            WorldVoiceMail.appInstance().sendLogToServer("User restores purchase subscription successfully", "INFO", true)
            val ganymedeMgr = GanymedeManager.getInstance()
            // The progress bar stays visible until this callback runs after sign-in.
            ganymedeMgr.signIn(activity) {
                activity.viewModel.clearCallForwarding()
                activity.displayProgressBar(false)
                val intent = Intent(activity, DiversionWizardActivity::class.java)
                intent.putExtra("initializationKey",
                    false)
                intent.putExtra("notDisplayVerificationScreenAtLaunch",
                    true)
                activity.startActivity(intent)
            }
        }
        else {
            activity.promptUserContactUsToResolveMissingDID()
            activity.displayProgressBar(false)
        }
    }
}
