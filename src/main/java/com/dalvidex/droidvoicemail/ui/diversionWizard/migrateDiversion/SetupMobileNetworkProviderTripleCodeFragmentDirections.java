/*
 * Builds the NavDirections objects used to leave one wizard screen by five navigation actions.
 * Each static factory returns an object for one action id. Four factories take a required
 * DiversionCodeEntity, and one carries no arguments and uses ActionOnlyNavDirections. Each
 * argument-carrying action keeps its value in a private HashMap and offers a chainable setter that
 * replaces it. It turns the map into a Bundle in getArguments when the navigation library asks for
 * it. Two actions store the entity under "userMobileNetworkProviderSetupDiversionInfo" and two
 * under "DiversionCodeEntity", so the screen on the other side must read the matching key.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity;

import java.io.Serializable;
import java.util.HashMap;

public class SetupMobileNetworkProviderTripleCodeFragmentDirections {
  /**
   * The class only groups static factories and is never instantiated.
   */
  private SetupMobileNetworkProviderTripleCodeFragmentDirections() {
  }

  /**
   * This factory and the next take the same argument and use the same key. They differ only in the
   * action id their objects return from getActionId.
   */
  @NonNull
  public static ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment actionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment(
      @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
    return new ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment(userMobileNetworkProviderSetupDiversionInfo);
  }

  @NonNull
  public static ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment2 actionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment2(
      @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
    return new ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment2(userMobileNetworkProviderSetupDiversionInfo);
  }

  /**
   * Nothing is passed along this action, so ActionOnlyNavDirections holding just the id is enough,
   * and its argument Bundle carries no entries.
   */
  @NonNull
  public static NavDirections actionSetupMobileNetworkProviderTripleCodeFragmentToVerifyingMigratingDiversionFragmentDest(
      ) {
    return new ActionOnlyNavDirections(R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_verifyingMigratingDiversionFragmentDest);
  }

  /**
   * Unlike the two call-to-setup actions, this one and the next store the entity under the key
   * "DiversionCodeEntity".
   */
  @NonNull
  public static ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest actionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(DiversionCodeEntity);
  }

  @NonNull
  public static ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment actionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Action carrying the entity under the key "userMobileNetworkProviderSetupDiversionInfo". Its
   * constructor is private, so the static factory above is the way to create one.
   */
  public static class ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment implements NavDirections {
    /**
     * Holds at most one entry, keyed by argument name. getArguments turns it into the Bundle.
     */
    private final HashMap arguments = new HashMap();

    private ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment(
        @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      // Null is rejected here and in the setter, so a value stored through this class is non-null
      // and the failure shows at the call site rather than at navigation time.
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    }

    @NonNull
    public ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment setUserMobileNetworkProviderSetupDiversionInfo(
        @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      // Overwrites the entry set by the constructor. Returning this lets the call be chained onto
      // the factory result.
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The constructor always sets the key, so this check only matters if the entry were absent,
      // in which case an empty Bundle is returned.
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
        // Parcelable is tried before Serializable. A class implementing neither throws
        // UnsupportedOperationException when getArguments is called, not when the action is built.
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || userMobileNetworkProviderSetupDiversionInfo == null) {
          __result.putParcelable("userMobileNetworkProviderSetupDiversionInfo", (Parcelable) Parcelable.class.cast(userMobileNetworkProviderSetupDiversionInfo));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          __result.putSerializable("userMobileNetworkProviderSetupDiversionInfo", (Serializable) Serializable.class.cast(userMobileNetworkProviderSetupDiversionInfo));
        } else {
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
      return (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
    }

    @Override
    public int getActionId() {
      // The id the navigation library looks up in the navigation graph to find the destination for
      // this action.
      return R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_callToSetupFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment that = (ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment) object;
      // Key presence is compared first, then the value, then the id, and any mismatch makes the
      // objects unequal.
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        return false;
      }
      if (getUserMobileNetworkProviderSetupDiversionInfo() != null ? !getUserMobileNetworkProviderSetupDiversionInfo().equals(that.getUserMobileNetworkProviderSetupDiversionInfo()) : that.getUserMobileNetworkProviderSetupDiversionInfo() != null) {
        return false;
      }
      // Objects with equal arguments but different action ids compare unequal.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With a null entry the running value is 31 * 1 + 0 = 31. The next line makes it 961 plus
      // the action id.
      result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Includes the action id so two actions with the same argument can be told apart in logs.
      return "ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment(actionId=" + getActionId() + "){"
          + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
          + "}";
    }
  }

  /**
   * Same argument and key as the previous action. Only the action id returned by getActionId
   * differs, and it also feeds equals and hashCode.
   */
  public static class ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment2 implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * As in the first action, a null entity is rejected at creation.
     */
    private ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment2(
        @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    }

    @NonNull
    public ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment2 setUserMobileNetworkProviderSetupDiversionInfo(
        @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      // Replaces the stored entity and returns this for chaining.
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
        // The same order as the first action: Parcelable first, then Serializable, otherwise an
        // exception when the Bundle is built.
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || userMobileNetworkProviderSetupDiversionInfo == null) {
          __result.putParcelable("userMobileNetworkProviderSetupDiversionInfo", (Parcelable) Parcelable.class.cast(userMobileNetworkProviderSetupDiversionInfo));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          __result.putSerializable("userMobileNetworkProviderSetupDiversionInfo", (Serializable) Serializable.class.cast(userMobileNetworkProviderSetupDiversionInfo));
        } else {
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
      return (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
    }

    @Override
    public int getActionId() {
      // This id is the only behavioural difference from the first action, so the two can lead to
      // different graph entries while carrying identical arguments.
      return R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_callToSetupFragment2;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment2 that = (ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment2) object;
      if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
        return false;
      }
      if (getUserMobileNetworkProviderSetupDiversionInfo() != null ? !getUserMobileNetworkProviderSetupDiversionInfo().equals(that.getUserMobileNetworkProviderSetupDiversionInfo()) : that.getUserMobileNetworkProviderSetupDiversionInfo() != null) {
        return false;
      }
      // The id check keeps this action unequal to an instance of the first action class with the
      // same entity. The getClass comparison above already separates the two classes.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With a null entry and action id X, this yields 31 * (31 * 1 + 0) + X = 961 + X.
      result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSetupMobileNetworkProviderTripleCodeFragmentToCallToSetupFragment2(actionId=" + getActionId() + "){"
          + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
          + "}";
    }
  }

  /**
   * Action carrying the entity under the key "DiversionCodeEntity" instead of the longer key used
   * by the first two actions.
   */
  public static class ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      // Rejects null at construction, so the stored value starts out non-null.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest setDiversionCodeEntity(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      // Puts under the same key as the constructor, replacing the previous value rather than
      // adding a second entry.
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
        // A class implementing neither Parcelable nor Serializable makes this action fail only
        // when getArguments is called.
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || DiversionCodeEntity == null) {
          __result.putParcelable("DiversionCodeEntity", (Parcelable) Parcelable.class.cast(DiversionCodeEntity));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          __result.putSerializable("DiversionCodeEntity", (Serializable) Serializable.class.cast(DiversionCodeEntity));
        } else {
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }

    @Override
    public int getActionId() {
      // The action id looked up in the navigation graph for this transition.
      return R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_voiceMailSetupSingleCodeFragmentDest;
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
      if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
        return false;
      }
      // A null-safe value comparison: two null entries count as equal here, and the id decides the
      // result.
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
      // Hash of the entity, or 0 when null. The id is mixed in next with the same factor of 31.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the id first, then the argument under its Bundle key name.
      return "ActionSetupMobileNetworkProviderTripleCodeFragmentToVoiceMailSetupSingleCodeFragmentDest(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Same shape as the previous action, with the entity under "DiversionCodeEntity". Only its
   * action id differs.
   */
  public static class ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      // Null is refused up front, matching the constructor of every other argument-carrying action
      // here.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment setDiversionCodeEntity(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      // Replaces the value under the single key and returns this so calls can chain.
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
        // Parcelable is preferred when the class implements both interfaces, and Serializable is
        // the fallback.
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || DiversionCodeEntity == null) {
          __result.putParcelable("DiversionCodeEntity", (Parcelable) Parcelable.class.cast(DiversionCodeEntity));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          __result.putSerializable("DiversionCodeEntity", (Serializable) Serializable.class.cast(DiversionCodeEntity));
        } else {
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }

    @Override
    public int getActionId() {
      // The action id for this transition. It is also part of equals and hashCode below.
      return R.id.action_setupMobileNetworkProviderTripleCodeFragment_to_setupMobileNetworkProviderDoubleCodeFragment;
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
      // Entity equality is delegated to DiversionCodeEntity.equals, so this result depends on how
      // that class defines equality.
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
      // Example: with a null entry and action id X the final result is 31 * 31 + X = 961 + X.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Shows the action id and the stored entity, using the entity's own toString.
      return "ActionSetupMobileNetworkProviderTripleCodeFragmentToSetupMobileNetworkProviderDoubleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }
}
