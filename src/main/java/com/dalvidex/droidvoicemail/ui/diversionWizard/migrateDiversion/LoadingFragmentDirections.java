/*
 * Builds the NavDirections for the six actions out of the migration wizard's loading screen. The
 * actions to the get-started and verifying screens carry no arguments and reuse
 * ActionOnlyNavDirections. The four toward the single-, double- and triple-code setup screens and
 * the call-to-setup screen each carry one DiversionCodeEntity and have a nested class of their
 * own. Those classes are built only through the static factories, reject a null entity, keep it in
 * a private map under a fixed key and turn it into a Bundle on each getArguments call. The caller
 * chooses which factory to use; nothing here chooses between them.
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

/**
 * Navigation actions leaving the loading screen of the migration wizard, chosen by the stored
 * migration steps and the diversion method.
 */
public class LoadingFragmentDirections {
  /**
   * Private and empty, so the class is never instantiated and only its static factories are used.
   */
  private LoadingFragmentDirections() {
  }

  /**
   * Argument-free: the empty Bundle from ActionOnlyNavDirections means the get-started screen gets
   * nothing from this screen.
   */
  @NonNull
  public static NavDirections actionLoadingFragmentToGetStartedFragmentDest() {
    return new ActionOnlyNavDirections(R.id.action_loadingFragment_to_getStartedFragmentDest);
  }

  /**
   * The entity goes straight to the private constructor, which throws IllegalArgumentException on
   * null before any navigation can start.
   */
  @NonNull
  public static ActionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment actionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Same shape as the single-code factory; only the nested class, and with it the action id,
   * differs.
   */
  @NonNull
  public static ActionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment actionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Third of the code-screen factories, returning the triple-code action with the entity under
   * "DiversionCodeEntity".
   */
  @NonNull
  public static ActionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment actionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment(
      @NonNull DiversionCodeEntity DiversionCodeEntity) {
    return new ActionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment(DiversionCodeEntity);
  }

  /**
   * Same entity type, but the parameter and Bundle key are named
   * userMobileNetworkProviderSetupDiversionInfo, the same key the triple-code screen's own
   * call-to-setup action uses.
   */
  @NonNull
  public static ActionLoadingFragmentToCallToSetupFragment actionLoadingFragmentToCallToSetupFragment(
      @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
    return new ActionLoadingFragmentToCallToSetupFragment(userMobileNetworkProviderSetupDiversionInfo);
  }

  /**
   * Goes straight to the verifying screen with no arguments, skipping every setup screen.
   */
  @NonNull
  public static NavDirections actionLoadingFragmentToVerifyingMigratingDiversionFragmentDest() {
    return new ActionOnlyNavDirections(R.id.action_loadingFragment_to_verifyingMigratingDiversionFragmentDest);
  }

  /**
   * Holds the entity for the single-code action until navigate asks for the action id and the
   * Bundle.
   */
  public static class ActionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      // The runtime check backs up @NonNull, which Java callers can ignore without a compile
      // error.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    /**
     * Replaces the entity under the same key and returns this, so a chained call yields the same
     * object that navigate will read.
     */
    @NonNull
    public ActionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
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
      // Builds a new Bundle on each call from whatever the map holds at that moment, so a setter
      // call made before navigate is reflected.
      Bundle __result = new Bundle();
      if (arguments.containsKey("DiversionCodeEntity")) {
        DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
        // Chooses the Bundle method by the entity's declared class: Parcelable first, Serializable
        // second, and an UnsupportedOperationException if the class implements neither.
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
      // The action id navigate looks up in the graph; it is fixed per class and not stored in the
      // map.
      return R.id.action_loadingFragment_to_setupMobileNetworkProviderSingleCodeFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      // Never null in practice, since the constructor and setter both refuse null and the map
      // cannot be reached from outside.
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }

    /**
     * Identity is checked first to skip the field comparisons when an object is compared with
     * itself.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
        return true;
      }
      if (object == null || getClass() != object.getClass()) {
        // Exact class comparison keeps instances of two different nested classes unequal even when
        // they hold the same entity.
        return false;
      }
      ActionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment that = (ActionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment) object;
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
      // With entity hash h and action id a this gives 31 * (31 + h) + a; for h = 10 and a = 3 that
      // is 31 * 41 + 3 = 1274.
      result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the class name, the action id and the entity, in that order.
      return "ActionLoadingFragmentToSetupMobileNetworkProviderSingleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Holds the entity for the double-code action; only the class name and the action id set it
   * apart from the single-code class.
   */
  public static class ActionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      // A null entity never reaches the map, which keeps the @NonNull getter truthful.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      // Writing the same key again replaces the old entity rather than adding a second entry, so
      // the Bundle still gets exactly one value.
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
        // The null half of this test only matters for a null value, which the constructor and the
        // setter already keep out.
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
      // Equal action ids decide the last step of equals, so two double-code actions with equal
      // entities are equal.
      return R.id.action_loadingFragment_to_setupMobileNetworkProviderDoubleCodeFragment;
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
      ActionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment that = (ActionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment) object;
      // Two instances built through the factory always both hold the key, so this test decides
      // nothing between them but guards the null comparison below.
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
      // The action id is added unscaled as the last term, so two instances with equal entities
      // hash the same.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLoadingFragmentToSetupMobileNetworkProviderDoubleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Holds the entity for the triple-code action, built only through its static factory.
   */
  public static class ActionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      // Stored under "DiversionCodeEntity", the key getArguments copies into the Bundle.
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public ActionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      // Returning this keeps the factory's result usable in a single chained expression passed to
      // navigate.
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Without the key the Bundle would stay empty; here the constructor always fills it, so one
      // entry always goes in.
      Bundle __result = new Bundle();
      if (arguments.containsKey("DiversionCodeEntity")) {
        DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
        if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || DiversionCodeEntity == null) {
          __result.putParcelable("DiversionCodeEntity", Parcelable.class.cast(DiversionCodeEntity));
        } else if (Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
          __result.putSerializable("DiversionCodeEntity", Serializable.class.cast(DiversionCodeEntity));
        } else {
          // The message names the entity class, so a missing Parcelable or Serializable on that
          // class shows up as soon as getArguments runs.
          throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // Distinguishes this action from the other five built here, all of which start at the same
      // loading screen.
      return R.id.action_loadingFragment_to_setupMobileNetworkProviderTripleCodeFragment;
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
      ActionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment that = (ActionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment) object;
      if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
        return false;
      }
      if (getDiversionCodeEntity() != null ? !getDiversionCodeEntity().equals(that.getDiversionCodeEntity()) : that.getDiversionCodeEntity() != null) {
        // Delegates to DiversionCodeEntity.equals when an entity is held, so equality follows
        // whatever that class defines.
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
      // Multiplying the running result by 31 before adding the id keeps the entity's hash and the
      // id from simply being summed.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionLoadingFragmentToSetupMobileNetworkProviderTripleCodeFragment(actionId=" + getActionId() + "){"
          + "DiversionCodeEntity=" + getDiversionCodeEntity()
          + "}";
    }
  }

  /**
   * Holds the entity for the call-to-setup action under the key
   * userMobileNetworkProviderSetupDiversionInfo instead of "DiversionCodeEntity".
   */
  public static class ActionLoadingFragmentToCallToSetupFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionLoadingFragmentToCallToSetupFragment(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      // The key differs from the other three classes, so a reader of this Bundle must ask for
      // userMobileNetworkProviderSetupDiversionInfo.
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    }

    @NonNull
    public ActionLoadingFragmentToCallToSetupFragment setUserMobileNetworkProviderSetupDiversionInfo(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      // Same null rule as the constructor, so replacing the entity cannot put a null into the map.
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
        // Same declared-class test as in the other classes; only the Bundle key differs.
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
      // The action id for the call-to-setup transition from the loading screen, constant across
      // instances.
      return R.id.action_loadingFragment_to_callToSetupFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
      // Reads the entity back under the long key, the same one the constructor and setter write.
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
      ActionLoadingFragmentToCallToSetupFragment that = (ActionLoadingFragmentToCallToSetupFragment) object;
      // Compares whether each side holds the key before comparing the values themselves.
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
      // Same formula as the other nested classes: the entity hash enters first, then the action
      // id.
      result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The printed argument name matches the Bundle key, so the output shows which key this
      // action fills.
      return "ActionLoadingFragmentToCallToSetupFragment(actionId=" + getActionId() + "){"
          + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
          + "}";
    }
  }
}
