/*
 * Builds the two ways out of the loading screen: an argument-free action to the start screen, and
 * an action to the call forwarding notification that carries the loaded DiversionCodeEntity under
 * the key "DiversionCodeEntity". The carrying action keeps the entity in a private map and refuses
 * null. It turns the entity into a Bundle entry on each getArguments call and compares by entity
 * and action id.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation actions leaving the loading screen: to the start screen, or to the call forwarding
 * notification when diversion is already on.
 */
public class LoadingFragmentDirections {
  /**
   * Private, so only the static factories are used.
   */
  private LoadingFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionLoadingFragmentToGetStartedFragmentDest() {
    // ActionOnlyNavDirections sends an empty argument Bundle, so this route passes no entity.
    // GetStartedFragment reads activationInfo from the activity's view model instead.
    return new ActionOnlyNavDirections(R.id.action_loadingFragment_to_getStartedFragmentDest);
  }

  @NonNull
  public static ActionLoadingFragmentToCallForwardingNotificationFragment actionLoadingFragmentToCallForwardingNotificationFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    // Throws IllegalArgumentException on a null entity before any navigation starts.
    return new ActionLoadingFragmentToCallForwardingNotificationFragment(DiversionCodeEntity);
  }

  public static class ActionLoadingFragmentToCallForwardingNotificationFragment implements NavDirections {
    /**
     * Written only by the constructor and setter, both of which reject null, so the key is always
     * present with a value.
     */
    private final HashMap arguments = new HashMap();

    private ActionLoadingFragmentToCallForwardingNotificationFragment(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionLoadingFragmentToCallForwardingNotificationFragment setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("DiversionCodeEntity")) {
        DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
        // Parcelable or Serializable is chosen from the declared type of DiversionCodeEntity; if
        // it is neither, every navigation with this action throws.
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || DiversionCodeEntity == null) {
          __result.putParcelable("DiversionCodeEntity", Parcelable.class.cast(DiversionCodeEntity));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          __result.putSerializable("DiversionCodeEntity", Serializable.class.cast(DiversionCodeEntity));
        } else {
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Id of the graph action from the loading screen to the notification screen.
      return R.id.action_loadingFragment_to_callForwardingNotificationFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionLoadingFragmentToCallForwardingNotificationFragment that = (ActionLoadingFragmentToCallForwardingNotificationFragment) object;
      if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
        return false;
      }
      // Equal only when both entities are equal by their own equals and the action ids match.
      if (getDiversionCodeEntity() != null ? !getDiversionCodeEntity().equals(that.getDiversionCodeEntity()) : that.getDiversionCodeEntity() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // For example, entity hash 2 and action id 5 give (31*1+2)*31+5 = 1028.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLoadingFragmentToCallForwardingNotificationFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }
}
