/*
 * Navigation directions for the subscribe screen: a private constructor blocks instances, and one
 * static factory returns the action that leads to the legal screen.
 */
package com.dalvidex.droidvoicemail.ui.subscription.initialSubscription;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;

public class SubscribeFragmentDirections {
  private SubscribeFragmentDirections() {
  }

  /**
   * The returned directions carry only the action id, with no arguments, so the navigation graph
   * alone decides the target.
   */
  public static NavDirections actionSubcribeFragmentToLegalFragment() {
    return new ActionOnlyNavDirections(R.id.action_subcribeFragment_to_legalFragment);
  }
}
