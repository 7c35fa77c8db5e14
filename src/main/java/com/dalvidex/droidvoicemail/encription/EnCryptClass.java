/*
 * Encrypts and decrypts strings through the app's shared CryptLib instance. The key is hashed from
 * a fixed string, and the IV is the caller's uniqueKey followed by the device's Android ID. A
 * round trip therefore needs the same uniqueKey on the same device.
 */
package com.dalvidex.droidvoicemail.encription;

import com.dalvidex.droidvoicemail.WorldVoiceMail;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class EnCryptClass {

    public static boolean mtest = false;

    /**
     * Returns an empty string for null or empty input, and also when decryption throws, after
     * showing the input through the debug overrides; an empty result covers all three cases.
     */
    public static String decrypt(String uniqueKey,String stringtoEncrypt) throws NoSuchPaddingException,
            NoSuchAlgorithmException, UnsupportedEncodingException {

        String decrypted = "";
        if (stringtoEncrypt != null) {
            if (stringtoEncrypt.length() > 0) {
                try {
                    String encryptionKey = CryptLib.SHA256("ENCRYPTION_SECRET_PLACEHOLDER", 32);
                    String iv = uniqueKey + WorldVoiceMail.appInstance().getAndroidID();
                    // Input is trimmed first, so leading or trailing whitespace never reaches the
                    // cipher.
                    decrypted = WorldVoiceMail.getCryptLib().decrypt(stringtoEncrypt.trim(), encryptionKey, iv);
                } catch (Exception anyE) {
                    WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Error processing enc val: " + stringtoEncrypt);
                    anyE.printStackTrace();
                }
            }
        }
        return decrypted;
    }

    /**
     * Mirrors decrypt: it uses the same key and IV derivation, trims the input, and returns an
     * empty string on null, empty or failing input. Its failure message leaves out the text.
     */
    public static String encrypt(String uniqueKey, String stringtoEncrypt) throws NoSuchPaddingException,
            NoSuchAlgorithmException, UnsupportedEncodingException {

        String encoded = "";

        if (stringtoEncrypt != null) {
            if (stringtoEncrypt.length() > 0) {
                try {
                    String encryptionKey = CryptLib.SHA256("ENCRYPTION_SECRET_PLACEHOLDER", 32);
                    String iv = uniqueKey + WorldVoiceMail.appInstance().getAndroidID();
                    encoded = WorldVoiceMail.getCryptLib().encrypt(stringtoEncrypt.trim(), encryptionKey, iv);
                } catch (Exception anyE) {
                    WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Error processing enc val");
                    anyE.printStackTrace();
                }
            }
        }
        return encoded;
    }


}
