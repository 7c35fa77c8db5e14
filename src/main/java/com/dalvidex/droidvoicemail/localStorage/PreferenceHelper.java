/*
 * Wraps the app's default SharedPreferences so every value is stored as a string passed through
 * EnCryptClass.encrypt under its key and read back through EnCryptClass.decrypt. Typed getters and
 * putters for boolean, int and float convert to and from that string form, and a value that is
 * missing or does not parse falls back to the caller's default. Writes queue on one lazily created
 * Editor that savePreferences applies and then drops. Every getter first waits in 200 ms steps
 * while _IsBeingEncrypted is true.
 */
package com.dalvidex.droidvoicemail.localStorage;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.encription.EnCryptClass;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class PreferenceHelper {
    private boolean _IsBeingEncrypted = false;
    private Resources   mR;
    /**
     * Shared pending editor; savePreferences sets it back to null so the next write starts a fresh
     * one.
     */
    private SharedPreferences.Editor _mEditor = null;
    private SharedPreferences   mPref;

    public PreferenceHelper() {
        mPref = PreferenceManager.getDefaultSharedPreferences(WorldVoiceMail.appInstance());
        mR = WorldVoiceMail.appInstance().getResources();
    }


    private SharedPreferences getSharedPreferences() {
        if (mPref == null) {
            mPref =  PreferenceManager.getDefaultSharedPreferences(WorldVoiceMail.appInstance().getApplicationContext());
        }
        return mPref;
    }

    /**
     * Polls every 200 ms; an interrupt is printed and the loop carries on, so it exits only once
     * the flag is false.
     */
    private void waitForEncryption() {
        while(_IsBeingEncrypted ) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public Resources getResources() { return mR; }

    public String getResourceString(int id) {
        return mR.getString(id);
    }

    public boolean getPrefBoolean(String key, boolean def) {
        if (_IsBeingEncrypted) {
            waitForEncryption();
        }

        try  {
            // Boolean.parseBoolean does not throw: "TRUE" gives true, while any other non-empty
            // text such as "yes" gives false. An empty or missing value keeps def.
            String boolPref = getPrefString(key, "");
            if (boolPref != null && !boolPref.isEmpty()) {
                try {
                    def = Boolean.parseBoolean(boolPref);
                } catch (Exception e) {
                }
            }
        } catch (ClassCastException ex) {
            if (shouldBeEncrypted() == false) { // if it cannot be believed to already encrypted
                boolean b = getSharedPreferences().getBoolean(key, def);
                putBoolean(key, def, SaveTypes.Apply);
                return b;
            }
        }

        return def;
    }

    /**
     * Resolves the string resource id to the key name, then reads as for a String key.
     */
    public String getPrefString(int key, String def) {
        return getPrefString(mR.getString(key), def);
    }

    public int getPrefInt(String key, int def) {
        if (_IsBeingEncrypted) {
            waitForEncryption();
        }

        try {
            String intPref = getPrefString(key, "");
            if ( (intPref != null) && !intPref.isEmpty()) {
                try {
                    // For example "42" gives 42, while "4.2" throws NumberFormatException, which
                    // is swallowed, leaving def.
                    def = Integer.parseInt(intPref);
                } catch (Exception e) {
                }
            }
            return def;
        } catch (ClassCastException ex) {
            if (shouldBeEncrypted() == false) { // this means we could not cast it.. so assume it is newly saved.
                int b = (getSharedPreferences().getInt(key, def) );
                putInt(key, def, SaveTypes.Apply); //now store it. 
                return b;
            } else {
                return def; 
            }
        }
    }


    public String getPrefString(String key, String def) {
        return getPrefString(key,def, true);
    }

    public synchronized String getPrefString(String key, String def, boolean allowEncryption) {
        if (_IsBeingEncrypted) {
            waitForEncryption();
        }

        // A missing key with a null default returns null without decrypting.
        String val = getSharedPreferences().getString(key.trim(), def);
        if (val == null) return val;

        if (allowEncryption) {
            try {
                // A value equal to def is returned without decrypting, so a missing key read with
                // "" yields "" and the typed getters keep their defaults.
                if (val != null && !val.equals(def)) {
                    val = EnCryptClass.decrypt(key, val);
                }
            } catch(Exception ex) {
                WorldVoiceMail.appInstance().getOverrides().showDebugMessage(String.format("Error decrypting preference. Key %s, Val %s", key, def));
                // Any decryption failure shows a debug message and returns "", which the typed
                // getters treat as missing.
                return "";
            }
        }
        return val;

    }

    public float getFloat(String key, float def) {
        if (_IsBeingEncrypted) {
            waitForEncryption();
        }

        try  {
            String intPref = getPrefString(key, "");
            if (intPref != null && !intPref.isEmpty()) {
                try {
                    // For example "1.5" gives 1.5f; unparseable text leaves def.
                    def = (Float.parseFloat(intPref));
                } catch (Exception e) {
                }
            }
            return def;
        } catch (ClassCastException ex) {
            if (shouldBeEncrypted() == false) { // this means we could not cast it.. so assume it is newly saved.
                float b = getSharedPreferences().getFloat(key, def);
                putFloat(key, def, SaveTypes.Apply);//now store it.
                return b;
            } else {
                return def;
            }
        }
    }


    public void removeKey(String key) {
        // commit writes synchronously and also flushes anything already queued on the shared
        // editor.
        getEditor().remove(key).commit();

    }
    public void putFloat(String key, float val, SaveTypes saveMethod) {
        // Floats are stored in string form, so 1.5f is saved as "1.5" before encryption.
        putString(key, "" + val, saveMethod);
        savePreferences(saveMethod);
    }

    private SharedPreferences.Editor getEditor() {
        if (_mEditor == null) {
           _mEditor = getSharedPreferences().edit();
        }
        return _mEditor;
    }

    public synchronized void putString(String key, String val, SaveTypes saveMethod, boolean allowEncryption) {
        if (allowEncryption) {
            try {
                // If one of the three listed exceptions is thrown, the stack trace is printed and
                // val is stored as given; a later read that cannot decrypt it returns "".
                val = EnCryptClass.encrypt(key, val);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Goes onto the shared editor and stays pending until savePreferences applies it.
        getEditor().putString(key, val);
        savePreferences(saveMethod);
    }

    public void putString(int key, String val, SaveTypes saveMethod) {
        putString(mR.getString(key), val, saveMethod, true);
    }

    public void putString(String key, String val, SaveTypes saveMethod) {
        putString(key, val, saveMethod, true);
    }

    public void putBoolean(String key, boolean val, SaveTypes saveMethod) {
        // Stored as "true" or "false", the forms getPrefBoolean parses back.
        putString(key,val + "", saveMethod);
        savePreferences(saveMethod);

    }

    public void putInt(String key, int val, SaveTypes saveMethod) {
        // Ints are stored in decimal string form, for example 7 becomes "7".
        putString(key, val + "", saveMethod);
        savePreferences(saveMethod);

    }

    private synchronized void savePreferences(SaveTypes saveMethod) {
        // Apply and Commit both call apply(), which writes to disk asynchronously, and then drop
        // the editor; None leaves the change pending on the shared editor.
        switch (saveMethod) {
            case None:
                break;
            case Apply:
            case Commit:
                getEditor().apply();
                _mEditor = null;
                break;


        }
    }

    private boolean shouldBeEncrypted() {
        return true;
    }



    /**
     * Chooses whether a put is saved right away or left pending on the shared editor.
     */
    public enum SaveTypes {
        None,
        Commit,
        Apply
    }
}
