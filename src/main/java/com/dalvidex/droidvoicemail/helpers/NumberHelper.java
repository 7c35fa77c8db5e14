/*
 * Formats phone numbers and strips spoken number-type labels from names. The country code used for
 * parsing is read once from preferences, with AU as the fallback.
 */
package com.dalvidex.droidvoicemail.helpers;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;

public class NumberHelper {


    private static String _countryCode = null;

    /**
     * Only numbers that libphonenumber judges valid for the cached region come back in
     * INTERNATIONAL format; with AU, a national number gains a +61 prefix. Anything else is
     * returned as given.
     */
    public static String prettyPrintNumber(String numberValue) {
        if (_countryCode == null) {
            initCountryCode();
        }
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(numberValue, _countryCode);
            if (phoneUtil.isValidNumber(phoneNumber)) {
                return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }
        } catch (Exception error) {
            // not a parsable number, return it unchanged
        }
        return numberValue;
    }

    /**
     * Removes every occurrence of each speech_number_types string, then trims; a null name throws.
     */
    public static String cleanName(String name) {
        for (String s : WorldVoiceMail.appInstance().getResources().getStringArray(R.array.speech_number_types)) {
            if (name.contains(s)) {
                name = name.replace(s, "");
            }
        }
        return name.trim();
    }

    /**
     * Runs only while _countryCode is null; a missing preference or a read error leaves AU.
     */
    private static void initCountryCode() {
        try {
            _countryCode = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString("pref_country_code_key", null);
            if (_countryCode == null) {
                _countryCode = "AU";
            }
        } catch (Exception any) {
            _countryCode = "AU";
        }
    }


}
