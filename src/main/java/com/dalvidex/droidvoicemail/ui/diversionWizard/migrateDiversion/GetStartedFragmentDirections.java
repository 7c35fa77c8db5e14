/*
 * Builds the navigation actions that leave the get-started screen, each packing one
 * DiversionCodeEntity for its destination. A static factory per action wraps the entity in an
 * action object whose private map holds it under a fixed key. A NavController navigating with the
 * action reads getActionId to choose the route and getArguments to get the Bundle. The
 * call-to-setup action uses the key "userMobileNetworkProviderSetupDiversionInfo", the one
 * CallToSetupFragmentArgs.fromBundle reads, while the double-code, triple-code and voicemail-setup
 * actions use "DiversionCodeEntity". Action objects can be changed through their setters and
 * compare and hash by value plus action id.
 */
package com.dalvidex.droidvoicemail.ui.diversionWizard.migrateDiversion;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.data.DiversionCodeEntity;

import java.io.Serializable;
import java.util.HashMap;

public class GetStartedFragmentDirections {
    /**
     * Never instantiated; the class only groups the static factories.
     */
    private GetStartedFragmentDirections() {
    }

    /**
     * A null entity throws IllegalArgumentException here, from the action's constructor, instead
     * of failing later during navigation.
     */
    @NonNull
    public static ActionGetStartedFragmentDestToCallToSetupFragment actionGetStartedFragmentDestToCallToSetupFragment(
            @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
        return new ActionGetStartedFragmentDestToCallToSetupFragment(userMobileNetworkProviderSetupDiversionInfo);
    }

    /**
     * A null entity still throws IllegalArgumentException, from the action's constructor.
     */
    @NonNull
    public static ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment
            actionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(
            DiversionCodeEntity DiversionCodeEntity) {
        return new ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(DiversionCodeEntity);
    }

    /**
     * Same rule as the double-code factory, but the action carries the triple-code action id; the
     * entity goes under "DiversionCodeEntity".
     */
    @NonNull
    public static ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment
            actionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(
            DiversionCodeEntity DiversionCodeEntity) {
        return new ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(DiversionCodeEntity);
    }

    /**
     * The entity is stored under "DiversionCodeEntity", so the voicemail setup screen must read
     * that key, not the one used on the call-to-setup route.
     */
    @NonNull
    public static ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest
            actionGetStartedFragmentDestToVoiceMailSetupFragmentDest(
            DiversionCodeEntity DiversionCodeEntity) {
        return new ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest(DiversionCodeEntity);
    }

    /**
     * Action to the call-to-setup screen; its one argument is written under the key that
     * CallToSetupFragmentArgs reads, so renaming the key in one place breaks the other.
     */
    public static class ActionGetStartedFragmentDestToCallToSetupFragment implements NavDirections {
        /**
         * Maps argument name to value; it holds only the one key, which the constructor always
         * sets.
         */
        private final HashMap arguments = new HashMap();

        /**
         * Private so that instances come only from the factory in the enclosing class.
         */
        private ActionGetStartedFragmentDestToCallToSetupFragment(
                @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
            if (userMobileNetworkProviderSetupDiversionInfo == null) {
                throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
        }

        /**
         * Overwrites the entity on this same object and returns it, so a caller can change the
         * argument after the factory call and before navigating.
         */
        @NonNull
        public ActionGetStartedFragmentDestToCallToSetupFragment setUserMobileNetworkProviderSetupDiversionInfo(
                @NonNull DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo) {
            if (userMobileNetworkProviderSetupDiversionInfo == null) {
                throw new IllegalArgumentException("Argument \"userMobileNetworkProviderSetupDiversionInfo\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("userMobileNetworkProviderSetupDiversionInfo", userMobileNetworkProviderSetupDiversionInfo);
            return this;
        }

        /**
         * Builds a fresh Bundle on each call from the map's current contents, so a setter call
         * made before navigation is reflected.
         */
        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
                DiversionCodeEntity userMobileNetworkProviderSetupDiversionInfo = (DiversionCodeEntity) arguments.get("userMobileNetworkProviderSetupDiversionInfo");
                // The interface test is on the class and so always gives the same answer;
                // Parcelable wins when both apply.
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

        /**
         * Resource id of the navigation action; the navigation graph decides which destination it
         * leads to.
         */
        @Override
        public int getActionId() {
            return R.id.action_getStartedFragmentDest_to_callToSetupFragment;
        }

        /**
         * Constructor and setter both refuse null, so the stored value is never null.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public DiversionCodeEntity getUserMobileNetworkProviderSetupDiversionInfo() {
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
            ActionGetStartedFragmentDestToCallToSetupFragment that = (ActionGetStartedFragmentDestToCallToSetupFragment) object;
            // As in the args class, key presence is compared before values so that a missing key
            // differs from a stored null.
            if (arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo") != that.arguments.containsKey("userMobileNetworkProviderSetupDiversionInfo")) {
                return false;
            }
            if (getUserMobileNetworkProviderSetupDiversionInfo() != null ? !getUserMobileNetworkProviderSetupDiversionInfo().equals(that.getUserMobileNetworkProviderSetupDiversionInfo()) : that.getUserMobileNetworkProviderSetupDiversionInfo() != null) {
                return false;
            }
            // Action ids are part of equality, so two objects compare equal only if they carry the
            // same action id.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getUserMobileNetworkProviderSetupDiversionInfo() != null ? getUserMobileNetworkProviderSetupDiversionInfo().hashCode() : 0);
            // Folds the action id in after the value hash: a value hash h gives 31 * (31 + h) +
            // actionId, so h = 0 gives 961 + actionId.
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Shows the class name, the numeric action id in parentheses and the argument in braces.
         */
        @Override
        public String toString() {
            return "ActionGetStartedFragmentDestToCallToSetupFragment(actionId=" + getActionId() + "){"
                    + "userMobileNetworkProviderSetupDiversionInfo=" + getUserMobileNetworkProviderSetupDiversionInfo()
                    + "}";
        }
    }

    /**
     * Action to the double-code provider setup screen; it has the same shape as the call-to-setup
     * action but uses the key "DiversionCodeEntity".
     */
    public static class ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * The put stores the entity under "DiversionCodeEntity"; this string, not the parameter
         * name, is what the destination must read.
         */
        private ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(
                @NonNull DiversionCodeEntity DiversionCodeEntity) {
            if (DiversionCodeEntity == null) {
                throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
        }

        /**
         * Replaces the entity and returns this action for chaining; null is refused with the same
         * message as in the constructor.
         */
        @NonNull
        public ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment setDiversionCodeEntity(
                @NonNull DiversionCodeEntity DiversionCodeEntity) {
            if (DiversionCodeEntity == null) {
                throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
            return this;
        }

        /**
         * The Bundle uses the same "DiversionCodeEntity" key as the map, so the receiving screen
         * sees that name.
         */
        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("DiversionCodeEntity")) {
                DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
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

        /**
         * The three actions that use "DiversionCodeEntity" share that key but each has its own
         * action id.
         */
        @Override
        public int getActionId() {
            return R.id.action_getStartedFragmentDest_to_setupMobileNetworkProviderDoubleCodeFragment;
        }

        /**
         * Reads the map directly; every write checked the value for null.
         */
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
            ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment that = (ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment) object;
            if (arguments.containsKey("DiversionCodeEntity") != that.arguments.containsKey("DiversionCodeEntity")) {
                return false;
            }
            // Null-aware compare: two nulls count as equal, otherwise the entity's own equals
            // decides.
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
            // Same formula as the other actions: 31 * (31 + entity hash) + action id.
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * The text names the argument "DiversionCodeEntity", matching its Bundle key.
         */
        @Override
        public String toString() {
            return "ActionGetStartedFragmentDestToSetupMobileNetworkProviderDoubleCodeFragment(actionId=" + getActionId() + "){"
                    + "DiversionCodeEntity=" + getDiversionCodeEntity()
                    + "}";
        }
    }

    /**
     * Action to the triple-code provider setup screen, made by its factory with the entity under
     * "DiversionCodeEntity".
     */
    public static class ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * A null entity fails here with IllegalArgumentException, so no action object exists
         * without its entity.
         */
        private ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(
                @NonNull DiversionCodeEntity DiversionCodeEntity) {
            if (DiversionCodeEntity == null) {
                throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
        }

        /**
         * The throw comes before the put, so a rejected null leaves the previous entity in place.
         */
        @NonNull
        public ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment setDiversionCodeEntity(
                @NonNull DiversionCodeEntity DiversionCodeEntity) {
            if (DiversionCodeEntity == null) {
                throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
            return this;
        }

        /**
         * Makes a new Bundle on each call and only reads the map, so repeated calls do not change
         * the action.
         */
        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("DiversionCodeEntity")) {
                DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
                // The branch depends only on what DiversionCodeEntity implements; if it implements
                // neither interface, the final else throws UnsupportedOperationException whenever
                // the key is present.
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

        /**
         * Route id for this action; equals and hashCode both include it.
         */
        @Override
        public int getActionId() {
            return R.id.action_getStartedFragmentDest_to_setupMobileNetworkProviderTripleCodeFragment;
        }

        /**
         * Unchecked cast of the raw map value; only DiversionCodeEntity values are ever put under
         * this key.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public DiversionCodeEntity getDiversionCodeEntity() {
            return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
        }

        /**
         * Uses getClass, not instanceof, so actions of different classes are unequal even when
         * they carry equal entities.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment that = (ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment) object;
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
         * For example, an entity hash of 2 gives 31 * 33 + actionId, which is 1023 + actionId.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Format: class name, action id in parentheses, then the entity in braces.
         */
        @Override
        public String toString() {
            return "ActionGetStartedFragmentDestToSetupMobileNetworkProviderTripleCodeFragment(actionId=" + getActionId() + "){"
                    + "DiversionCodeEntity=" + getDiversionCodeEntity()
                    + "}";
        }
    }

    /**
     * Action to the voicemail setup screen; like the two provider-setup actions, it stores its
     * entity under "DiversionCodeEntity".
     */
    public static class ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest implements NavDirections {
        private final HashMap arguments = new HashMap();

        /**
         * Called only by actionGetStartedFragmentDestToVoiceMailSetupFragmentDest, which passes
         * its argument straight in.
         */
        private ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest(
                @NonNull DiversionCodeEntity DiversionCodeEntity) {
            if (DiversionCodeEntity == null) {
                throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
        }

        /**
         * Returns the same object, not a copy, so the change is seen by every holder of the
         * action.
         */
        @NonNull
        public ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest setDiversionCodeEntity(
                @NonNull DiversionCodeEntity DiversionCodeEntity) {
            if (DiversionCodeEntity == null) {
                throw new IllegalArgumentException("Argument \"DiversionCodeEntity\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("DiversionCodeEntity", DiversionCodeEntity);
            return this;
        }

        /**
         * The constructor always sets the key, so the check below passes and the Bundle gets one
         * entry.
         */
        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("DiversionCodeEntity")) {
                DiversionCodeEntity DiversionCodeEntity = (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
                // Parcelable is checked first, so a class implementing both interfaces is written
                // with putParcelable.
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

        /**
         * This id ties the object to the voicemail-setup action in the navigation graph.
         */
        @Override
        public int getActionId() {
            return R.id.action_getStartedFragmentDest_to_voiceMailSetupFragmentDest;
        }

        /**
         * Returns the stored entity, which is non-null because both writers reject null.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public DiversionCodeEntity getDiversionCodeEntity() {
            return (DiversionCodeEntity) arguments.get("DiversionCodeEntity");
        }

        /**
         * Equal only for the same class, the same key presence, equal entities and the same action
         * id, checked in that order with early returns.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest that = (ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest) object;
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
         * Equal entities and the same action id give the same hash, which keeps this consistent
         * with equals.
         */
        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getDiversionCodeEntity() != null ? getDiversionCodeEntity().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        /**
         * Debug text of the action id and the entity, whose own toString supplies its part.
         */
        @Override
        public String toString() {
            return "ActionGetStartedFragmentDestToVoiceMailSetupFragmentDest(actionId=" + getActionId() + "){"
                    + "DiversionCodeEntity=" + getDiversionCodeEntity()
                    + "}";
        }
    }
}
