/*
 * Holds fixed subscription settings: a free-mode flag and the product codes for the yearly plan
 * with a trial, the yearly plan without one, and the monthly plan.
 */
package com.dalvidex.droidvoicemail.ui.subscription

import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest

object SubscriptionContract {
    // For verify the free subscription mode
    const val isFreeSubscribeVersion = false
    const val yearSubscriptionCodeWithTrial = "wv_12m"
    const val yearSubscriptionCodeNoTrial = "wv_12mv2"
    const val monthSubscriptionCode = "wv_1m"


    /**
     * Takes one callback to run before activation and another that receives the request status
     * afterwards.
     */
    fun activateFreeSubscriptionMode(
        onPreActivate: () -> Unit,
        onPostActivate: (resultStatus: BaseRequest.RequestStatuses) -> Unit,
    ) {
    }
}
