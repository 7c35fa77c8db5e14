/*
 * Looks up a calling code for an ISO country code by scanning the country_calling_codes array,
 * whose entries split into code then ISO code on commas. Input is upper-cased; no match or any
 * error returns null.
 */
package com.dalvidex.droidvoicemail.data;

import android.content.Context;

import com.dalvidex.droidvoicemail.R;

public class CountryCodes {

    public static String getCallingCode(Context context, String isoCode) {
        String retVal = null;

        try {
            String[] codesArray = context.getResources().getStringArray(R.array.country_calling_codes);

            String upperIsoCode = isoCode.toUpperCase();

            for (String value : codesArray) {
                String[] info = value.split(",");
                // Compares the second field exactly, so array entries must hold upper-case ISO
                // codes.
                if(info[1].equals(upperIsoCode)) {
                    retVal = info[0];
                    break;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return retVal;
    }
}
