package com.dalvidex.droidvoicemail.others;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Country (ISO 3166 alpha-2, upper case) to international dialling code.
 */
public class Iso2Phone {

    /**
     * The dialling code with a leading "+", e.g. "AU" gives "+61"; an unknown country gives "".
     */
    public static String getPhone(String iso) {
        // libphonenumber answers 0 for a region it does not know, so "+0" is never returned.
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso);
        return code == 0 ? "" : "+" + code;
    }
}
