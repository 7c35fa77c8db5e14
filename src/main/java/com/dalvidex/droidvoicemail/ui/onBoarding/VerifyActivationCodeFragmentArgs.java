/*
 * Holds the five values the activation-code screen is opened with: three required strings, a
 * boolean and a message that may be null. fromBundle checks an incoming Bundle and copies it into
 * the private map, the getters read that map, and toBundle writes it back under the same keys.
 * Those keys match the Bundle built by the action in SelectingPhonePlanFragmentDirections. The
 * nested Builder keeps its own map, filled by its constructors and setters, and build copies it
 * into a new instance. equals, hashCode and toString are derived from the getters.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class VerifyActivationCodeFragmentArgs implements NavArgs {
    /**
     * Maps each argument name to its value. imSi, androidID and normalNumb are never null,
     * isPendingForSMS is a boxed Boolean, and serverErrorMessage may be null.
     */
    private final HashMap arguments = new HashMap();

    private VerifyActivationCodeFragmentArgs() {
    }

    /**
     * Reached only through Builder.build. Copying with putAll means later builder changes do not
     * affect this instance.
     */
    private VerifyActivationCodeFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    
    /**
     * Requires all five keys and throws IllegalArgumentException at the first missing one,
     * checking imSi, androidID, normalNumb, isPendingForSMS and serverErrorMessage in that order.
     * A present key with a null value is refused only for the three required strings.
     */
    public static VerifyActivationCodeFragmentArgs fromBundle(Bundle bundle) {
        VerifyActivationCodeFragmentArgs __result = new VerifyActivationCodeFragmentArgs();
        // Sets this class's loader on the bundle before any value is read.
        bundle.setClassLoader(VerifyActivationCodeFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("imSi")) {
            String imSi = bundle.getString("imSi");
            if (imSi == null) {
                throw new IllegalArgumentException("Argument \"imSi\" is marked as non-null but was passed a null value.");
            } else {
                __result.arguments.put("imSi", imSi);
                if (bundle.containsKey("androidID")) {
                    String androidID = bundle.getString("androidID");
                    if (androidID == null) {
                        throw new IllegalArgumentException("Argument \"androidID\" is marked as non-null but was passed a null value.");
                    } else {
                        __result.arguments.put("androidID", androidID);
                        if (bundle.containsKey("normalNumb")) {
                            String normalNumb = bundle.getString("normalNumb");
                            if (normalNumb == null) {
                                throw new IllegalArgumentException("Argument \"normalNumb\" is marked as non-null but was passed a null value.");
                            } else {
                                __result.arguments.put("normalNumb", normalNumb);
                                if (bundle.containsKey("isPendingForSMS")) {
                                    // The presence check above keeps a missing flag from being
                                    // read silently as getBoolean's default of false.
                                    boolean isPendingForSMS = bundle.getBoolean("isPendingForSMS");
                                    __result.arguments.put("isPendingForSMS", isPendingForSMS);
                                    // serverErrorMessage may be null, but its key must still be
                                    // present. toBundle and the navigation action both write the
                                    // key even when the value is null.
                                    if (bundle.containsKey("serverErrorMessage")) {
                                        String serverErrorMessage = bundle.getString("serverErrorMessage");
                                        __result.arguments.put("serverErrorMessage", serverErrorMessage);
                                        return __result;
                                    } else {
                                        throw new IllegalArgumentException("Required argument \"serverErrorMessage\" is missing and does not have an android:defaultValue");
                                    }
                                } else {
                                    throw new IllegalArgumentException("Required argument \"isPendingForSMS\" is missing and does not have an android:defaultValue");
                                }
                            }
                        } else {
                            throw new IllegalArgumentException("Required argument \"normalNumb\" is missing and does not have an android:defaultValue");
                        }
                    }
                } else {
                    throw new IllegalArgumentException("Required argument \"androidID\" is missing and does not have an android:defaultValue");
                }
            }
        } else {
            throw new IllegalArgumentException("Required argument \"imSi\" is missing and does not have an android:defaultValue");
        }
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

    /**
     * Unboxes the stored Boolean. Every way of building an instance stores this key, so a value is
     * always there.
     */
    public boolean getIsPendingForSMS() {
        return (Boolean) this.arguments.get("isPendingForSMS");
    }

    @Nullable
    
    public String getServerErrorMessage() {
        return (String) this.arguments.get("serverErrorMessage");
    }

    /**
     * Writes only the keys that are present, and every instance has all five. The resulting Bundle
     * therefore passes fromBundle and rebuilds an equal instance.
     */
    @NonNull
    public Bundle toBundle() {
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
            boolean isPendingForSMS = (Boolean) this.arguments.get("isPendingForSMS");
            __result.putBoolean("isPendingForSMS", isPendingForSMS);
        }

        if (this.arguments.containsKey("serverErrorMessage")) {
            String serverErrorMessage = (String) this.arguments.get("serverErrorMessage");
            __result.putString("serverErrorMessage", serverErrorMessage);
        }

        return __result;
    }

    /**
     * Requires the same class, then checks each argument in order for the same key presence and
     * equal values, with two nulls counting as equal. Unlike the navigation action, no action id
     * takes part.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            VerifyActivationCodeFragmentArgs that = (VerifyActivationCodeFragmentArgs) object;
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
                            return true;
                        }
                    }
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Folds the five values in argument order with multiplier 31, counting a null string as 0 and
     * the flag as 1 or 0. Example: if the three strings each hash to 0, the flag is true and the
     * message is null, the steps give 31, 961, 29791, 923522 and finally 28629182.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + (this.getImSi() != null ? this.getImSi().hashCode() : 0);
        result = 31 * result + (this.getAndroidID() != null ? this.getAndroidID().hashCode() : 0);
        result = 31 * result + (this.getNormalNumb() != null ? this.getNormalNumb().hashCode() : 0);
        result = 31 * result + (this.getIsPendingForSMS() ? 1 : 0);
        result = 31 * result + (this.getServerErrorMessage() != null ? this.getServerErrorMessage().hashCode() : 0);
        return result;
    }

    public String toString() {
        return "VerifyActivationCodeFragmentArgs{imSi=" + this.getImSi() + ", androidID=" + this.getAndroidID() + ", normalNumb=" + this.getNormalNumb() + ", isPendingForSMS=" + this.getIsPendingForSMS() + ", serverErrorMessage=" + this.getServerErrorMessage() + "}";
    }

    /**
     * Mutable counterpart for making or changing an instance. Setters return the builder, so calls
     * can be chained before build.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(VerifyActivationCodeFragmentArgs original) {
            // Copies the original's entries, so setters here leave the original unchanged.
            this.arguments.putAll(original.arguments);
        }

        /**
         * Checks the three required strings in order and throws at the first null one, then stores
         * all five keys. A built instance thus has the same keys as one read by fromBundle.
         */
        public Builder(@NonNull String imSi, @NonNull String androidID, @NonNull String normalNumb, boolean isPendingForSMS, @Nullable String serverErrorMessage) {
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
                        this.arguments.put("isPendingForSMS", isPendingForSMS);
                        this.arguments.put("serverErrorMessage", serverErrorMessage);
                    }
                }
            }
        }

        @NonNull
        public VerifyActivationCodeFragmentArgs build() {
            // The new instance copies the builder's map, so the builder can be changed and built
            // again without altering earlier results.
            VerifyActivationCodeFragmentArgs result = new VerifyActivationCodeFragmentArgs(this.arguments);
            return result;
        }

        @NonNull
        public VerifyActivationCodeFragmentArgs.Builder setImSi(@NonNull String imSi) {
            // Setters for required strings repeat the constructor's null check, so the builder
            // never holds null for them.
            if (imSi == null) {
                throw new IllegalArgumentException("Argument \"imSi\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("imSi", imSi);
                return this;
            }
        }

        @NonNull
        public VerifyActivationCodeFragmentArgs.Builder setAndroidID(@NonNull String androidID) {
            if (androidID == null) {
                throw new IllegalArgumentException("Argument \"androidID\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("androidID", androidID);
                return this;
            }
        }

        @NonNull
        public VerifyActivationCodeFragmentArgs.Builder setNormalNumb(@NonNull String normalNumb) {
            if (normalNumb == null) {
                throw new IllegalArgumentException("Argument \"normalNumb\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("normalNumb", normalNumb);
                return this;
            }
        }

        @NonNull
        public VerifyActivationCodeFragmentArgs.Builder setIsPendingForSMS(boolean isPendingForSMS) {
            this.arguments.put("isPendingForSMS", isPendingForSMS);
            return this;
        }

        @NonNull
        public VerifyActivationCodeFragmentArgs.Builder setServerErrorMessage(@Nullable String serverErrorMessage) {
            this.arguments.put("serverErrorMessage", serverErrorMessage);
            return this;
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
            // Unboxes the stored flag. Both constructors put this key, so it is present.
            return (Boolean) this.arguments.get("isPendingForSMS");
        }

        @Nullable
        public String getServerErrorMessage() {
            return (String) this.arguments.get("serverErrorMessage");
        }
    }
}
