/*
 * Defines the two navigation actions out of the personal greeting management screen. One goes to
 * the voicemail settings screen and can carry an optional greeting. The other goes to the voice
 * assistant screen, carries nothing and so needs only its action ID. The settings action starts
 * with no greeting stored; setGreeting adds one and returns the same object, and the navigation
 * component then reads getActionId and getArguments.
 */
package com.dalvidex.droidvoicemail.ui.greetings.personal;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.Greeting;

import java.io.Serializable;
import java.util.HashMap;

public class MyPersonalGreetingManagementFragmentDirections {
  private MyPersonalGreetingManagementFragmentDirections() {
  }

  @NonNull
  public static ActionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment actionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment(
      ) {
    // Starts with an empty map, so unless setGreeting is called the action sends a null greeting.
    return new ActionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment();
  }

  @NonNull
  public static NavDirections actionMyPersonalGreetingManagementFragmentToVoiceAssistantFragment(
      ) {
    return new ActionOnlyNavDirections(R.id.action_myPersonalGreetingManagementFragment_to_voiceAssistantFragment);
  }

  public static class ActionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment implements NavDirections {
    /**
     * Contains the "greeting" key only after setGreeting has been called; until then the key is
     * absent.
     */
    private final HashMap arguments = new HashMap();

    private ActionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment setGreeting(
        @Nullable Greeting greeting) {
      // Null is stored as a real entry, which makes the key present. equals then tells this action
      // apart from one where setGreeting was never called.
      this.arguments.put("greeting", greeting);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("greeting")) {
        Greeting greeting = (Greeting) arguments.get("greeting");
        // A null greeting goes through putParcelable whatever Greeting's type, because null is
        // accepted there.
        if (Parcelable.class.isAssignableFrom(Greeting.class) || greeting == null) {
          __result.putParcelable("greeting", (Parcelable) Parcelable.class.cast(greeting));
        } else if (Serializable.class.isAssignableFrom(Greeting.class)) {
          __result.putSerializable("greeting", (Serializable) Serializable.class.cast(greeting));
        } else {
          throw new UnsupportedOperationException(Greeting.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // With no greeting set, null is still written under "greeting", so the receiving screen
        // reads a null greeting rather than finding no key.
        __result.putSerializable("greeting", null);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public Greeting getGreeting() {
      return (Greeting) arguments.get("greeting");
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_myPersonalGreetingManagementFragment_to_voiceMailSettingsFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment that = (ActionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment) object;
      if (arguments.containsKey("greeting") != that.arguments.containsKey("greeting")) {
        return false;
      }
      if (getGreeting() != null ? !getGreeting().equals(that.getGreeting()) : that.getGreeting() != null) {
        return false;
      }
      // The action ID is fixed for this class, so this check cannot fail between two instances
      // that already passed the class check above.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getGreeting() != null ? getGreeting().hashCode() : 0);
      // With no greeting and action ID a, the hash is 31*(31*1+0)+a = 961+a.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionMyPersonalGreetingManagementFragmentToVoiceMailSettingsFragment(actionId=" + getActionId() + "){"
          + "greeting=" + getGreeting()
          + "}";
    }
  }
}
