/*
 * Keeps the user's owned phone numbers as Number records in a map, which is loaded lazily from a
 * private file and written back after changes. Each record is keyed by its number string, except
 * the user's own number, which goes under kKeyMobileNumber. The map is filled either from the
 * '|'-separated "crn_dds" preference through updateOwnedNumbers or from a parsed server list
 * through processOwnedDidsResponse. The second path also stores the corporate name, and the
 * virtual-id number and expiry in default shared preferences. Public readers call loadNumbers
 * first, so the file is read only while the map is still null. A separate preference file maps
 * numbers without '+' to purchase SKU ids.
 */
package com.dalvidex.droidvoicemail.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.localStorage.PreferenceHelper;
import com.dalvidex.droidvoicemail.others.MapSerialization;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Handles retrieval of owned DID's, and saving/serialization.
 *
 */
public class NumberManager {
    /**
     * File named "numbers" in the private "data" directory from Context.getDir; it is deleted
     * whenever the map is rebuilt from preferences or found unreadable.
     */
    final private File mFile;
    /**
     * Stays null until the first load or rebuild. After that it is the live copy that every reader
     * and writer uses.
     */
    private Map<String, Number> mNumbers;
    /**
     * Set for the duration of updateOwnedNumbers, so a second call while it is set returns false.
     */
    private boolean mUpdateInProgress;

    private SimpleDateFormat mDateFormat;

    private static final String NUM_ID_PREFS = "wallpaper101";
    /**
     * Private preference file mapping a number without '+' to its purchase SKU id.
     */
    private SharedPreferences mNumberIdMap;

    private static final String kKeyMobileNumber         = "mobile_number";

    final private String VIRTUAL_ID_TYPE = "virtual_id";
    final private String CORPORATE_SUBSCRIPTION = "corporate-subscription";


    public boolean getIsRunning() {
        return mUpdateInProgress;
    }

    public NumberManager(Context context)
    {
        mFile = new File(context.getDir("data", Context.MODE_PRIVATE), "numbers");
        // The trailing Z is matched as a literal character, so expiry times are parsed in the
        // device's default time zone.
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

        mNumberIdMap = context.getSharedPreferences(NUM_ID_PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unused")
    public static class Number implements Serializable {
        /**
         * Fixed serialization id, so stored Number objects stay readable while the fields remain
         * compatible.
         */
        static final long serialVersionUID = -9154032271376851362L;
        public String number;
        String productId;
        double price;
        Calendar purchaseDate;
        Calendar originalPurchaseDate;
        Calendar expiryDate;
        boolean renewalPending;
        boolean voiceCapable = true;

        public Number() { }

        /**
         * Clones each Calendar, so a caller changing dates on a returned copy does not change the
         * stored record.
         */
        private Number(Number copyFrom) {
            this.number = copyFrom.number;
            this.productId = copyFrom.productId;
            this.purchaseDate = copyFrom.purchaseDate == null ? null : (Calendar)(copyFrom.purchaseDate.clone());
            this.originalPurchaseDate = copyFrom.originalPurchaseDate == null ? null : (Calendar)(copyFrom.originalPurchaseDate.clone());
            this.expiryDate = copyFrom.expiryDate == null ? null : (Calendar)(copyFrom.expiryDate.clone());
            this.renewalPending = copyFrom.renewalPending;
            this.voiceCapable = copyFrom.voiceCapable;
        }
    }

    /**
     * Rebuilds the owned numbers from the stored "crn_dds" preference and saves them.
     *
     * @param postAction Not used.
     * @return false if the list is already being updated, true otherwise
     */
    public boolean updateOwnedNumbers(final Runnable postAction) {

        // Returns false while a rebuild is running, without touching the map or the file.
        if (mUpdateInProgress)
            return false;

        mUpdateInProgress = true;

        // Clear the old numbers down
        try {
            // The file is removed before parsing, so an empty preference leaves no file and an
            // empty map.
            mFile.delete();
        } catch( Exception e) {

        }
        
        mNumbers = new HashMap<String, Number>();

        Boolean dataUpdated = false;

        // Entries have the form number or number:productId and are joined by '|'. Example:
        // "111:skuA|222" gives 111 with product skuA, and 222 with an empty product id.
        String ddi = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString("crn_dds", "");

        if( !ddi.isEmpty() ) {
            if( ddi.contains("|") ) {
                // We have multiples


                List<String> ddis = new ArrayList<String>();

                // String.split drops trailing empty strings, so the trailing '|' written back
                // below adds no empty entry on the next run.
                for (String did : ddi.split("\\|")) {

                    // The raw entry, including any ':productId' part, is kept for rewriting the
                    // preference.
                    ddis.add(did);

                    Number num = new Number();

                    String fKP = "";

                    // Only the first two ':' parts are used; anything after a second ':' is
                    // dropped.
                    if( did.contains(":") ) {
                        String [] splitDid = did.split(":");

                        did = splitDid[0];
                        fKP = splitDid[1];
                    }

                    num.number = did;
                    num.productId = fKP;
                    num.price = 0;
                    // A repeated number replaces the earlier entry, so the last occurrence's
                    // product id wins.
                    mNumbers.put(num.number, num);

                    dataUpdated = true;
                }

                if( ddis.size() > 0 ) {
                    // Rebuilds the preference with a '|' after every entry, so "111:skuA|222" is
                    // saved back as "111:skuA|222|".
                    String buildDDI = "";
                    for( String d : ddis)
                        buildDDI += d + "|";

                    WorldVoiceMail.appInstance().getPreferenceHelper().putString("crn_dds", buildDDI, PreferenceHelper.SaveTypes.Apply);
                }

            } else {

                // A single entry without '|' is parsed the same way, but the preference is not
                // rewritten.
                String fKP = "";

                if( ddi.contains(":") ) {

                    String [] szSplit = ddi.split(":");

                    ddi = szSplit[0];
                    fKP = szSplit[1];
                }



                Number num = new Number();
                num.number = ddi;
                num.productId = fKP;
                num.price = 0;
                mNumbers.put(num.number, num);

                dataUpdated = true;
            }
        }

        // Nothing is saved when the preference was empty.
        if (dataUpdated) {
            saveNumbers();
        }

        mUpdateInProgress = false;
        return true;
    }

    /**
     * Merges a parsed server list into the stored map. Each entry is added or replaced by number,
     * and numbers missing from the list are kept. Each entry overwrites the app's corporate name,
     * so the last entry's value remains.
     */
    public void processOwnedDidsResponse(List<OwnedDID> ownedDIDList) {

        // Tracks whether any corporate subscription (virtualID) is among the numbers
        Boolean hasVirtualID = false;

        for (OwnedDID rawData : ownedDIDList) {

            System.out.println("samlog process owned did rawData: " + rawData.number);

            Number mNumber = new Number();
            mNumber.number = rawData.number;
            // The renewal cost from the cost element becomes the stored price.
            mNumber.price = rawData.monthlyCost;
            mNumber.voiceCapable = rawData.isVoip;


            System.out.println("Corporate subscription: " + (rawData.coprateSubscription));

            WorldVoiceMail.appInstance().corporateName = rawData.coprateSubscription;
            WorldVoiceMail.appInstance().saveCorporateUserName(rawData.coprateSubscription);


            // A missing or unparsable expiry leaves expiryDate null and does not stop the loop.
            try {
                Calendar expiry = Calendar.getInstance();
                expiry.setTime(mDateFormat.parse(rawData.expiry));
                mNumber.expiryDate = expiry;
            } catch( Exception e) {}

            // Rewrites the whole map file once for each entry.
            addOrUpdateNumber(mNumber);


            // Now check for the virtual ID type
            if (rawData.idType.name().equals(VIRTUAL_ID_TYPE)) {

                System.out.println("samlog virtualID is detected");

                // This is the virtualID, save it
                hasVirtualID = true;

                try {
                    System.out.println("samlog virt expires " + rawData.expiry );

                    // The raw expiry text is stored, not the parsed Calendar.
                    setVirtualIdExpirey(rawData.expiry);

                } catch( Exception e ) {}

                setVirtualId(mNumber);
            }
        }

        // If there was no virtualID detected, then make sure we dont have one saved
        if (!hasVirtualID) {

            System.out.println("samlog no virtualID detected, clearing stored virtualID");

            clearVirtualID();
        } else {
            String searchNum = "+" + WorldVoiceMail.appInstance().getNormalNum();
            String virtualNumber = virtualId.number;
        }
    }

    /**
     * Looks up by map key, so the user's own number, stored under kKeyMobileNumber, is not found
     * by its digits.
     */
    public synchronized boolean isNumberPurchased(final String number) {
        loadNumbers();
        return mNumbers.containsKey(number);
    }

    static final long serialVersionUID = -9154032271376851362L;


    /**
     * In-memory copy of the last virtual-id Number; only its number string is persisted.
     */
    private Number virtualId;

    private void setVirtualIdExpirey(String expData)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( WorldVoiceMail.appInstance().getApplicationContext() );
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the value is stored before processing continues.
        editor.putString("virtulexpirey", expData);
        editor.commit();
    }

    public String getVirtualIdExpirey()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( WorldVoiceMail.appInstance().getApplicationContext() );

        return prefs.getString("virtulexpirey", "");
    }


    public void setSubscriptionCodeDuration(String code)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( WorldVoiceMail.appInstance().getApplicationContext() );

        SharedPreferences.Editor editor = prefs.edit();
        // Kept in default preferences apart from the number map; getSubscriptionDurationCode
        // returns "" until this is set.
        editor.putString("subcriptionMonth", code );
        editor.commit();

    }

    public String getSubscriptionDurationCode()
    {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( WorldVoiceMail.appInstance().getApplicationContext() );
        return prefs.getString("subcriptionMonth", "");
    }



    private void setVirtualId(Number number) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( WorldVoiceMail.appInstance().getApplicationContext() );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("virtualid", number.number);
        editor.commit();

        virtualId = number;
    }


    private void clearVirtualID() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( WorldVoiceMail.appInstance().getApplicationContext() );
        SharedPreferences.Editor editor = prefs.edit();
        // A null value removes the key, so getVirtualId falls back to null.
        editor.putString("virtualid", null);
        editor.commit();
    }

    public String getVirtualId() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(WorldVoiceMail.appInstance().getApplicationContext());
        return prefs.getString("virtualid", null);
    }

    /**
     * Retrieves number information for the given number.
     * @param number Number to retrieve.
     * @return A copy of the number information, or null if the number doesn't exist
     */
    public synchronized Number getNumber(final String number) {
        loadNumbers();
        final Number numberInfo = mNumbers.get(number);

        // Returns a copy, so callers cannot alter the entry held in the map.
        return numberInfo != null ? new Number(numberInfo) : null;
    }

    /**
     * @return Returns a list of all numbers owned by the user.
     */
    public synchronized List<Number> getAllNumbers() {
        loadNumbers();

        final List<Number> numbers = new ArrayList<>();
        // The own-number entry moves to the front, and the rest follow HashMap order, which is
        // unspecified. The list holds the stored objects themselves, not copies.
        for (Map.Entry<String, Number> numEntry: mNumbers.entrySet()) {
            if (numEntry.getKey().equals(kKeyMobileNumber)) {
                numbers.add(0, numEntry.getValue());
            } else {
                numbers.add(numEntry.getValue());
            }
        }
        return numbers;
    }

    /**
     * Adds or updates number information for the given number.
     * @param number Number to update or add.
     */
    private synchronized void addOrUpdateNumber(final Number number) {
        loadNumbers();
        String normalizedNum = number.number;
        // Strips spaces and '+' only for the comparison, e.g. "+12 34" becomes "1234". Other
        // numbers keep their original text as the key.
        normalizedNum = normalizedNum.replace(" ", "").replace("+", "");
        if (normalizedNum.equals(WorldVoiceMail.appInstance().getNormalNum())) {
            mNumbers.put(kKeyMobileNumber, number);
        }
        else {
            mNumbers.put(number.number, number);
        }
        saveNumbers();
    }

    /**
     * Remove number information for the given number.
     * @param number Number to remove.
     */
    private synchronized void removeNumber(final String number) {
        loadNumbers();
        // Removing an absent number leaves the map unchanged but still rewrites the file.
        mNumbers.remove(number);
        saveNumbers();
    }

    /**
     * Retrieves the Number info associated with the given SKU id.
     * @param productId Up for purchase SKU id that was bought.
     * @return The Number info associated with the sku id. Can be null.
     */
    private synchronized Number getNumberByProductId(final String productId) {
        loadNumbers();

        // Scans every value and returns a copy of the first match in HashMap order.
        for (Number number : mNumbers.values()) {
            if (number.productId != null && number.productId.equals(productId)) {
                return new Number(number);
            }
        }

        return null;
    }

    /**
     * Removes the Number info associated with the given SKU id.
     * @param productId SKU id of the number to remove.
     */
    public synchronized void removeNumberByProductId(final String productId) {
        final Number number = getNumberByProductId(productId);
        removeNumber(number.number);
    }

    public synchronized void renewNumber(final Number number, final Calendar now) {
        loadNumbers();
        // Extends by one month from whichever is later, the current expiry or now. Example: an
        // expiry five days ahead ends one month and five days from now, while a past expiry ends
        // one month from now. The chosen Calendar is changed in place.
        final Calendar expiry = number.expiryDate.compareTo(now) > 0 ? number.expiryDate : now;
        expiry.add(Calendar.MONTH, 1);
        number.expiryDate = expiry;
        number.purchaseDate = now;

        saveNumbers();
    }

    private static String idKeyForNumber(final String number) {
        // Removing '+' gives "+1234" and "1234" the same key; applying it twice gives the same
        // result.
        return number.replace("+", "");
    }

    public void setSkuId(final DID number, final String skuId) {
        setSkuId(number.number, skuId);
    }

    private void setSkuId(final String number, final String skuId) {
        // apply writes asynchronously, unlike the commit calls used for the virtual id.
        mNumberIdMap.edit().putString(idKeyForNumber(number), skuId).apply();
    }

    public String getSkuId(final Number number) {
        return getSkuId(idKeyForNumber(number.number));
    }

    private String getSkuId(final String number) {
        final String key = idKeyForNumber(number);
        return mNumberIdMap.getString(key, null);
    }

    @SuppressWarnings("unchecked")
    private void loadNumbers() {

        try {
            // Reads the file only while the map is null; later calls reuse the map in memory.
            if (mNumbers == null)
                mNumbers = MapSerialization.deserialize(mFile);
            // A null result starts an empty map.
            if (mNumbers == null)
                mNumbers = new HashMap<>();


        } catch (Exception e) {

            // Stored data is unreadable: start over with an empty file and rebuild
            mFile.delete();

            try {
                mFile.createNewFile();
                // The rebuild runs through the application's NumberManager instance with an empty
                // callback.
                final NumberManager numberManager = WorldVoiceMail.appInstance().getNumberManager();
                numberManager.updateOwnedNumbers(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }

    }

    private void saveNumbers()
    {
        // Writes the whole map on each call; nothing is updated piece by piece.
        MapSerialization.serialize(mNumbers, mFile);
    }
}
