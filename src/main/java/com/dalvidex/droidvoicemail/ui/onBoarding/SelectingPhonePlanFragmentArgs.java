/*
 * Carries the three values the phone-plan selection screen is opened with, a required phone number
 * and two strings that may be null, and converts them to and from an Android Bundle. fromBundle
 * checks a Bundle and copies it into the private map, the getters read that map, and toBundle
 * writes it back under the same keys, so a Bundle from toBundle passes fromBundle again. The
 * nested Builder keeps its own map, filled by its constructors and setters, and build copies that
 * map into a new instance. equals, hashCode and toString all work from the getters.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SelectingPhonePlanFragmentArgs implements NavArgs {
    /**
     * Maps each argument name to its String value. phoneNumber is never null here because every
     * way in rejects null, while the other two names may map to null.
     */
    private final HashMap arguments = new HashMap();

    private SelectingPhonePlanFragmentArgs() {
    }

    /**
     * Reached only through Builder.build. putAll copies the entries, so later changes to the
     * builder's map do not reach this instance.
     */
    private SelectingPhonePlanFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static SelectingPhonePlanFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SelectingPhonePlanFragmentArgs __result = new SelectingPhonePlanFragmentArgs();
        // Sets this class's loader on the bundle before any value is read from it.
        bundle.setClassLoader(SelectingPhonePlanFragmentArgs.class.getClassLoader());
        // Keys are checked in a fixed order: phoneNumber, then countryIconResourceName, then
        // countryCodeLetter. The first missing key throws, so a bundle that lacks both of the last
        // two reports only countryIconResourceName.
        if (bundle.containsKey("phoneNumber")) {
            String phoneNumber = bundle.getString("phoneNumber");
            if (phoneNumber == null) {
                throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
            } else {
                __result.arguments.put("phoneNumber", phoneNumber);
                // The key must be present even though its value may be null. A bundle from
                // toBundle always has it, because putString stores the key even with a null value.
                if (bundle.containsKey("countryIconResourceName")) {
                    String countryIconResourceName = bundle.getString("countryIconResourceName");
                    __result.arguments.put("countryIconResourceName", countryIconResourceName);
                    if (bundle.containsKey("countryCodeLetter")) {
                        String countryCodeLetter = bundle.getString("countryCodeLetter");
                        __result.arguments.put("countryCodeLetter", countryCodeLetter);
                        return __result;
                    } else {
                        throw new IllegalArgumentException("Required argument \"countryCodeLetter\" is missing and does not have an android:defaultValue");
                    }
                } else {
                    throw new IllegalArgumentException("Required argument \"countryIconResourceName\" is missing and does not have an android:defaultValue");
                }
            }
        } else {
            throw new IllegalArgumentException("Required argument \"phoneNumber\" is missing and does not have an android:defaultValue");
        }
    }

    /**
     * Never null in practice, because fromBundle and both Builder constructors reject a null phone
     * number.
     */
    @NonNull
    
    public String getPhoneNumber() {
        return (String) this.arguments.get("phoneNumber");
    }

    @Nullable
    
    public String getCountryIconResourceName() {
        return (String) this.arguments.get("countryIconResourceName");
    }

    @Nullable
    
    public String getCountryCodeLetter() {
        return (String) this.arguments.get("countryCodeLetter");
    }

    /**
     * Writes every stored key, including ones whose value is null, so fromBundle(toBundle())
     * yields an equal instance.
     */
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("phoneNumber")) {
            String phoneNumber = (String) this.arguments.get("phoneNumber");
            __result.putString("phoneNumber", phoneNumber);
        }

        if (this.arguments.containsKey("countryIconResourceName")) {
            String countryIconResourceName = (String) this.arguments.get("countryIconResourceName");
            __result.putString("countryIconResourceName", countryIconResourceName);
        }

        if (this.arguments.containsKey("countryCodeLetter")) {
            String countryCodeLetter = (String) this.arguments.get("countryCodeLetter");
            __result.putString("countryCodeLetter", countryCodeLetter);
        }

        return __result;
    }

    /**
     * Equal only for the same class when, for each of the three names, both instances have or both
     * lack the key and the values are equal or both null.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            SelectingPhonePlanFragmentArgs that = (SelectingPhonePlanFragmentArgs) object;
            if (this.arguments.containsKey("phoneNumber") != that.arguments.containsKey("phoneNumber")) {
                return false;
            } else {
                if (this.getPhoneNumber() != null) {
                    if (!this.getPhoneNumber().equals(that.getPhoneNumber())) {
                        return false;
                    }
                } else if (that.getPhoneNumber() != null) {
                    return false;
                }

                if (this.arguments.containsKey("countryIconResourceName") != that.arguments.containsKey("countryIconResourceName")) {
                    return false;
                } else {
                    if (this.getCountryIconResourceName() != null) {
                        if (!this.getCountryIconResourceName().equals(that.getCountryIconResourceName())) {
                            return false;
                        }
                    } else if (that.getCountryIconResourceName() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("countryCodeLetter") != that.arguments.containsKey("countryCodeLetter")) {
                        return false;
                    } else {
                        if (this.getCountryCodeLetter() != null) {
                            if (!this.getCountryCodeLetter().equals(that.getCountryCodeLetter())) {
                                return false;
                            }
                        } else if (that.getCountryCodeLetter() != null) {
                            return false;
                        }

                        return true;
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Folds the three values in name order with multiplier 31, and a null counts as 0. With phone
     * hash h and both other values null, the result is 31*31*(31+h) = 961*(31+h), wrapping on int
     * overflow.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getPhoneNumber() != null ? this.getPhoneNumber().hashCode() : 0);
        result = 31 * result + (this.getCountryIconResourceName() != null ? this.getCountryIconResourceName().hashCode() : 0);
        result = 31 * result + (this.getCountryCodeLetter() != null ? this.getCountryCodeLetter().hashCode() : 0);
        return result;
    }

    public String toString() {
        return "SelectingPhonePlanFragmentArgs{phoneNumber=" + this.getPhoneNumber() + ", countryIconResourceName=" + this.getCountryIconResourceName() + ", countryCodeLetter=" + this.getCountryCodeLetter() + "}";
    }

    /**
     * Mutable counterpart for making or changing an instance. Setters return the builder, so calls
     * can be chained before build.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(SelectingPhonePlanFragmentArgs original) {
            // Copies the original's entries, so setters on this builder leave the original
            // unchanged.
            this.arguments.putAll(original.arguments);
        }

        /**
         * Stores all three keys even when the last two are null, which gives a built instance the
         * same keys as one read by fromBundle.
         */
        public Builder(String phoneNumber, String countryIconResourceName, String countryCodeLetter) {
            if (phoneNumber == null) {
                throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("phoneNumber", phoneNumber);
                this.arguments.put("countryIconResourceName", countryIconResourceName);
                this.arguments.put("countryCodeLetter", countryCodeLetter);
            }
        }

        @NonNull
        public SelectingPhonePlanFragmentArgs build() {
            // The new instance copies the builder's map, so the builder can be changed and built
            // again without altering earlier results.
            SelectingPhonePlanFragmentArgs result = new SelectingPhonePlanFragmentArgs(this.arguments);
            return result;
        }

        @NonNull
        public SelectingPhonePlanFragmentArgs.Builder setPhoneNumber(@NonNull String phoneNumber) {
            // Repeats the constructor's null check, so the builder never holds a null phone
            // number.
            if (phoneNumber == null) {
                throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("phoneNumber", phoneNumber);
                return this;
            }
        }

        @NonNull
        public SelectingPhonePlanFragmentArgs.Builder setCountryIconResourceName(@Nullable String countryIconResourceName) {
            this.arguments.put("countryIconResourceName", countryIconResourceName);
            return this;
        }

        @NonNull
        public SelectingPhonePlanFragmentArgs.Builder setCountryCodeLetter(@Nullable String countryCodeLetter) {
            this.arguments.put("countryCodeLetter", countryCodeLetter);
            return this;
        }

        @NonNull
        
        public String getPhoneNumber() {
            return (String) this.arguments.get("phoneNumber");
        }

        @Nullable
        
        public String getCountryIconResourceName() {
            return (String) this.arguments.get("countryIconResourceName");
        }

        @Nullable
        
        public String getCountryCodeLetter() {
            return (String) this.arguments.get("countryCodeLetter");
        }
    }
}
