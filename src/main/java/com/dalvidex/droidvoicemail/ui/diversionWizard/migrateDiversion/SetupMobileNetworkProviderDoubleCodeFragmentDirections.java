/*
 * Supplies the navigation action from the double-code step of the migration wizard to the
 * verification step as an argument-free NavDirections built from the action id; the private
 * constructor leaves only the static factory to call.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;

/**
 * Navigation actions leaving the double-code screen of the migration wizard.
 */
public class SetupMobileNetworkProviderDoubleCodeFragmentDirections {
  private SetupMobileNetworkProviderDoubleCodeFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSetupMobileNetworkProviderDoubleCodeFragmentToVerifyingMigratingDiversionFragmentDest() {
    return new ActionOnlyNavDirections(R.id.action_setupMobileNetworkProviderDoubleCodeFragment_to_verifyingMigratingDiversionFragmentDest);
  }
}
