/*
 * Supplies the navigation action from the voice assistant screen to personal greeting management.
 * The action carries no arguments, so an ActionOnlyNavDirections holding only the action ID is
 * enough.
 */
package com.dalvidex.droidvoicemail.ui.greetings.assistant;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;

public class VoiceAssistantFragmentDirections {
  private VoiceAssistantFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionVoiceAssistantFragmentToMyPersonalGreetingManagementFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_voiceAssistantFragment_to_myPersonalGreetingManagementFragment);
  }
}
