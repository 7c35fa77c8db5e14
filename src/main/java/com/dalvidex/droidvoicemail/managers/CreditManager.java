package com.dalvidex.droidvoicemail.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.data.Destination;
import com.dalvidex.droidvoicemail.localStorage.PreferenceHelper;
import com.dalvidex.droidvoicemail.others.MapSerialization;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Holds wallpaper credit balances, bonus tokens loaded from a private file, and lookups into the
 * bundled calling-rates database.
 */
public class CreditManager {
    /** Number of milliseconds that constitutes an average month */
    private static final long MEAN_MONTH_LENGTH = 2629746000L;
    public static final String WORLD_CREDIT = "world_credit";

    public static class BonusToken implements Serializable {
        double minutes;
        String token;

        public BonusToken(double bonus, String tok) {
            minutes = bonus;
            token = tok;
        }
    }

    /**
     * Ninety days expressed in seconds: 90 * 24 * 3600 = 7,776,000.
     */
    private static final long MIN_SHARE_INTERVAL_SECS = 90 * 24 * 3600;

    private static final String KEY_ULTIMATE_UPDATE = "ultimate_update_time";

    private static final String KEY_WALL1 = "wallpaper_idx1_v2";
    private static final String KEY_WALL2 = "wallpaper_idx2_v2";
    private static final String KEY_WALL3 = "wallpaper_idx3_v2";
    private static final String KEY_OLD_WALL1 = "wallpaper_idx1";
    private static final String KEY_OLD_WALL2 = "wallpaper_idx2";
    private static final String KEY_OLD_WALL3 = "wallpaper_idx3";

    private int _wallpaper1;
    private int _wallpaper2;
    private int _wallpaper3;

    private PreferenceHelper _prefs;
    private File _tokenFile;


    private Map<String, BonusToken> bonusTokenMap;
    private final Object mapLock = new Object();

    private float worldCredit            = 0.0f;

    public float getWorldCredit() { return worldCredit; }

    private boolean useMinutes = true;

    /**
     * Hardcoded minute count used when talking about the ultimate plan.
     */
    public final int ultimatePlanMaximumMinutes = 1500;

    String mWorldCreditCreditString = "";

    public CreditManager(Context context, PreferenceHelper prefs) {
        _prefs = prefs;
        bonusTokenMap = new HashMap<String, BonusToken>();
        // Must run before the integer keys are read, so any converted balances are what gets
        // loaded.
        upgradeToIntegerCredits();
        _wallpaper1 = _prefs.getPrefInt(KEY_WALL1, 0);
        _wallpaper2 = _prefs.getPrefInt(KEY_WALL2, 0);
        _wallpaper3 = _prefs.getPrefInt(KEY_WALL3, 0);
        _tokenFile = new File(context.getDir("data", Context.MODE_PRIVATE),
                "wallpaper-tokens");
        // load wallpaper tokens
        synchronized(mapLock) {
            Map<String, BonusToken> map = MapSerialization.deserialize(_tokenFile);
            // A missing or unreadable token file yields an empty map instead of null.
            bonusTokenMap = map == null ? new HashMap<String, BonusToken>() : map;
        }
    }

    /**
     * One-time migration from float minutes to integer seconds; it is skipped when neither old key
     * holds a non-negative value.
     */
    private void upgradeToIntegerCredits() {
        double wallet1 = _prefs.getFloat(KEY_OLD_WALL1, -1.f);
        double wallet2 = _prefs.getFloat(KEY_OLD_WALL2, -1.f);
        if (wallet1 < 0 && wallet2 < 0) {
            return;
        }
        WorldVoiceMail.appInstance().getOverrides().showDebugMessage("CreditUpgradePerforming float -> int credit conversion.");
        WorldVoiceMail.appInstance().getOverrides().showDebugMessage("CreditUpgradeExisting float credit: " + wallet1);
        WorldVoiceMail.appInstance().getOverrides().showDebugMessage("CreditUpgradeExisting float bonus: " + wallet2);
        // Minutes become whole seconds and are truncated; a missing key read as -1 is clamped to
        // 0. For example, 2.5 minutes gives 150.
        int intWallet1 = (int)Math.max(wallet1 * 60., 0);
        int intWallet2 = (int)Math.max(wallet2 * 60., 0);
        WorldVoiceMail.appInstance().getOverrides().showDebugMessage("CreditUpgradeConverted int credit: " + intWallet1);
        WorldVoiceMail.appInstance().getOverrides().showDebugMessage("CreditUpgradeConverted int bonus: " + intWallet2);
        _prefs.removeKey(KEY_OLD_WALL1);
        _prefs.removeKey(KEY_OLD_WALL2);
        // The first write is not saved on its own; the Apply on the second write saves both.
        _prefs.putInt(KEY_WALL1, intWallet1, PreferenceHelper.SaveTypes.None);
        _prefs.putInt(KEY_WALL2, intWallet2, PreferenceHelper.SaveTypes.Apply);
    }
    /**
     * Converts a number of seconds to a displayed string of minutes and seconds.
     * We're taking the floor, not rounding.
     * @param timeSeconds Number of seconds to convert
     * @return display string
     */
    public static String secondsToString(int timeSeconds) {
        String res  = WorldVoiceMail.appInstance().getString(R.string.account_products_total_remaining);
        int minutes = timeSeconds / 60;
        // For example, 125 seconds shows as 2 minutes and 5 seconds.
        int seconds = timeSeconds - (minutes * 60);
        return String.format(res, minutes, seconds);
    }

    /**
     * Gets the value of the viral bonus.
     * @return The number of seconds worth of bonus associated with inviting a
     *         friend, or 0 if it cannot be read.
     */
    public static int getViralUserInviteBonus() {
        int signupIncentive = 0;
        // Any failure reading the bonus yields 0 rather than propagating.
        try {
            signupIncentive =
                    WorldVoiceMail.appInstance().getPerUserInviteBonus();
        } catch (Exception e) {
            return 0;
        }
        // The bonus is read in minutes and returned in seconds, so 5 becomes 300.
        return signupIncentive * 60;
    }

    private enum CreditLevel {
        VERY_LOW,
        LOW,
        SOME,
        UNLIMITED
    }

    private static final String CALLING_RATES_DB_NAME = "calling_rates.db";
    SQLiteDatabase mCallingRateDB;
    /**
     * Goes from the files directory up one level to its parent, then into databases; with the flag
     * set, the calling-rates file name is appended.
     */
    public String getDataBasePath(boolean useDataBaseName) {
        String webBaseUrl = WorldVoiceMail.appInstance().getFilesDir().getPath();
        if (useDataBaseName)
            return webBaseUrl.substring(0, webBaseUrl.lastIndexOf("/"))
                    + "/databases/" + CALLING_RATES_DB_NAME;
            else
        return webBaseUrl.substring(0, webBaseUrl.lastIndexOf("/")) + "/databases/";
    }
    /**
     * This function is used to return the rates db object
     * @return  SQLiteDatabase object of the rates db.
     */
    public SQLiteDatabase getCallingRatesDB() {
        // The bundled asset is copied over the on-disk file, only before the first open in this
        // instance; if the copy throws, the open is skipped and null is returned.
        if(mCallingRateDB==null)
        {
            try {
                copyDataBase();
                checkDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mCallingRateDB;
    }

    /**
     * This function opens the rates db within the application.
     * @return true if the db could be opened otherwise false.
     */
    synchronized public boolean checkDataBase() {
        try {
            String myPath = getDataBasePath(true);

            mCallingRateDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            //database does't exist yet.
        }
        // Stays false while the database has never been opened successfully.
        return mCallingRateDB != null ? true : false;
    }

    /**
     * This function is used to copy the rates db from out assets folder to within the application.
     * @throws IOException throws error
     */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = WorldVoiceMail.appInstance().getAssets().open(CALLING_RATES_DB_NAME);

        // Path of the database file
        String outFileName = getDataBasePath(true);

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Reading stops when read returns zero or less, and only the bytes actually read are
        // written.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        // The streams are not closed when a read or write throws.
        myOutput.close();
        myInput.close();
    }

    /**
     * This function looks up the calling-rate destination for the longest matching prefix of the given number.
     * @param destination Number to look up.
     *
     * @return Destination {@link Destination} for the number, or null if none matches.
     */
    synchronized public Destination getNumberDestination(String destination) {
        String numberToQuery = WorldVoiceMail.appInstance()
                .getWorldPhoneNumberStatusHelper()
                .formatNumberToSipRequirements(destination)
                .replace("+", "")
                .replace(" ", "");
        // Tries the longest prefix first, shortening one digit at a time, so the most specific
        // matching rate wins.
        int dividerLen = numberToQuery.length();
        Cursor cursor = null;
        try {
            while (dividerLen > 0) {
                String strNumber = numberToQuery.substring(0, dividerLen).replace("-", "")
                        .replace(" ", "");
                // Prefixes that are not numeric are skipped, since they are put into the query
                // text unquoted.
                if (NumberUtils.isNumber(strNumber) && getCallingRatesDB() != null) {
                    String searchQuery = "select * from cr where np = " + strNumber;
                    // Closes the previous attempt's cursor before reusing the variable, and the
                    // finally block closes the last one, including on the early return.
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = getCallingRatesDB().rawQuery(searchQuery, null);
                    if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                        return new Destination(cursor.getString(cursor.getColumnIndex("name")),
                                               "" + cursor.getInt(cursor.getColumnIndex("np")),
                                               cursor.getFloat(cursor.getColumnIndex("pr")));
                    }
                }
                dividerLen--;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
