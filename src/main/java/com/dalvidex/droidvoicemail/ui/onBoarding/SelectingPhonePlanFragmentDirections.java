/*
 * Builds the navigation request that moves from the phone-plan selection screen to the
 * activation-code screen, together with the five values that screen receives. The static factory
 * is the only way to create the action, since its constructor is private. The action stores the
 * values in a map, its setters can replace them, and getArguments copies them into a Bundle whose
 * keys and types match what VerifyActivationCodeFragmentArgs.fromBundle reads. getActionId
 * supplies the navigation action resource, and equals, hashCode and toString cover the values and
 * that id.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;

import java.util.HashMap;

/**
 * Holds only the static factory, and the private constructor keeps it from being instantiated.
 */
public class SelectingPhonePlanFragmentDirections {
    private SelectingPhonePlanFragmentDirections() {
    }

    /**
     * Passes all five values to the action's constructor, which throws IllegalArgumentException if
     * any of the first three strings is null.
     */
    @NonNull
    public static ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment actionSelectingPhonePlanFragmentToVerifyActivationCodeFragment(@NonNull String imSi, @NonNull String androidID, @NonNull String normalNumb, boolean isPendingForSMS, @Nullable String serverErrorMessage) {
        return new SelectingPhonePlanFragmentDirections.ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment(imSi, androidID, normalNumb, isPendingForSMS, serverErrorMessage);
    }

    /**
     * Implements NavDirections, so a navigation controller can take both the action id and the
     * argument Bundle from one object.
     */
    public static class ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment implements NavDirections {
        /**
         * Values keyed by argument name. The boolean is stored boxed, and serverErrorMessage may
         * map to null.
         */
        private final HashMap arguments;

        @SuppressLint({"ResourceType"})
        private ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment(@NonNull String imSi, @NonNull String androidID, @NonNull String normalNumb, boolean isPendingForSMS, @Nullable String serverErrorMessage) {
            // Strings are checked in the order imSi, androidID, normalNumb, and checking stops at
            // the first null one. The exception therefore names the earliest null argument, and no
            // action is created.
            this.arguments = new HashMap<>();
            if (imSi == null) {
                throw new IllegalArgumentException("Argument \"imSi\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("imSi", imSi);
                if (androidID == null) {
                    throw new IllegalArgumentException("Argument \"androidID\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("androidID", androidID);
                    if (normalNumb == null) {
                        throw new IllegalArgumentException("Argument \"normalNumb\" is marked as non-null but was passed a null value.");
                    } else {
                        this.arguments.put("normalNumb", normalNumb);
                        // Both values are stored even when serverErrorMessage is null. As a result
                        // every key is present, and getIsPendingForSMS always has a Boolean to
                        // unbox.
                        this.arguments.put("isPendingForSMS", isPendingForSMS);
                        this.arguments.put("serverErrorMessage", serverErrorMessage);
                    }
                }
            }
        }

        @SuppressLint({"ResourceType"})
        @NonNull
        public ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment setImSi(@NonNull String imSi) {
            if (imSi == null) {
                throw new IllegalArgumentException("Argument \"imSi\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("imSi", imSi);
                return this;
            }
        }

        @SuppressLint({"ResourceType"})
        @NonNull
        public ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment setAndroidID(@NonNull String androidID) {
            if (androidID == null) {
                throw new IllegalArgumentException("Argument \"androidID\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("androidID", androidID);
                return this;
            }
        }

        @SuppressLint({"ResourceType"})
        @NonNull
        public ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment setNormalNumb(@NonNull String normalNumb) {
            if (normalNumb == null) {
                throw new IllegalArgumentException("Argument \"normalNumb\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("normalNumb", normalNumb);
                return this;
            }
        }

        @SuppressLint({"ResourceType"})
        @NonNull
        public ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment setIsPendingForSMS(boolean isPendingForSMS) {
            this.arguments.put("isPendingForSMS", isPendingForSMS);
            return this;
        }

        @SuppressLint({"ResourceType"})
        @NonNull
        public ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment setServerErrorMessage(@Nullable String serverErrorMessage) {
            this.arguments.put("serverErrorMessage", serverErrorMessage);
            return this;
        }

        @Override
        public int getActionId() {
            // The same id for every instance, yet equals and hashCode still include it.
            return R.id.action_selectingPhonePlanFragment_to_verifyActivationCodeFragment;
        }

        @SuppressLint({"ResourceType"})
        @Override
        @NonNull
        public Bundle getArguments() {
            // Each key is copied only if present. Every action stores all five, so the Bundle
            // always holds all five keys, including serverErrorMessage when its value is null.
            // This matters because VerifyActivationCodeFragmentArgs.fromBundle throws on any
            // missing key.
            Bundle __result = new Bundle();
            if (this.arguments.containsKey("imSi")) {
                String imSi = (String) this.arguments.get("imSi");
                __result.putString("imSi", imSi);
            }

            if (this.arguments.containsKey("androidID")) {
                String androidID = (String) this.arguments.get("androidID");
                __result.putString("androidID", androidID);
            }

            if (this.arguments.containsKey("normalNumb")) {
                String normalNumb = (String) this.arguments.get("normalNumb");
                __result.putString("normalNumb", normalNumb);
            }

            if (this.arguments.containsKey("isPendingForSMS")) {
                // Unboxed and written with putBoolean, matching the getBoolean read in
                // VerifyActivationCodeFragmentArgs.fromBundle.
                boolean isPendingForSMS = (Boolean) this.arguments.get("isPendingForSMS");
                __result.putBoolean("isPendingForSMS", isPendingForSMS);
            }

            if (this.arguments.containsKey("serverErrorMessage")) {
                String serverErrorMessage = (String) this.arguments.get("serverErrorMessage");
                __result.putString("serverErrorMessage", serverErrorMessage);
            }

            return __result;
        }

        @NonNull
        
        public String getImSi() {
            return (String) this.arguments.get("imSi");
        }

        @NonNull
        
        public String getAndroidID() {
            return (String) this.arguments.get("androidID");
        }

        @NonNull
        
        public String getNormalNumb() {
            return (String) this.arguments.get("normalNumb");
        }

        public boolean getIsPendingForSMS() {
            // Unboxes the stored Boolean. The constructor always stores this key, so a value is
            // present.
            return (Boolean) this.arguments.get("isPendingForSMS");
        }

        @Nullable
        public String getServerErrorMessage() {
            return (String) this.arguments.get("serverErrorMessage");
        }

        /**
         * For each of the five arguments in order, compares key presence and then value, with two
         * nulls counting as equal, and last compares the action id. The first difference returns
         * false.
         */
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                SelectingPhonePlanFragmentDirections.ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment that = (SelectingPhonePlanFragmentDirections.ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment) object;
                if (this.arguments.containsKey("imSi") != that.arguments.containsKey("imSi")) {
                    return false;
                } else {
                    if (this.getImSi() != null) {
                        if (!this.getImSi().equals(that.getImSi())) {
                            return false;
                        }
                    } else if (that.getImSi() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("androidID") != that.arguments.containsKey("androidID")) {
                        return false;
                    } else {
                        if (this.getAndroidID() != null) {
                            if (!this.getAndroidID().equals(that.getAndroidID())) {
                                return false;
                            }
                        } else if (that.getAndroidID() != null) {
                            return false;
                        }

                        if (this.arguments.containsKey("normalNumb") != that.arguments.containsKey("normalNumb")) {
                            return false;
                        } else {
                            if (this.getNormalNumb() != null) {
                                if (!this.getNormalNumb().equals(that.getNormalNumb())) {
                                    return false;
                                }
                            } else if (that.getNormalNumb() != null) {
                                return false;
                            }

                            if (this.arguments.containsKey("isPendingForSMS") != that.arguments.containsKey("isPendingForSMS")) {
                                return false;
                            } else if (this.getIsPendingForSMS() != that.getIsPendingForSMS()) {
                                return false;
                            } else if (this.arguments.containsKey("serverErrorMessage") != that.arguments.containsKey("serverErrorMessage")) {
                                return false;
                            } else {
                                if (this.getServerErrorMessage() != null) {
                                    if (!this.getServerErrorMessage().equals(that.getServerErrorMessage())) {
                                        return false;
                                    }
                                } else if (that.getServerErrorMessage() != null) {
                                    return false;
                                }

                                if (this.getActionId() != that.getActionId()) {
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        }

        /**
         * Folds the five values and the action id with multiplier 31, and the boolean adds 1 when
         * true and 0 when false. Two actions that differ only in isPendingForSMS get hashes that
         * differ by 31*31 = 961, because two more steps follow the flag.
         */
        public int hashCode() {
            int result = 1;
            result = 31 * result + (this.getImSi() != null ? this.getImSi().hashCode() : 0);
            result = 31 * result + (this.getAndroidID() != null ? this.getAndroidID().hashCode() : 0);
            result = 31 * result + (this.getNormalNumb() != null ? this.getNormalNumb().hashCode() : 0);
            result = 31 * result + (this.getIsPendingForSMS() ? 1 : 0);
            result = 31 * result + (this.getServerErrorMessage() != null ? this.getServerErrorMessage().hashCode() : 0);
            result = 31 * result + this.getActionId();
            return result;
        }

        /**
         * Lists the action id first, then the five values in argument order.
         */
        public String toString() {
            return "ActionSelectingPhonePlanFragmentToVerifyActivationCodeFragment(actionId=" + this.getActionId() + "){imSi=" + this.getImSi() + ", androidID=" + this.getAndroidID() + ", normalNumb=" + this.getNormalNumb() + ", isPendingForSMS=" + this.getIsPendingForSMS() + ", serverErrorMessage=" + this.getServerErrorMessage() + "}";
        }
    }
}
