/*
 * Stateless ViewModel that the management fragment obtains, scoped to itself.
 */
package com.dalvidex.droidvoicemail.ui.subscription.subscriptionManagement

import androidx.lifecycle.ViewModel

class SubscriptionManagementViewModel : ViewModel()
