/*
 * Form-encodes text as UTF-8 through URLEncoder, so spaces become "+" and reserved characters
 * become %XX escapes.
 */
package com.dalvidex.droidvoicemail.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helpers for building the SIP account requests.
 */
public class LinphoneUtils {

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the charset is missing the text is returned unencoded.
            return text;
        }
    }
}
