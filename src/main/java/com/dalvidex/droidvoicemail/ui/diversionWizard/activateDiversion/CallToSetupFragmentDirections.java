/*
 * Builds the navigation actions that leave the call-to-setup screen: two argument-free actions to
 * the done screen, and three actions that each carry one required DiversionCodeEntity to a
 * triple-, double- or single-code setup screen. A caller gets an action from a static factory, may
 * swap the entity through the chained setter, and hands the result to the Navigation library,
 * which reads getActionId and getArguments. Each of the three argument-carrying actions keeps its
 * entity in a private map under the key "DiversionCodeEntity", rejects null both when built and in
 * the setter, and turns that map into a Bundle only when getArguments is called.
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
 * Only a namespace for the static factories; every action it hands out is either an
 * ActionOnlyNavDirections or one of the three nested classes below.
 */
public class CallToSetupFragmentDirections {
  /**
   * Private so the holder is never instantiated; callers use the static methods directly.
   */
  private CallToSetupFragmentDirections() {
  }

  /**
   * Carries no Bundle arguments, only this action id; it and the ...Dest2 variant below point at
   * the same kind of destination through different action ids, so the caller picks which id the
   * navigation graph follows.
   */
  @NonNull
  public static NavDirections actionCallToSetupFragmentToDiversionCodeDoneScreenFragmentDest() {
    return new ActionOnlyNavDirections(R.id.action_callToSetupFragment_to_diversionCodeDoneScreenFragmentDest);
  }

  /**
   * Passes the entity straight to the private constructor, which throws IllegalArgumentException
   * on null before anything is stored.
   */
  @NonNull
  public static ActionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment actionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment(DiversionCodeEntity);
  }

  @NonNull
  public static ActionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment actionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment(DiversionCodeEntity);
  }

  @NonNull
  public static ActionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest actionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest(DiversionCodeEntity);
  }

  /**
   * Second argument-free action to the done screen; it differs from the first only in the resource
   * id it returns.
   */
  @NonNull
  public static NavDirections actionCallToSetupFragmentToDiversionCodeDoneScreenFragmentDest2() {
    return new ActionOnlyNavDirections(R.id.action_callToSetupFragment_to_diversionCodeDoneScreenFragmentDest2);
  }

  /**
   * Action to the triple-code setup screen carrying one DiversionCodeEntity; the entity is held in
   * the map until getArguments packs it into a Bundle for the destination.
   */
  public static class ActionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment implements NavDirections {
    /**
     * Raw map keyed by argument name; the single key "DiversionCodeEntity" must match the key the
     * destination reads back, as the double-code Args class's fromBundle does.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private so the only way in is the outer factory method; the null check runs before the put,
     * so the map never holds a null entity.
     */
    private ActionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    /**
     * Replaces the stored entity and returns this, so calls can be chained before the action is
     * used.
     */
    @NonNull
    public ActionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment setDiversionCodeEntity(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      return this;
    }

    /**
     * Builds a fresh Bundle on each call; the storage method depends on the entity's class, not on
     * the value, so every call takes the same branch.
     */
    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("DiversionCodeEntity")) {
        DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
        // Parcelable is tried first, then Serializable; a class that is neither makes this throw
        // UnsupportedOperationException at navigation time rather than when the action is built.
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

    /**
     * The cast is unchecked against the raw map; because the constructor and setter reject null,
     * this returns a non-null entity.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }

    /**
     * The id the Navigation library looks up in the graph to find this action's destination.
     */
    @Override
    public int getActionId() {
      return R.id.action_callToSetupFragment_to_setupMobileNetworkProviderTripleCodeFragment;
    }

    /**
     * Two actions are equal only if they are the same class, both hold or both lack the key, hold
     * equal entities and share the action id.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment that = (ActionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment) object;
      // Key presence is compared separately because a missing key and a stored null both read back
      // as null from the getter.
      if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
        return false;
      }
      // Null-safe equality: if this entity is null the other must be null too; otherwise
      // DiversionCodeEntity.equals decides.
      if (getDiversionCodeEntity() != null ? !getDiversionCodeEntity().equals(that.getDiversionCodeEntity()) : that.getDiversionCodeEntity() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Combines the same fields equals uses, so equal actions hash alike; for an entity hash of 5
     * and an action id of 7 it gives 31*1+5 = 36, then 31*36+7 = 1123.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * The text includes the action id and the entity's own toString, which is only readable if
     * DiversionCodeEntity overrides it.
     */
    @Override
    public String toString() {
      return "ActionCallToSetupFragmentToSetupMobileNetworkProviderTripleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Action to the double-code setup screen; it keeps the same rules as the triple-code action, and
   * its Bundle is what SetupMobileNetworkProviderDoubleCodeFragmentArgs.fromBundle reads on
   * arrival.
   */
  public static class ActionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment setDiversionCodeEntity(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      return this;
    }

    /**
     * Packs the entity under "DiversionCodeEntity", the key the double-code Args class expects;
     * changing the key here without changing it there makes fromBundle throw for a missing
     * required argument.
     */
    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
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

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }

    @Override
    public int getActionId() {
      // Must name the action that leads to the double-code destination, otherwise the Args class
      // reading this Bundle belongs to a different screen.
      return R.id.action_callToSetupFragment_to_setupMobileNetworkProviderDoubleCodeFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment that = (ActionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment) object;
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
      return "ActionCallToSetupFragmentToSetupMobileNetworkProviderDoubleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Action to the single-code voicemail setup screen, with the same null checks, Bundle packing
   * and equality rules as the other two entity-carrying actions.
   */
  public static class ActionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest setDiversionCodeEntity(
        @NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      return this;
    }

    /**
     * Same branch order as the other actions: Parcelable, then Serializable, else
     * UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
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

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }

    /**
     * This id alone separates the action from the other two entity-carrying actions, since all
     * three use the same argument key.
     */
    @Override
    public int getActionId() {
      return R.id.action_callToSetupFragment_to_voiceMailSetupSingleCodeFragmentDest;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest that = (ActionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest) object;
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

    /**
     * Because the action id is mixed in, this action and the triple- or double-code one holding
     * the same entity usually hash differently.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * The class name in the text reflects this action, which helps tell the three entity-carrying
     * actions apart in logs.
     */
    @Override
    public String toString() {
      return "ActionCallToSetupFragmentToVoiceMailSetupSingleCodeFragmentDest(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }
}
