/*
 * Invoked as a no-argument action, it shows the fragment's shared progress dialog with the
 * free-subscribe-mode message.
 */
package com.dalvidex.droidvoicemail.ui.subscription.initialSubscription

import com.dalvidex.droidvoicemail.R

class ActivateFreeSubscribeModeAction(private val fragment: SubscribeFragment) : () -> Unit {
    override fun invoke() {
        fragment.displayProgress(fragment.getString(R.string.label_activate_free_subscribe_mode), fragment.context)
    }
}
