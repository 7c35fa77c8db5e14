/*
 * Provides the navigation action, with no arguments, from the activation-code screen to the
 * terms-and-conditions screen, through one static factory on a class that cannot be instantiated.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;

public class VerifyActivationCodeFragmentDirections {
    private VerifyActivationCodeFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionVerifyActivationCodeFragmentToTermAndConditionFragment() {
        return new ActionOnlyNavDirections(R.id.action_verifyActivationCodeFragment_to_termAndConditionFragment);
    }
}
