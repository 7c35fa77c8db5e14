/*
 * Creates the NavDirections objects that lead away from the single-code provider setup screen
 * along four actions of the navigation graph. Three of them carry a DiversionCodeEntity: each
 * static factory wraps it in a small action class that keeps it in a HashMap, reports the action
 * id from R.id, and turns the map into a Bundle when getArguments is called. The fourth takes no
 * argument and uses ActionOnlyNavDirections. The double- and triple-code actions store the entity
 * under "DiversionCodeEntity", while the call-to-setup action uses
 * "userMobileNetworkProviderSetupDiversionInfo", so each destination must read the key its own
 * action writes.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity;

import java.io.Serializable;
import java.util.HashMap;

public class SetupMobileNetworkProviderSingleCodeFragmentDirections {
  /**
   * Private, so the class is used only through its static factories.
   */
  private SetupMobileNetworkProviderSingleCodeFragmentDirections() {
  }

  /**
   * Carries no arguments, so its Bundle is empty and only the action id matters to the navigator.
   */
  @NonNull
  public static NavDirections actionVoiceMailSetupFragmentDestToVerifyingMigratingDiversionFragmentDest(
      ) {
    return new ActionOnlyNavDirections(R.id.action_voiceMailSetupFragmentDest_to_verifyingMigratingDiversionFragmentDest);
  }

  /**
   * The returned action stores the entity under "DiversionCodeEntity", the same key
   * SetupMobileNetworkProviderDoubleCodeFragmentArgs.fromBundle requires, so the destination can
   * read it back. A null entity throws IllegalArgumentException here.
   */
  @NonNull
  public static ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment actionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Follows the same pattern for the triple-code destination: the entity must be non-null and
   * travels under "DiversionCodeEntity".
   */
  @NonNull
  public static ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment actionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Unlike the other two factories, the argument here is named
   * userMobileNetworkProviderSetupDiversionInfo, and that name is also the Bundle key the
   * receiving screen gets.
   */
  @NonNull
  public static ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment actionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment(
      @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
    return new ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment(userMobileNetworkProviderSetupDiversionInfo);
  }

  public static class ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment implements NavDirections {
    /**
     * Holds only the "DiversionCodeEntity" entry. The constructor fills it, setDiversionCodeEntity
     * can replace it, and nothing removes it.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(
        @Nullable DiversionCodeEntity DiversionCodeEntity) {
      // Fails fast on null, so getArguments never has to bundle a missing entity for this action.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment setDiversionCodeEntity(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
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
      // Built fresh on each call from the current map, so a later setDiversionCodeEntity shows up
      // in the next Bundle.
      Bundle __result = new Bundle();
      if (arguments.containsKey("DiversionCodeEntity")) {
        DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
        // The first branch is taken when DiversionCodeEntity is Parcelable. Otherwise the
        // Serializable branch writes it, and a type that is neither ends in
        // UnsupportedOperationException.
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
      // Navigation looks this id up in the graph to find the double-code destination. equals and
      // hashCode also include it.
      return R.id.action_voiceMailSetupSingleCodeFragmentDest_to_setupMobileNetworkProviderDoubleCodeFragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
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
      if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
        return false;
      }
      // Compares entities with DiversionCodeEntity.equals, where a null on one side matches only a
      // null on the other.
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
      // Example: an entity hashCode of 5 gives 31 * 1 + 5 = 36, then 36 * 31 + actionId = 1116 +
      // actionId, with int overflow wrapping silently.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Includes the numeric action id and the entity's own toString output.
      return "ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  public static class ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment implements NavDirections {
    /**
     * Same layout as the double-code action: one "DiversionCodeEntity" entry, set at construction
     * and replaceable by the setter.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(
        @Nullable DiversionCodeEntity DiversionCodeEntity) {
      // Reachable only through the static factory, which passes its argument straight through.
      // Null is refused here.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment setDiversionCodeEntity(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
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
      // Writes the entity under "DiversionCodeEntity" with putParcelable or putSerializable,
      // depending on which interface DiversionCodeEntity implements.
      Bundle __result = new Bundle();
      if (arguments.containsKey("DiversionCodeEntity")) {
        DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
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
      // Selects the graph action that leads to the triple-code destination.
      return R.id.action_voiceMailSetupSingleCodeFragmentDest_to_setupMobileNetworkProviderTripleCodeFragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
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
      if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
        return false;
      }
      // Equality needs the same class, the same key presence, equal entities and the same action
      // id.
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
      // Mixes the entity hash with the action id, so equal actions always produce equal hashes.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionVoiceMailSetupSingleCodeFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  public static class ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment implements NavDirections {
    /**
     * Keyed by "userMobileNetworkProviderSetupDiversionInfo" rather than "DiversionCodeEntity".
     * getArguments, the getter and equals all use this key.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment(
        @Nullable DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      // Null is rejected with a message naming the argument, the same check the setter makes.
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment setUserMobileNetworkProviderSetupDiversionInfo(
        @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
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
      // The Bundle key is the argument name, so the call-to-setup destination must read
      // "userMobileNetworkProviderSetupDiversionInfo" to get the entity.
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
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
      // Action id for the call-to-setup destination. hashCode adds it after the entity hash.
      return R.id.action_voiceMailSetupSingleCodeFragmentDest_to_callToSetupFragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
      // Non-null after construction, since both the constructor and the setter refuse null.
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
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        return false;
      }
      // Compared with DiversionCodeEntity.equals, so two actions built from equal but distinct
      // entity objects are equal.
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
      // Example: an entity hash of 0 gives 31 * 1 + 0 = 31, then 31 * 31 + actionId = 961 +
      // actionId.
      result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionVoiceMailSetupSingleCodeFragmentDestToCallToSetupFragment(actionId=" + getActionId() + "){"
          + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
          + "}";
    }
  }
}
