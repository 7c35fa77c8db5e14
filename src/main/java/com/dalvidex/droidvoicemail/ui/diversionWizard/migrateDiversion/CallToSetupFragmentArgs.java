/*
 * Carries the one DiversionCodeEntity that the call-to-setup screen needs, kept in a map under the
 * key "userMobileNetworkProviderSetupDiversionInfo". A receiving screen rebuilds it from a Bundle
 * with fromBundle, which requires that key to be present and non-null. toBundle writes it back
 * under the same key, so the key must match the one the sending action writes. The nested Builder
 * keeps its own map and passes it to the private map constructor, which copies it. equals,
 * hashCode and toString all read the value through the getter.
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

public class CallToSetupFragmentArgs implements NavArgs {
    /**
     * Maps argument name to value; every put in this class uses the one key, and an empty map
     * means the argument was never set.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Used only by fromBundle, which fills the map itself after checking the Bundle.
     */
    private CallToSetupFragmentArgs() {
    }

    /**
     * putAll copies the entries into this instance's own map, so later builder changes do not
     * reach a built instance; the entity object itself is shared.
     */
    private CallToSetupFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    /**
     * The key must exist and hold a non-null DiversionCodeEntity, or IllegalArgumentException is
     * thrown; another type stored under the key fails the cast with ClassCastException.
     */
    @NonNull
    public static CallToSetupFragmentArgs fromBundle(@NonNull Bundle bundle) {
        CallToSetupFragmentArgs __result = new CallToSetupFragmentArgs();
        // The app's class loader is set before reading so the Bundle can unmarshal the app's own
        // DiversionCodeEntity class.
        bundle.setClassLoader(CallToSetupFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
            // The test is on the class, not the value, so it gives the same answer on every call.
            if (Parcelable.class.isAssignableFrom(DiversionCodeEntity.class) || Serializable.class.isAssignableFrom(DiversionCodeEntity.class)) {
                DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) bundle.get("userMobileNetworkProviderSetupDiversionInfo");
                if (userMobileNetworkProviderSetupDiversionInfo == null) {
                    throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
            } else {
                throw new UnsupportedOperationException(DiversionCodeEntity.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"userMobileNetworkProviderSetupDiversionInfo\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    /**
     * fromBundle and both Builder constructors always set the key, so null comes back only from a
     * map that lacks it.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
        return (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
    }

    /**
     * Parcelable is tried before Serializable, and an empty map gives an empty Bundle.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
            DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
            // A null value takes this branch because casting null to any reference type succeeds,
            // so it is stored as a null Parcelable.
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

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        CallToSetupFragmentArgs that = (CallToSetupFragmentArgs) object;
        // Key presence is compared first so that a missing key and a stored null are told apart;
        // then two nulls count as equal.
        if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
            return false;
        }
        return getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().equals(that.getUserMobileNetworkProviderSetupDiversionInfo()) : that.getUserMobileNetworkProviderSetupDiversionInfo() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starting from 1 this gives 31 plus the value's hash: a hash of 5 gives 36, and a null
        // value gives 31.
        result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CallToSetupFragmentArgs{"
                + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
                + "}";
    }

    /**
     * Mutable staging area; each build call makes a separate instance from a copy of the current
     * map.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copying the entries keeps later setter calls from altering the original instance.
         */
        public Builder(@NonNull CallToSetupFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        /**
         * Rejects null at run time as well, since the annotation alone does not stop a null from
         * arriving.
         */
        public Builder(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
            if (userMobileNetworkProviderSetupDiversionInfo == null) {
                throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
        }

        @NonNull
        public CallToSetupFragmentArgs build() {
            CallToSetupFragmentArgs result = new CallToSetupFragmentArgs(arguments);
            return result;
        }

        /**
         * Replaces the stored value and returns the same builder, so calls can be chained before
         * build.
         */
        @NonNull
        public Builder setUserMobileNetworkProviderSetupDiversionInfo(@NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
            if (userMobileNetworkProviderSetupDiversionInfo == null) {
                throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
            return this;
        }

        @SuppressWarnings("unchecked")
        @Nullable
        public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
            return (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
        }
    }
}
