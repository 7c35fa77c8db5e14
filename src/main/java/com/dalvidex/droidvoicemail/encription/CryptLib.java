package com.dalvidex.droidvoicemail.encription;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over text, as EnCryptClass uses it: the key is the text SHA256(secret, 32)
 * gives (32 characters, so AES-256) and the IV text is the preference key followed by the Android
 * ID, reduced to the 16 bytes CBC needs by taking the start of its SHA-256 digest. Cipher text is
 * Base64 without line breaks.
 */
public class CryptLib {

    private final Cipher mCipher;

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    /**
     * Lower-case hex SHA-256 of text, cut to length characters (64 at most).
     */
    public static String SHA256(String text, int length) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The digest is always 32 bytes, so the hex below is 64 characters.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps the leading zero, so every byte gives exactly two characters: 0x0a
            // becomes "0a".
            hex.append(String.format("%02x", b));
        }
        // A length of 64 or more returns the whole hex; a length of 0 gives "".
        return length < hex.length() ? hex.substring(0, length) : hex.toString();
    }

    public String encrypt(String plainText, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] encrypted = run(Cipher.ENCRYPT_MODE, plainText.getBytes("UTF-8"), key, iv);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(String cipherText, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        // NO_WRAP matches encrypt. A wrong key or IV usually fails in doFinal with a
        // GeneralSecurityException rather than giving wrong text.
        byte[] decrypted = run(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.NO_WRAP), key, iv);
        return new String(decrypted, "UTF-8");
    }

    /**
     * The one Cipher is shared by every caller of WorldVoiceMail.getCryptLib(), so each use holds
     * the lock from init to doFinal.
     */
    private synchronized byte[] run(int mode, byte[] input, String key, String iv) throws GeneralSecurityException, UnsupportedEncodingException {
        // The key bytes are cut or zero-padded to exactly 32, so the cipher always gets an AES-256
        // key; a 32-character hex key passes unchanged.
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 32);
        // Hashing lets IV text of any length give a 16-byte IV, and the same text always gives the
        // same IV, which decrypt depends on.
        byte[] ivBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(iv.getBytes("UTF-8")), 16);
        mCipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        // init comes first on every call, so the state a previous doFinal left behind never
        // carries over.
        return mCipher.doFinal(input);
    }
}
