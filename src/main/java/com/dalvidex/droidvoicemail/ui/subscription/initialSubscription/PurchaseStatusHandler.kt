/*
 * Status callback for a request: it first closes the fragment's progress dialog. On Success it
 * runs the post-subscribe dialog and sign-in; any other status shows a purchase-failure notice on
 * the fragment's view, if that view exists.
 */
package com.dalvidex.droidvoicemail.ui.subscription.initialSubscription

import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.extensions.notify
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest.RequestStatuses.Success

class PurchaseStatusHandler(private val fragment: SubscribeFragment) : (BaseRequest.RequestStatuses) -> Unit {
    override fun invoke(status: BaseRequest.RequestStatuses) {
        fragment.dismissProgress()
        if (status == Success) {
            fragment.proceedAfterSubscribeSuccess()
        } else {
            fragment.view?.notify(fragment.getString(R.string.notify_purchase_fail))
        }
    }
}
