/*
 * Builds the four NavDirections objects that GetStartedFragment passes to
 * findNavController().navigate, picking one by the settings' divMethod: "code1", "code2", "code3",
 * or any other value for the call-to-setup screen. Each static factory wraps the same activation
 * DiversionCodeEntity in a nested action class. That class keeps the entity in a private map under
 * a fixed key, refuses null in both its constructor and its setter, and turns the entity into a
 * Bundle entry when the navigation library calls getArguments. getActionId names the navigation
 * graph action, and the map key is the argument name that the destination receives.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation actions leaving the start screen, one per diversion method.
 */
public class GetStartedFragmentDirections {
  /**
   * Private, so the class is never instantiated and only its static factories are used.
   */
  private GetStartedFragmentDirections() {
  }

  /**
   * Chosen for "code1": the voicemail setup screen receives the entity under the key
   * "DiversionCodeEntity".
   */
  @NonNull
  public static ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest actionGetStartedFragmentDestToVoiceMailSetupFragmentDest(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest(DiversionCodeEntity);
  }

  /**
   * Chosen for "code2". It uses the same argument key as the code1 action; only the action id
   * differs.
   */
  @NonNull
  public static ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment actionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Chosen for "code3", again with the key "DiversionCodeEntity".
   */
  @NonNull
  public static ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment actionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Fallback for any other divMethod. Unlike the three code actions, this one stores the entity
   * under "userMobileNetworkProviderSetupDiversionInfo", so renaming the key on one side only
   * would leave the destination without its argument.
   */
  @NonNull
  public static ActionGetStartedFragmentDestToCallToSetupFragment actionGetStartedFragmentDestToCallToSetupFragment(
      @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
    return new ActionGetStartedFragmentDestToCallToSetupFragment(userMobileNetworkProviderSetupDiversionInfo);
  }

  /**
   * Action to the voicemail setup screen with one required argument. It compares by argument and
   * action id, so two instances built from equal entities are equal.
   */
  public static class ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest implements NavDirections {
    /**
     * Raw map from argument name to value. Only the constructor and the setter write it, and both
     * refuse null, so after construction it always holds this one key with a non-null value.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from the outer static factory.
     */
    private ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      // Fails fast with IllegalArgumentException, since the @NonNull annotation alone does not
      // stop a null passed from Java code.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
      // A new Bundle is built on each call. A later setter call shows up in the next getArguments,
      // but not in a Bundle already returned.
      Bundle __result = new Bundle();
      // Always true, because the constructor stores the key.
      if (arguments.containsKey("DiversionCodeEntity")) {
        DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
        // The branch depends only on how DiversionCodeEntity is declared, not on the value:
        // Parcelable types go through putParcelable, Serializable ones through putSerializable,
        // and anything else throws. The null test cannot be met through this class, since null is
        // refused earlier.
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || DiversionCodeEntity == null) {
          __result.putParcelable("DiversionCodeEntity", Parcelable.class.cast(DiversionCodeEntity));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          __result.putSerializable("DiversionCodeEntity", Serializable.class.cast(DiversionCodeEntity));
        } else {
          // Reached only when the entity type implements neither interface; then every navigation
          // with this action fails here.
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Resource id of this action in the navigation graph; the NavController finds the
      // destination through it.
      return R.id.action_getStartedFragmentDest_to_voiceMailSetupFragmentDest;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      // Unchecked cast from the raw map. It holds because only the constructor and setter put the
      // value, both typed DiversionCodeEntity.
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      // Uses getClass rather than instanceof, so actions of different nested classes are never
      // equal, even when they carry the same entity.
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest that = (ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest) object;
      // Both sides always have the key, so in practice equality rests on the entity's equals and
      // the action id below.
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
      // Hash starts at 1 and mixes in the entity hash and the action id with factor 31. For
      // example, entity hash 2 and action id 5 give (31*1+2)*31+5 = 1028. It uses the same two
      // values as equals, so equal actions hash alike.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the action id and the entity's own toString, for logging.
      return "ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Action to the double-code screen. It handles its argument exactly as the voicemail setup
   * action above, under the same key.
   */
  public static class ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment implements NavDirections {
    /**
     * Private map written only by the constructor and setter below, so it always holds one
     * non-null entity.
     */
    private final HashMap arguments = new HashMap();

    private ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      // Null is rejected here and in the setter, which keeps getArguments from writing a null
      // entry.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
        // Same choice as above: the entity type's declaration, not its value, decides between
        // Parcelable, Serializable or an exception.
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
      // Id of the graph action from the start screen to the double-code screen.
      return R.id.action_getStartedFragmentDest_to_setupMobileNetworkProviderDoubleCodeFragment;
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
      // Only another instance of this same class can compare equal.
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment that = (ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment) object;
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
      // Same hash recipe as the other actions: (31 + entity hash) * 31 + action id.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Action to the triple-code screen, carrying the entity under "DiversionCodeEntity" like the two
   * code actions before it.
   */
  public static class ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      // Stores the entity under the key the triple-code screen receives.
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
        // Parcelable takes precedence: a type implementing both interfaces is written with
        // putParcelable.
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
      // Id of the graph action from the start screen to the triple-code screen.
      return R.id.action_getStartedFragmentDest_to_setupMobileNetworkProviderTripleCodeFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      // Never returns null after construction, because null is refused on entry.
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
      ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment that = (ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment) object;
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
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Action to the call-to-setup screen. Its getter and setter are named after the key
   * "userMobileNetworkProviderSetupDiversionInfo" rather than after the type.
   */
  public static class ActionGetStartedFragmentDestToCallToSetupFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionGetStartedFragmentDestToCallToSetupFragment(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      // This key differs from the one the three code actions use; the entity object itself is the
      // same activation info.
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    }

    @NonNull
    public ActionGetStartedFragmentDestToCallToSetupFragment setUserMobileNetworkProviderSetupDiversionInfo(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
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
        // The serialization choice works as in the other actions, only under this longer key.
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
      // Id of the graph action from the start screen to the call-to-setup screen.
      return R.id.action_getStartedFragmentDest_to_callToSetupFragment;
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
      ActionGetStartedFragmentDestToCallToSetupFragment that = (ActionGetStartedFragmentDestToCallToSetupFragment) object;
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        return false;
      }
      // Equality compares the entity through its own equals, then the action id.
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
      // The hash folds in the entity hash and the action id, matching the fields equals compares.
      result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionGetStartedFragmentDestToCallToSetupFragment(actionId=" + getActionId() + "){"
          + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
          + "}";
    }
  }
}
