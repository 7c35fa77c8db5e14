/*
 * Builds the navigation requests that lead away from the single-code setup screen. Two factory
 * methods return argument-free actions identified only by a resource id. The other three wrap a
 * required DiversionCodeEntity in a small NavDirections class whose getArguments packs it into a
 * fresh Bundle for the destination. Each of those classes keeps its value in a private map,
 * rejects null both in its constructor and in its setter, and bases equals and hashCode on the
 * value and the action id. The navigation library's navigate call accepts such an object and reads
 * its action id and argument Bundle.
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
 * Navigation actions leaving the single-code screen.
 */
public class SetupMobileNetworkProviderSingleCodeFragmentDirections {
  /**
   * Private, so the class is used only through its static factories and nested types.
   */
  private SetupMobileNetworkProviderSingleCodeFragmentDirections() {
  }

  /**
   * Carries no arguments: the result has only this action id and an empty argument Bundle.
   */
  @NonNull
  public static NavDirections actionVoiceMailSetupFragmentDestToVerifyingActivatingDiversionSuccessfulFragmentDest() {
    return new ActionOnlyNavDirections(R.id.action_voiceMailSetupFragmentDest_to_verifyingActivatingDiversionSuccessfulFragmentDest);
  }

  /**
   * Also argument-free; only the action id tells the navigation library where to go.
   */
  @NonNull
  public static NavDirections actionVoiceMailSetupSingleCodeFragmentDestToDiversionCodeDoneScreenFragmentDest() {
    return new ActionOnlyNavDirections(R.id.action_voiceMailSetupSingleCodeFragmentDest_to_diversionCodeDoneScreenFragmentDest);
  }

  /**
   * Unlike the two code-screen actions, this one stores the entity under the key
   * "userMobileNetworkProviderSetupDiversionInfo", so the destination must read it under that key,
   * not "DiversionCodeEntity".
   */
  @NonNull
  public static ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment actionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment(
      @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
    return new ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment(userMobileNetworkProviderSetupDiversionInfo);
  }

  /**
   * Passes the same entity on to the double-code screen under the key "DiversionCodeEntity", which
   * matches the key its arguments class reads.
   */
  @NonNull
  public static ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment actionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Passes the entity on to the triple-code screen under "DiversionCodeEntity", the key
   * SetupMobileNetworkProviderTripleCodeFragmentArgs.fromBundle requires.
   */
  @NonNull
  public static ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment actionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Action to the call-to-setup destination carrying one entity; the private constructor means
   * instances come only from the factory method above.
   */
  public static class ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment implements NavDirections {
    /**
     * Holds exactly one entry from construction on, since the constructor either stores the entity
     * or throws.
     */
    private final HashMap arguments = new HashMap();

    private ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      // The annotation does not stop a null at runtime, so it is checked here and refused at once.
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    }

    @NonNull
    public ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment setUserMobileNetworkProviderSetupDiversionInfo(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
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
      Bundle __result = new Bundle();
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
        // Picks the writer from the declared type, because the class literal names the type even
        // though a local variable shares the name. A Parcelable type, or a null value, uses
        // putParcelable; otherwise a Serializable type uses putSerializable, and any other type
        // throws. Each call builds a new Bundle.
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

    /**
     * Resource id of this navigation action; equals and hashCode both include it.
     */
    @Override
    public int getActionId() {
      return R.id.action_voiceMailSetupSingleCodeFragmentDest_to_callToSetupFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
      return (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment that = (ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment) object;
      // Both sides must agree on whether the key is present before their values are compared.
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        return false;
      }
      if (getUserMobileNetworkProviderSetupDiversionInfo() != null ? !getUserMobileNetworkProviderSetupDiversionInfo().equals(that.getUserMobileNetworkProviderSetupDiversionInfo()) : that.getUserMobileNetworkProviderSetupDiversionInfo() != null) {
        return false;
      }
      // Two different action classes are already told apart by the class check above; this also
      // keeps ids part of the equality rule.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With an entity whose hash is 0 and an action id of 7, the result is (31 * 1 + 0) * 31 + 7
      // = 968.
      result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Includes the action id, so two actions holding the same entity still print differently.
      return "ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment(actionId=" + getActionId() + "){"
          + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
          + "}";
    }
  }

  /**
   * Action to the double-code screen carrying one entity; only the factory method above can create
   * it.
   */
  public static class ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      // Runtime null check, since the non-null annotation alone does not enforce it.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
        // Same choice as in the other actions: a Parcelable declared type or a null value goes
        // through putParcelable, else a Serializable type goes through putSerializable, else the
        // call throws.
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
      // Resource id that equals and hashCode combine with the entity.
      return R.id.action_voiceMailSetupSingleCodeFragmentDest_to_setupMobileNetworkProviderDoubleCodeFragment;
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
      ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment that = (ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment) object;
      // Key presence must match on both sides before the values are compared with equals.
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
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      // For an entity hash of 3 and an action id of 10, the result is (31 + 3) * 31 + 10 = 1064.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The text begins with the action id so it can be told apart from the other actions.
      return "ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Action to the triple-code screen carrying one entity, created only through its factory method
   * above.
   */
  public static class ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      // Refuses null at construction, so the map always holds a non-null entity afterwards.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
        // A Parcelable declared type or a null value is written with putParcelable, a Serializable
        // type with putSerializable; any other type makes the call throw.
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
      // Resource id used by equals, hashCode and toString.
      return R.id.action_voiceMailSetupSingleCodeFragmentDest_to_setupMobileNetworkProviderTripleCodeFragment;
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
      ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment that = (ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment) object;
      // Presence of the key is compared first, then the entities themselves.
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
      // For an entity hash of 1 and an action id of 2, the result is (31 + 1) * 31 + 2 = 994.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the action id and then the entity's own text form.
      return "ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }
}
