/*
 * Builds the NavDirections objects that a NavController needs to leave the activation wizard's
 * triple-code screen, each pairing an action id from R with a Bundle of arguments. The actions to
 * the success-check and done screens carry nothing and reuse ActionOnlyNavDirections. The actions
 * to the call-to-setup, single-code and double-code screens each carry one DiversionCodeEntity and
 * get a nested class of their own. Those classes can be built only through the static factories,
 * because their constructors are private. Each one keeps the entity in a private map and turns it
 * into a Bundle only when getArguments is called, which navigate does when it is handed the
 * object.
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
 * Navigation actions leaving the triple-code screen.
 */
public class SetupMobileNetworkProviderTripleCodeFragmentDirections {
  /**
   * Private and empty, so the class only holds its static factories and is never instantiated.
   */
  private SetupMobileNetworkProviderTripleCodeFragmentDirections() {
  }

  /**
   * Carries no arguments: ActionOnlyNavDirections pairs the action id with an empty Bundle, so the
   * success-check screen receives nothing from this screen.
   */
  @NonNull
  public static NavDirections actionSetupMobileNetworkProviderTripleCodeFragmentToVerifyingActivatingDiversionSuccessfulFragmentDest() {
    return new ActionOnlyNavDirections(R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_verifyingActivatingDiversionSuccessfulFragmentDest);
  }

  /**
   * Also argument-free; navigate looks this id up among the actions of the current destination in
   * the navigation graph.
   */
  @NonNull
  public static NavDirections actionSetupMobileNetworkProviderTripleCodeFragmentToDiversionCodeDoneScreenFragmentDest() {
    return new ActionOnlyNavDirections(R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_diversionCodeDoneScreenFragmentDest);
  }

  /**
   * Returns the concrete nested type rather than NavDirections, so the caller can still replace
   * the entity through its setter before navigating; a null entity makes the constructor throw
   * IllegalArgumentException.
   */
  @NonNull
  public static ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment actionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment(
      @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
    return new ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment(userMobileNetworkProviderSetupDiversionInfo);
  }

  /**
   * Sends the same kind of entity to the single-code screen, but under the key
   * "DiversionCodeEntity" rather than the longer key used by the call-to-setup action.
   */
  @NonNull
  public static ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest actionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(DiversionCodeEntity);
  }

  /**
   * Toward the double-code screen; built like the single-code action and differing from it only in
   * the action id that getActionId returns.
   */
  @NonNull
  public static ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment actionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Holds one DiversionCodeEntity for the call-to-setup action and turns it into a Bundle on
   * demand; the setter makes instances mutable, so equals and hashCode change when the entity is
   * replaced.
   */
  public static class ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment implements NavDirections {
    /**
     * Raw map from argument name to value; only the constructor and the setter write to it and
     * both reject null, so the single key is always present with a non-null value.
     */
    private final HashMap arguments = new HashMap();

    private ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      // Checked at run time because @NonNull is only an annotation that the Java compiler does not
      // enforce on callers.
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    }

    /**
     * Overwrites the stored entity in place and returns this, so calls can be chained before the
     * object is handed to navigate.
     */
    @NonNull
    public ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment setUserMobileNetworkProviderSetupDiversionInfo(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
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
      // A new Bundle on every call, so changes the receiver makes to the Bundle itself do not
      // reach the map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
        // The type test is made on the declared class, not on the stored value: if
        // DiversionCodeEntity implements Parcelable the value goes in with putParcelable,
        // otherwise Serializable is tried, and a class implementing neither makes every call throw
        // UnsupportedOperationException. The null half of the test would only send a null value
        // down the putParcelable path.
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
      // The same id on every instance, so two instances of this class can differ in equals only by
      // their entities.
      return R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_callToSetupFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
      // Returns the stored reference itself, so mutating the returned entity also changes what
      // getArguments later puts into the Bundle.
      return (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
    }

    /**
     * Equal means the same runtime class, the same key presence, entities equal by
     * DiversionCodeEntity.equals and the same action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment that = (ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment) object;
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        return false;
      }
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
      // With entity hash h and action id a the result is 31 * (31 * 1 + h) + a = 961 + 31h + a;
      // for h = 2 and a = 5 that is 33 after this line and 1028 after the next. Overflow wraps as
      // ordinary int arithmetic.
      result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The entity appears through its own toString, so the text shown here depends on how
      // DiversionCodeEntity prints itself.
      return "ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment(actionId=" + getActionId() + "){"
          + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
          + "}";
    }
  }

  /**
   * Nested class for the single-code action; its parameter, key and accessor all use the name
   * DiversionCodeEntity, spelled the same as the type.
   */
  public static class ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest implements NavDirections {
    /**
     * Keyed by "DiversionCodeEntity"; this string, not any Java variable name, is the name under
     * which the value travels in the Bundle.
     */
    private final HashMap arguments = new HashMap();

    private ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      // Rejecting null here is what lets getDiversionCodeEntity, marked @NonNull, always return a
      // value.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
      // With the constructor always filling the key and nothing removing it, this guard always
      // passes, so the Bundle always holds exactly one entry.
      if (arguments.containsKey("DiversionCodeEntity")) {
        DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || DiversionCodeEntity == null) {
          __result.putParcelable("DiversionCodeEntity", Parcelable.class.cast(DiversionCodeEntity));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          // Reached only when the entity class does not implement Parcelable but does implement
          // Serializable.
          __result.putSerializable("DiversionCodeEntity", Serializable.class.cast(DiversionCodeEntity));
        } else {
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_voiceMailSetupSingleCodeFragmentDest;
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
      ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest that = (ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest) object;
      // Key presence is compared first because get returns null both for an absent key and for a
      // stored null, and the two must not count as equal.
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
      // The action id is the last term, so two actions holding the same entity get hashes that
      // differ by exactly the difference of their ids.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Nested class for the double-code action; its body matches the single-code class apart from its
   * name and the action id.
   */
  public static class ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
        // DiversionCodeEntity.class never changes, so every call takes the same branch; which one
        // depends only on the interfaces the entity class implements.
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || DiversionCodeEntity == null) {
          __result.putParcelable("DiversionCodeEntity", Parcelable.class.cast(DiversionCodeEntity));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          __result.putSerializable("DiversionCodeEntity", Serializable.class.cast(DiversionCodeEntity));
        } else {
          // The message names the entity class, pointing the failure at the argument type rather
          // than at this action.
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_setupMobileNetworkProviderDoubleCodeFragment;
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
      ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment that = (ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment) object;
      if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
        return false;
      }
      // Uses this entity's equals when it is present, and otherwise requires the other side to be
      // null as well.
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
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists the action id before the entity, so the printout tells apart actions that carry
      // equal entities.
      return "ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }
}
