/*
 * Offers the one argument-free action out of the migration wizard's call-to-setup screen, wrapping
 * its id in ActionOnlyNavDirections.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;

/**
 * Navigation actions leaving the call-to-setup screen of the migration wizard.
 */
public class CallToSetupFragmentDirections {
  /**
   * Private, so the class only holds its static factory.
   */
  private CallToSetupFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionCallToSetupFragmentToVerifyingMigratingDiversionFragmentDest() {
    return new ActionOnlyNavDirections(R.id.action_callToSetupFragment_to_verifyingMigratingDiversionFragmentDest);
  }
}
