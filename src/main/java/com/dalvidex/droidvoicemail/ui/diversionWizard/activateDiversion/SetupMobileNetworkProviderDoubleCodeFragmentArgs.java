/*
 * Holds the one required argument of the double-code setup screen, a DiversionCodeEntity, and
 * moves it to and from a Bundle under the key "DiversionCodeEntity". fromBundle is the read path
 * and rejects a missing key or a null value; toBundle is the write path and picks Parcelable or
 * Serializable storage from the entity's class. Builder starts from an entity or from existing
 * args, lets the entity be replaced, and builds an instance holding its own copy of the builder's
 * map.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.dalvidex.droidvoicemail.data.DiversionCodeEntity;

import java.io.Serializable;
import java.util.HashMap;

public class SetupMobileNetworkProviderDoubleCodeFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value; outside fromBundle and Builder nothing writes to it, so
   * an instance does not change once built.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by fromBundle, which fills the map itself.
   */
  private SetupMobileNetworkProviderDoubleCodeFragmentArgs() {
  }

  /**
   * putAll copies the builder's entries, so later builder setter calls do not reach an instance
   * already built; the entity object itself is shared, not copied.
   */
  @SuppressWarnings("unchecked")
  private SetupMobileNetworkProviderDoubleCodeFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SetupMobileNetworkProviderDoubleCodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SetupMobileNetworkProviderDoubleCodeFragmentArgs __result = new SetupMobileNetworkProviderDoubleCodeFragmentArgs();
    // Sets the class loader before reading so the Bundle can rebuild the entity's app class when
    // it was stored by parceling.
    bundle.setClassLoader(SetupMobileNetworkProviderDoubleCodeFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("DiversionCodeEntity")) {
      // Only the entity's class is checked here, so a class that is neither Parcelable nor
      // Serializable fails with UnsupportedOperationException even when the key exists.
      if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
        DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) bundle.get("DiversionCodeEntity");
        // A key that is present but mapped to null is refused just like a missing key, keeping the
        // getter's non-null promise.
        if (DiversionCodeEntity == null) {
          throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      } else {
        throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // No default exists for this argument, so a destination opened without it fails here instead
      // of later on a null entity.
      throw new IllegalArgumentException("Required argument \"DiversionCodeEntity\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public DiversionCodeEntity getDiversionCodeEntity() {
    return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("DiversionCodeEntity")) {
      DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
      // Mirrors the action classes' getArguments, so the Bundle made here can be read back by
      // fromBundle.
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
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SetupMobileNetworkProviderDoubleCodeFragmentArgs that = (SetupMobileNetworkProviderDoubleCodeFragmentArgs) object;
    // Key presence is checked first because a missing key and a null value look the same through
    // the getter.
    if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
      return false;
    }
    if (getDiversionCodeEntity() != null ? !getDiversionCodeEntity().equals(that.getDiversionCodeEntity()) : that.getDiversionCodeEntity() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Only the entity feeds the hash: an entity hash of 5 gives 31*1+5 = 36, and a null entity
    // gives 31.
    result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SetupMobileNetworkProviderDoubleCodeFragmentArgs{"
        + "DiversionCodeEntity=" + getDiversionCodeEntity()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starting point when no args exist yet; it applies the same null rule as the setter.
     */
    public Builder(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    /**
     * Copies another instance's entries, so a caller can change one value and build new args
     * without touching the original.
     */
    public Builder(@NonNull SetupMobileNetworkProviderDoubleCodeFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @NonNull
    public SetupMobileNetworkProviderDoubleCodeFragmentArgs build() {
      // Each build makes a separate instance with its own map, so one builder can produce several
      // independent args.
      SetupMobileNetworkProviderDoubleCodeFragmentArgs result = new SetupMobileNetworkProviderDoubleCodeFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      // Reads the builder's current value, which reflects the last setDiversionCodeEntity call.
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }
  }
}
