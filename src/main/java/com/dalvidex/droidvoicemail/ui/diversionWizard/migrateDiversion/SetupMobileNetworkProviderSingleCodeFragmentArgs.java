/*
 * Carries the one argument the single-code provider setup screen receives through Navigation: a
 * DiversionCodeEntity stored under the key "DiversionCodeEntity". fromBundle validates a Bundle
 * into an instance, and toBundle turns an instance back into a Bundle with the same key. Builder
 * starts either from an entity or from an existing instance and produces new instances with
 * build(). A missing key or a null entity raises IllegalArgumentException on every path that
 * creates an instance, so getDiversionCodeEntity is non-null on any instance obtained here.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.dalvidex.droidvoicemail.data.DiversionCodeEntity;

import java.io.Serializable;
import java.util.HashMap;

public class SetupMobileNetworkProviderSingleCodeFragmentArgs implements NavArgs {
  /**
   * Holds at most one entry, keyed "DiversionCodeEntity". fromBundle and toBundle rely on that
   * exact string to round-trip the value.
   */
  private final HashMap arguments = new HashMap();

  private SetupMobileNetworkProviderSingleCodeFragmentArgs() {
  }

  /**
   * Used only by Builder.build(). putAll copies the entry references, so the built instance does
   * not follow later Builder changes.
   */
  private SetupMobileNetworkProviderSingleCodeFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SetupMobileNetworkProviderSingleCodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SetupMobileNetworkProviderSingleCodeFragmentArgs __result = new SetupMobileNetworkProviderSingleCodeFragmentArgs();
    // Without this, unparcelling an app class from the Bundle could fail. It has to run before the
    // bundle.get call below.
    bundle.setClassLoader(SetupMobileNetworkProviderSingleCodeFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("DiversionCodeEntity")) {
      // A compile-time type test on the class. The value is read only when DiversionCodeEntity
      // supports Parcelable or Serializable.
      if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
        DiversionCodeEntity DiversionCodeEntity;
        DiversionCodeEntity = (DiversionCodeEntity) bundle.get("DiversionCodeEntity");
        // A present key holding null is treated the same as a bad argument, not as an absent one.
        if (DiversionCodeEntity == null) {
          throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      } else {
        throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      throw new IllegalArgumentException("Required argument \"DiversionCodeEntity\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public DiversionCodeEntity getDiversionCodeEntity() {
    // The cast is unchecked, but only DiversionCodeEntity values are ever stored under this key.
    return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("DiversionCodeEntity")) {
      DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
      // When DiversionCodeEntity is Parcelable it is written with putParcelable. The Serializable
      // branch applies only if it is not, and any other type throws.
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
    SetupMobileNetworkProviderSingleCodeFragmentArgs that = (SetupMobileNetworkProviderSingleCodeFragmentArgs) object;
    // First compares whether each side holds the key, then compares the entities with equals,
    // treating two nulls as equal.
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
    // Example: an entity hashCode of 12 yields 31 * 1 + 12 = 43.
    result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SetupMobileNetworkProviderSingleCodeFragmentArgs{"
        + "DiversionCodeEntity=" + getDiversionCodeEntity()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the entry from an existing instance, so setDiversionCodeEntity on this Builder leaves
     * the original unchanged.
     */
    public Builder(SetupMobileNetworkProviderSingleCodeFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@Nullable DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public SetupMobileNetworkProviderSingleCodeFragmentArgs build() {
      SetupMobileNetworkProviderSingleCodeFragmentArgs result = new SetupMobileNetworkProviderSingleCodeFragmentArgs(arguments);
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
    @Nullable
    public DiversionCodeEntity getDiversionCodeEntity() {
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }
  }
}
