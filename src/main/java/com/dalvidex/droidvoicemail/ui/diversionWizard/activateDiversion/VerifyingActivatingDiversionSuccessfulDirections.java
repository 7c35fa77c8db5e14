/*
 * Offers one argument-free navigation action from the successful-diversion verification screen to
 * the done screen.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;

public class VerifyingActivatingDiversionSuccessfulDirections {
  private VerifyingActivatingDiversionSuccessfulDirections() {
  }

  /**
   * Returns an ActionOnlyNavDirections, so navigation gets only this action id and an empty
   * argument Bundle.
   */
  @NonNull
  public static NavDirections actionVerifyingActivatingDiversionSuccessfulToDiversionCodeDoneScreenFragmentDest(
      ) {
    return new ActionOnlyNavDirections(R.id.action_verifyingActivatingDiversionSuccessful_to_diversionCodeDoneScreenFragmentDest);
  }
}
