/*
 * Holds the single required DiversionCodeEntity for the call forwarding notification, stored in a
 * HashMap under the key "DiversionCodeEntity". fromBundle reads and validates it from a Bundle,
 * toBundle writes it back, and Builder creates or copies an instance. equals, hashCode and
 * toString depend on that one value only. A missing or null entity fails at once with
 * IllegalArgumentException instead of at first use.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.activateDiversion;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.dalvidex.droidvoicemail.data.DiversionCodeEntity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Typed arguments of the call forwarding notification, read from the Bundle sent by the loading screen.
 */
public class CallForwardingNotificationFragmentArgs implements NavArgs {
  /**
   * An untyped map keyed by argument name; every read casts the value back to DiversionCodeEntity.
   */
  private final HashMap arguments = new HashMap();

  private CallForwardingNotificationFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private CallForwardingNotificationFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CallForwardingNotificationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CallForwardingNotificationFragmentArgs __result = new CallForwardingNotificationFragmentArgs();
    // Set before reading so that the Bundle can load the app's own Parcelable or Serializable
    // class when it unpacks the value.
    bundle.setClassLoader(CallForwardingNotificationFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("DiversionCodeEntity")) {
      DiversionCodeEntity DiversionCodeEntity;
      // The test looks at the declared class, not the stored value, so it gives the same answer
      // for every Bundle.
      if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
        DiversionCodeEntity = (DiversionCodeEntity) bundle.get("DiversionCodeEntity");
      } else {
        throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A key that is present but holds null is an error too, not a missing argument.
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    } else {
      // There is no default value, so a Bundle without the key cannot produce arguments.
      throw new IllegalArgumentException("Required argument \"DiversionCodeEntity\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public DiversionCodeEntity getDiversionCodeEntity() {
    // Non-null for any instance made by fromBundle or Builder, since both refuse a null entity.
    return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("DiversionCodeEntity")) {
      DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
      // A Parcelable type is stored with putParcelable, otherwise a Serializable one with
      // putSerializable. A null value would also take the Parcelable branch. Nothing is written
      // when the key is absent.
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
    CallForwardingNotificationFragmentArgs that = (CallForwardingNotificationFragmentArgs) object;
    // Two instances are equal when both have or both lack the key and their entities are equal or
    // both null.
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
    // For example, an entity whose hashCode is 5 gives 31 * 1 + 5 = 36, and a null entity gives
    // 31.
    result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CallForwardingNotificationFragmentArgs{"
        + "DiversionCodeEntity=" + getDiversionCodeEntity()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull CallForwardingNotificationFragmentArgs original) {
      // The map entries are copied, so setters on this builder leave the original instance
      // unchanged; the entity object itself is shared.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
    }

    @NonNull
    public CallForwardingNotificationFragmentArgs build() {
      // The new instance copies the builder's map, so later setter calls do not change an instance
      // that was already built.
      CallForwardingNotificationFragmentArgs result = new CallForwardingNotificationFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setDiversionCodeEntity(@NonNull DiversionCodeEntity DiversionCodeEntity) {
      if (DiversionCodeEntity == null) {
        throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public DiversionCodeEntity getDiversionCodeEntity() {
      return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
    }
  }
}
