/*
 * Carries the one required DiversionCodeEntity argument for a navigation destination, kept in a
 * raw HashMap under the key "DiversionCodeEntity". A receiving screen rebuilds it from an incoming
 * Bundle with fromBundle, which rejects a missing or null entry, and then reads the value with
 * getDiversionCodeEntity. toBundle writes the map back out under the same key, so the two methods
 * round-trip. Builder copies or seeds that map and passes it to the private map constructor.
 * equals, hashCode and toString look only at that single entry.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.dalvidex.droidvoicemail.data.DiversionCodeEntity;

import java.io.Serializable;
import java.util.HashMap;

public class SetupMobileNetworkProviderTripleCodeFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name. The only key used is "DiversionCodeEntity", so the map holds at most
   * one entry.
   */
  private final HashMap arguments = new HashMap();

  private SetupMobileNetworkProviderTripleCodeFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private SetupMobileNetworkProviderTripleCodeFragmentArgs(HashMap argumentsMap) {
    // Copies the entries into this instance's own map instead of keeping the Builder's map, so
    // later Builder setters do not change an instance that was already built.
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static SetupMobileNetworkProviderTripleCodeFragmentArgs fromBundle(@NonNull Bundle bundle) {
    SetupMobileNetworkProviderTripleCodeFragmentArgs __result = new SetupMobileNetworkProviderTripleCodeFragmentArgs();
    // The Bundle needs the app's class loader to unmarshal the app's own DiversionCodeEntity class
    // when bundle.get reads it below.
    bundle.setClassLoader(SetupMobileNetworkProviderTripleCodeFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("DiversionCodeEntity")) {
      // Checks the class itself, not the value, so the result is the same on every call and
      // decides whether the type can travel in a Bundle at all.
      if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
        DiversionCodeEntity DiversionCodeEntity;
        DiversionCodeEntity = (DiversionCodeEntity) bundle.get("DiversionCodeEntity");
        // The key can be present but mapped to null. That case fails here instead of producing an
        // instance whose getter returns null.
        if (DiversionCodeEntity == null) {
          throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      } else {
        throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // The argument has no default, so a Bundle without the key cannot produce an instance.
      throw new IllegalArgumentException("Required argument \"DiversionCodeEntity\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public DiversionCodeEntity getDiversionCodeEntity() {
    // fromBundle and both Builder constructors put a non-null value under this key before an
    // instance is handed out, so the cast reads that stored value.
    return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // If the map lacks the entry, the result is an empty Bundle rather than an exception.
    if (arguments.containsKey("DiversionCodeEntity")) {
      DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
      // Parcelable is tested first, so a class implementing both interfaces is written with
      // putParcelable. The null test also sends a null value into that branch.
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

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    SetupMobileNetworkProviderTripleCodeFragmentArgs that = (SetupMobileNetworkProviderTripleCodeFragmentArgs) object;
    // Key presence is compared before the values, so an instance holding the key mapped to null
    // differs from one without the key, even though both getters return null.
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
    // Starts at 1 and multiplies by 31. With a null entry the result is 31 * 1 + 0 = 31.
    result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "SetupMobileNetworkProviderTripleCodeFragmentArgs{"
        + "DiversionCodeEntity=" + getDiversionCodeEntity()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(SetupMobileNetworkProviderTripleCodeFragmentArgs original) {
      // Starts from a copy of another instance's map, so the argument can be replaced without
      // changing that original instance.
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public SetupMobileNetworkProviderTripleCodeFragmentArgs build() {
      // The private constructor copies this map, so the Builder can keep being changed and reused
      // after build.
      SetupMobileNetworkProviderTripleCodeFragmentArgs result = new SetupMobileNetworkProviderTripleCodeFragmentArgs(arguments);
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
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }
  }
}
