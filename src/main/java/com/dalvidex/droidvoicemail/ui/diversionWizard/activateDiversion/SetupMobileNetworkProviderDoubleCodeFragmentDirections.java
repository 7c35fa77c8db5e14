/*
 * Builds the five ways out of the double-code setup screen. Two go with no arguments to the
 * verifying screen and the done screen. The other three pass a DiversionCodeEntity on to the
 * call-to-setup screen, the single-code voicemail setup screen or the triple-code screen. Each
 * carrying action stores the entity in a private map under a fixed key and refuses null in its
 * constructor and setter. It builds a new Bundle from the entity on every getArguments call and
 * compares by entity and action id.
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
 * Navigation actions leaving the double-code screen.
 */
public class SetupMobileNetworkProviderDoubleCodeFragmentDirections {
  /**
   * Private, so the class is never instantiated and only the static factories are called.
   */
  private SetupMobileNetworkProviderDoubleCodeFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSetupMobileNetworkProviderDoubleCodeFragmentToVerifyingActivatingDiversionSuccessfulFragmentDest() {
    // Action-only, so the verifying screen receives an empty argument Bundle through this route.
    return new ActionOnlyNavDirections(R.id.action_setupMobileNetworkProviderDoubleCodeFragment_to_verifyingActivatingDiversionSuccessfulFragmentDest);
  }

  @NonNull
  public static NavDirections actionSetupMobileNetworkProviderDoubleCodeFragmentToDiversionCodeDoneScreenFragmentDest() {
    // Action-only route to the done screen. That screen's button starts the voicemail list as a
    // new, cleared task and finishes the wizard activity.
    return new ActionOnlyNavDirections(R.id.action_setupMobileNetworkProviderDoubleCodeFragment_to_diversionCodeDoneScreenFragmentDest);
  }

  @NonNull
  public static ActionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment actionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment(
      @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
    // Uses the same key as the call-to-setup action in GetStartedFragmentDirections, so both
    // routes put the entity under one name.
    return new ActionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment(userMobileNetworkProviderSetupDiversionInfo);
  }

  @NonNull
  public static ActionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest actionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    // Carries the entity under "DiversionCodeEntity" to the single-code voicemail setup screen.
    return new ActionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(DiversionCodeEntity);
  }

  @NonNull
  public static ActionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2 actionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    // Carries the entity under "DiversionCodeEntity" to the triple-code screen.
    return new ActionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2(DiversionCodeEntity);
  }

  /**
   * Action to the call-to-setup screen. Its getter and setter are named after the key
   * "userMobileNetworkProviderSetupDiversionInfo", not after the type.
   */
  public static class ActionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment implements NavDirections {
    /**
     * Private map from argument name to value; after construction it always holds this one key
     * with a non-null value.
     */
    private final HashMap arguments = new HashMap();

    private ActionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      // Rejects null here so that getArguments never has to write a null entry.
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    }

    @NonNull
    public ActionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment setUserMobileNetworkProviderSetupDiversionInfo(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle on each call reflects the entity stored at that moment.
      Bundle __result = new Bundle();
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
        // The declared type of DiversionCodeEntity, not the value, picks putParcelable,
        // putSerializable or an UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || userMobileNetworkProviderSetupDiversionInfo == null) {
          __result.putParcelable("userMobileNetworkProviderSetupDiversionInfo", Parcelable.class.cast(userMobileNetworkProviderSetupDiversionInfo));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          __result.putSerializable("userMobileNetworkProviderSetupDiversionInfo", Serializable.class.cast(userMobileNetworkProviderSetupDiversionInfo));
        } else {
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Id of the graph action from the double-code screen to the call-to-setup screen.
      return R.id.action_setupMobileNetworkProviderDoubleCodeFragment_to_callToSetupFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
      // The unchecked cast holds because only DiversionCodeEntity values are ever put under this
      // key.
      return (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      // getClass comparison: an action of another nested class is never equal, even when it
      // carries the same entity.
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment that = (ActionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment) object;
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        return false;
      }
      // Compares the entities with their own equals; the null branches cannot be reached, since
      // null is refused on entry.
      if (getUserMobileNetworkProviderSetupDiversionInfo() != null ? !getUserMobileNetworkProviderSetupDiversionInfo().equals(that.getUserMobileNetworkProviderSetupDiversionInfo()) : that.getUserMobileNetworkProviderSetupDiversionInfo() != null) {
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
      // Hash is (31 + entity hash) * 31 + action id; for example, entity hash 2 and action id 5
      // give 1028.
      result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSetupMobileNetworkProviderDoubleCodeFragmentToCallToSetupFragment(actionId=" + getActionId() + "){"
          + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
          + "}";
    }
  }

  /**
   * Action to the single-code voicemail setup screen, holding the entity under
   * "DiversionCodeEntity".
   */
  public static class ActionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances are made only through the outer static factory.
     */
    private ActionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
        // Same Parcelable-then-Serializable choice as in the call-to-setup action above.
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
      // Id of the graph action from the double-code screen to the single-code voicemail setup
      // screen.
      return R.id.action_setupMobileNetworkProviderDoubleCodeFragment_to_voiceMailSetupSingleCodeFragmentDest;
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
      ActionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest that = (ActionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest) object;
      // Both sides always have the key, so this test never decides the result on its own.
      if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
        return false;
      }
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
      // Folds the entity hash and the action id, the same values equals compares.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSetupMobileNetworkProviderDoubleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Action to the triple-code screen, holding the entity under "DiversionCodeEntity".
   */
  public static class ActionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2 implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      // Stores the entity under the key the triple-code screen receives through getArguments.
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2 setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
        // A type that implements both Parcelable and Serializable is written with putParcelable,
        // because that test comes first.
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
      // Id of the graph action from the double-code screen to the triple-code screen.
      return R.id.action_setupMobileNetworkProviderDoubleCodeFragment_to_setupMobileNetworkProviderTripleCodeFragment2;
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
      ActionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2 that = (ActionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2) object;
      if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
        return false;
      }
      // Equal only when the entities are equal and the action ids below match.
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
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      // Adding the action id keeps this hash apart from the other actions carrying the same
      // entity, since their ids differ.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the action id and the entity's own toString, for logging.
      return "ActionSetupMobileNetworkProviderDoubleCodeFragmentToSetupMobileNetworkProviderTripleCodeFragment2(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }
}
