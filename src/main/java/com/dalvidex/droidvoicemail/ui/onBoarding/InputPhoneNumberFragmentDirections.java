/*
 * Builds the two navigation actions that leave the phone number input screen, each carrying its
 * values as arguments: one to phone plan selection, one to activation code verification. The
 * static factory methods are the only way to create either action, because both constructors are
 * private. Each constructor rejects null for its non-null strings and puts every value, nullable
 * or not, into a per-instance map. Setters then replace single values in place and return the same
 * object for chaining. The navigation component reads getActionId for the destination and
 * getArguments for a Bundle keyed by the same names.
 */
package com.dalvidex.droidvoicemail.ui.onBoarding;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dalvidex.droidvoicemail.R;

import java.util.HashMap;

public class InputPhoneNumberFragmentDirections {
  private InputPhoneNumberFragmentDirections() {
  }

  /**
   * Passes its three values straight to the constructor. A null phoneNumber fails there with
   * IllegalArgumentException, while the two country strings may be null.
   */
  @NonNull
  public static ActionInputPhoneNumberToSelectingPhonePlanFragment actionInputPhoneNumberToSelectingPhonePlanFragment(
      @NonNull String phoneNumber, @Nullable String countryIconResourceName,
      @Nullable String countryCodeLetter) {
    return new ActionInputPhoneNumberToSelectingPhonePlanFragment(phoneNumber, countryIconResourceName, countryCodeLetter);
  }

  /**
   * The three identifier strings must be non-null. isPendingForSMS is a primitive and always has a
   * value, and serverErrorMessage may be null.
   */
  @NonNull
  public static ActionInputPhoneNumberToVerifyActivationCodeFragment actionInputPhoneNumberToVerifyActivationCodeFragment(
      @NonNull String imSi, @NonNull String androidID, @NonNull String normalNumb,
      boolean isPendingForSMS, @Nullable String serverErrorMessage) {
    return new ActionInputPhoneNumberToVerifyActivationCodeFragment(imSi, androidID, normalNumb, isPendingForSMS, serverErrorMessage);
  }

  public static class ActionInputPhoneNumberToSelectingPhonePlanFragment implements NavDirections {
    /**
     * Maps each argument name to its value. The constructor fills all three keys and nothing
     * removes them, so every key exists on every instance.
     */
    private final HashMap arguments = new HashMap();

    private ActionInputPhoneNumberToSelectingPhonePlanFragment(
        @NonNull String phoneNumber, @Nullable String countryIconResourceName,
        @Nullable String countryCodeLetter) {
      // Checked before anything is stored. On null the constructor throws and no action is
      // returned.
      if (phoneNumber == null) {
        throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phoneNumber", phoneNumber);
      // Nullable values are still put under their keys, so each key exists with a null value
      // rather than being absent.
      this.arguments.put("countryIconResourceName", countryIconResourceName);
      this.arguments.put("countryCodeLetter", countryCodeLetter);
    }

    @NonNull
    public ActionInputPhoneNumberToSelectingPhonePlanFragment setPhoneNumber(
        @NonNull String phoneNumber) {
      // Repeats the constructor's check because the number can be replaced after creation. On null
      // this throws and the previous number stays.
      if (phoneNumber == null) {
        throw new IllegalArgumentException("Argument \"phoneNumber\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("phoneNumber", phoneNumber);
      return this;
    }

    @NonNull
    public ActionInputPhoneNumberToSelectingPhonePlanFragment setCountryIconResourceName(
        @Nullable String countryIconResourceName) {
      // Accepts null, which overwrites any earlier name with null while keeping the key present.
      this.arguments.put("countryIconResourceName", countryIconResourceName);
      return this;
    }

    @NonNull
    public ActionInputPhoneNumberToSelectingPhonePlanFragment setCountryCodeLetter(
        @Nullable String countryCodeLetter) {
      this.arguments.put("countryCodeLetter", countryCodeLetter);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Copies each present key into a fresh Bundle with putString, null values included, so the
      // receiver finds every key. A new Bundle is built on each call, so changing the returned
      // Bundle does not alter this action.
      Bundle __result = new Bundle();
      if (arguments.containsKey("phoneNumber")) {
        String phoneNumber = (String) arguments.get("phoneNumber");
        __result.putString("phoneNumber", phoneNumber);
      }
      if (arguments.containsKey("countryIconResourceName")) {
        String countryIconResourceName = (String) arguments.get("countryIconResourceName");
        __result.putString("countryIconResourceName", countryIconResourceName);
      }
      if (arguments.containsKey("countryCodeLetter")) {
        String countryCodeLetter = (String) arguments.get("countryCodeLetter");
        __result.putString("countryCodeLetter", countryCodeLetter);
      }
      return __result;
    }

    @NonNull
    public String getPhoneNumber() {
      // The non-null promise holds because both the constructor and setPhoneNumber refuse null.
      return (String) arguments.get("phoneNumber");
    }

    @Nullable
    public String getCountryIconResourceName() {
      return (String) arguments.get("countryIconResourceName");
    }

    @Nullable
    public String getCountryCodeLetter() {
      return (String) arguments.get("countryCodeLetter");
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_inputPhoneNumber_to_selectingPhonePlanFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionInputPhoneNumberToSelectingPhonePlanFragment that = (ActionInputPhoneNumberToSelectingPhonePlanFragment) object;
      // Compares key presence and then value for each name in turn. Because every key is always
      // set here, the presence checks never differ, and the outcome rests on the values and the
      // action ID.
      if (arguments.containsKey("phoneNumber") != that.arguments.containsKey("phoneNumber")) {
        return false;
      }
      // Null-safe equality: two nulls match, one null against a value does not, and otherwise
      // String.equals decides.
      if (getPhoneNumber() != null ? !getPhoneNumber().equals(that.getPhoneNumber()) : that.getPhoneNumber() != null) {
        return false;
      }
      if (arguments.containsKey("countryIconResourceName") != that.arguments.containsKey("countryIconResourceName")) {
        return false;
      }
      if (getCountryIconResourceName() != null ? !getCountryIconResourceName().equals(that.getCountryIconResourceName()) : that.getCountryIconResourceName() != null) {
        return false;
      }
      if (arguments.containsKey("countryCodeLetter") != that.arguments.containsKey("countryCodeLetter")) {
        return false;
      }
      if (getCountryCodeLetter() != null ? !getCountryCodeLetter().equals(that.getCountryCodeLetter()) : that.getCountryCodeLetter() != null) {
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
      // Folds each value in with the multiplier 31, counting null as 0. For a phone number "1"
      // (hash 49) with both country strings null, result goes 1, 80, 2480, 76880, and ends as
      // 2383280 plus the action ID; larger values wrap as int arithmetic does.
      result = 31 * result + (getPhoneNumber() != null ? getPhoneNumber().hashCode() : 0);
      result = 31 * result + (getCountryIconResourceName() != null ? getCountryIconResourceName().hashCode() : 0);
      result = 31 * result + (getCountryCodeLetter() != null ? getCountryCodeLetter().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the action ID and each value, showing null for an unset country string.
      return "ActionInputPhoneNumberToSelectingPhonePlanFragment(actionId=" + getActionId() + "){"
          + "phoneNumber=" + getPhoneNumber()
          + ", countryIconResourceName=" + getCountryIconResourceName()
          + ", countryCodeLetter=" + getCountryCodeLetter()
          + "}";
    }
  }

  public static class ActionInputPhoneNumberToVerifyActivationCodeFragment implements NavDirections {
    /**
     * Same per-instance map as above. The constructor puts all five keys, so each key exists on
     * every instance.
     */
    private final HashMap arguments = new HashMap();

    private ActionInputPhoneNumberToVerifyActivationCodeFragment(
        @NonNull String imSi, @NonNull String androidID, @NonNull String normalNumb,
        boolean isPendingForSMS, @Nullable String serverErrorMessage) {
      // The strings are checked in parameter order, and the first null among imSi, androidID and
      // normalNumb throws IllegalArgumentException naming that argument. Because the constructor
      // throws, the action is never returned.
      if (imSi == null) {
        throw new IllegalArgumentException("Argument \"imSi\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("imSi", imSi);
      if (androidID == null) {
        throw new IllegalArgumentException("Argument \"androidID\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("androidID", androidID);
      if (normalNumb == null) {
        throw new IllegalArgumentException("Argument \"normalNumb\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("normalNumb", normalNumb);
      // The flag is autoboxed into the map and always stored. This keeps the unboxing in
      // getIsPendingForSMS from meeting a missing key.
      this.arguments.put("isPendingForSMS", isPendingForSMS);
      this.arguments.put("serverErrorMessage", serverErrorMessage);
    }

    @NonNull
    public ActionInputPhoneNumberToVerifyActivationCodeFragment setImSi(@NonNull String imSi) {
      // Same null check as the constructor, so the non-null getters stay correct after any setter
      // call; the same applies to setAndroidID and setNormalNumb.
      if (imSi == null) {
        throw new IllegalArgumentException("Argument \"imSi\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("imSi", imSi);
      return this;
    }

    @NonNull
    public ActionInputPhoneNumberToVerifyActivationCodeFragment setAndroidID(
        @NonNull String androidID) {
      if (androidID == null) {
        throw new IllegalArgumentException("Argument \"androidID\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("androidID", androidID);
      return this;
    }

    @NonNull
    public ActionInputPhoneNumberToVerifyActivationCodeFragment setNormalNumb(
        @NonNull String normalNumb) {
      if (normalNumb == null) {
        throw new IllegalArgumentException("Argument \"normalNumb\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("normalNumb", normalNumb);
      return this;
    }

    @NonNull
    public ActionInputPhoneNumberToVerifyActivationCodeFragment setIsPendingForSMS(
        boolean isPendingForSMS) {
      // Boxes the new flag. No null check is needed because a primitive cannot be null.
      this.arguments.put("isPendingForSMS", isPendingForSMS);
      return this;
    }

    @NonNull
    public ActionInputPhoneNumberToVerifyActivationCodeFragment setServerErrorMessage(
        @Nullable String serverErrorMessage) {
      // Null is allowed and stored, so the key stays present with a null value.
      this.arguments.put("serverErrorMessage", serverErrorMessage);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Each value is written under the same name it is stored under: putString for the strings
      // and putBoolean for the flag.
      if (arguments.containsKey("imSi")) {
        String imSi = (String) arguments.get("imSi");
        __result.putString("imSi", imSi);
      }
      if (arguments.containsKey("androidID")) {
        String androidID = (String) arguments.get("androidID");
        __result.putString("androidID", androidID);
      }
      if (arguments.containsKey("normalNumb")) {
        String normalNumb = (String) arguments.get("normalNumb");
        __result.putString("normalNumb", normalNumb);
      }
      if (arguments.containsKey("isPendingForSMS")) {
        // Unboxes the stored Boolean back to a primitive before writing it with putBoolean.
        boolean isPendingForSMS = (boolean) arguments.get("isPendingForSMS");
        __result.putBoolean("isPendingForSMS", isPendingForSMS);
      }
      if (arguments.containsKey("serverErrorMessage")) {
        String serverErrorMessage = (String) arguments.get("serverErrorMessage");
        __result.putString("serverErrorMessage", serverErrorMessage);
      }
      return __result;
    }

    @NonNull
    public String getImSi() {
      // The non-null promise holds because the constructor and setImSi both reject null; the same
      // applies to the androidID and normalNumb getters.
      return (String) arguments.get("imSi");
    }

    @NonNull
    public String getAndroidID() {
      return (String) arguments.get("androidID");
    }

    @NonNull
    public String getNormalNumb() {
      return (String) arguments.get("normalNumb");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsPendingForSMS() {
      // Casts the boxed value back to boolean. This relies on the key being set, which the
      // constructor ensures for every instance.
      return (boolean) arguments.get("isPendingForSMS");
    }

    @Nullable
    public String getServerErrorMessage() {
      return (String) arguments.get("serverErrorMessage");
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_inputPhoneNumber_to_verifyActivationCodeFragment;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionInputPhoneNumberToVerifyActivationCodeFragment that = (ActionInputPhoneNumberToVerifyActivationCodeFragment) object;
      if (arguments.containsKey("imSi") != that.arguments.containsKey("imSi")) {
        return false;
      }
      if (getImSi() != null ? !getImSi().equals(that.getImSi()) : that.getImSi() != null) {
        return false;
      }
      if (arguments.containsKey("androidID") != that.arguments.containsKey("androidID")) {
        return false;
      }
      if (getAndroidID() != null ? !getAndroidID().equals(that.getAndroidID()) : that.getAndroidID() != null) {
        return false;
      }
      if (arguments.containsKey("normalNumb") != that.arguments.containsKey("normalNumb")) {
        return false;
      }
      if (getNormalNumb() != null ? !getNormalNumb().equals(that.getNormalNumb()) : that.getNormalNumb() != null) {
        return false;
      }
      if (arguments.containsKey("isPendingForSMS") != that.arguments.containsKey("isPendingForSMS")) {
        return false;
      }
      // The flags are primitives, so they are compared directly rather than with equals.
      if (getIsPendingForSMS() != that.getIsPendingForSMS()) {
        return false;
      }
      if (arguments.containsKey("serverErrorMessage") != that.arguments.containsKey("serverErrorMessage")) {
        return false;
      }
      if (getServerErrorMessage() != null ? !getServerErrorMessage().equals(that.getServerErrorMessage()) : that.getServerErrorMessage() != null) {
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
      result = 31 * result + (getImSi() != null ? getImSi().hashCode() : 0);
      result = 31 * result + (getAndroidID() != null ? getAndroidID().hashCode() : 0);
      result = 31 * result + (getNormalNumb() != null ? getNormalNumb().hashCode() : 0);
      // Adds 1 for true and 0 for false. Two more multiplications by 31 follow, so changing only
      // the flag shifts the final hash by 31*31 = 961.
      result = 31 * result + (getIsPendingForSMS() ? 1 : 0);
      result = 31 * result + (getServerErrorMessage() != null ? getServerErrorMessage().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the flag as true or false and shows null for a missing server error message.
      return "ActionInputPhoneNumberToVerifyActivationCodeFragment(actionId=" + getActionId() + "){"
          + "imSi=" + getImSi()
          + ", androidID=" + getAndroidID()
          + ", normalNumb=" + getNormalNumb()
          + ", isPendingForSMS=" + getIsPendingForSMS()
          + ", serverErrorMessage=" + getServerErrorMessage()
          + "}";
    }
  }
}
