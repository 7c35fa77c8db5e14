/*
 * Carries the single required DiversionCodeEntity for the call-to-setup screen under the key
 * "userMobileNetworkProviderSetupDiversionInfo". fromBundle turns a Bundle into an instance and
 * toBundle turns it back, while Builder creates or copies one. equals, hashCode and toString look
 * only at that entity. fromBundle, the entity-taking Builder constructor and the setter all reject
 * a null or missing entity, so instances made from them hold a non-null value.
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
 * Typed arguments of the call-to-setup screen, read from the Bundle sent by the actions that lead to it.
 */
public class CallToSetupFragmentArgs implements NavArgs {
  /**
   * Stores the argument by name in an untyped map; the getter casts it back.
   */
  private final HashMap arguments = new HashMap();

  private CallToSetupFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private CallToSetupFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CallToSetupFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CallToSetupFragmentArgs __result = new CallToSetupFragmentArgs();
    // Needed before get() so that unpacking can find the application's class for the stored value.
    bundle.setClassLoader(CallToSetupFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
      DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo;
      // Checked against the declared type rather than the value, so the same branch is taken for
      // every Bundle.
      if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
        userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) bundle.get("userMobileNetworkProviderSetupDiversionInfo");
      } else {
        throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A present but null value is rejected just like an absent one, both with
      // IllegalArgumentException.
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    } else {
      throw new IllegalArgumentException("Required argument \"userMobileNetworkProviderSetupDiversionInfo\" is missing and does not have an android:defaultValue");
    }
    // Reaching this point means the map holds exactly one non-null entry.
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
    return (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
      DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
      // putParcelable is used when the type is Parcelable, with putSerializable as the fallback.
      // The key is only written when the map has it, so an instance without the entry gives an
      // empty Bundle.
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
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    CallToSetupFragmentArgs that = (CallToSetupFragmentArgs) object;
    // First compares whether the key is present on both sides, then compares the entities using
    // their own equals.
    if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
      return false;
    }
    if (getUserMobileNetworkProviderSetupDiversionInfo() != null ? !getUserMobileNetworkProviderSetupDiversionInfo().equals(that.getUserMobileNetworkProviderSetupDiversionInfo()) : that.getUserMobileNetworkProviderSetupDiversionInfo() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For example, an entity whose hashCode is -2 gives 31 * 1 + (-2) = 29.
    result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CallToSetupFragmentArgs{"
        + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull CallToSetupFragmentArgs original) {
      // Starts from a copy of the original's entries, so changing the builder does not touch that
      // instance.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      // The same null rule as fromBundle applies, so an instance built from this constructor
      // always has the key.
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
    }

    @NonNull
    public CallToSetupFragmentArgs build() {
      // The builder's map is copied into the result, so the builder can be reused for another
      // instance without affecting this one.
      CallToSetupFragmentArgs result = new CallToSetupFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setUserMobileNetworkProviderSetupDiversionInfo(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
      // Replaces the stored entity and returns the builder so that calls can be chained.
      if (userMobileNetworkProviderSetupDiversionInfo == null) {
        throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
      return this;
    }

    @SuppressWarnings({"unchecked","GetterOnBuilder"})
    @NonNull
    public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
      return (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
    }
  }
}
