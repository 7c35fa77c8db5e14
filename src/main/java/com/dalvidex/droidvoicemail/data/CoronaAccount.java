/*
 * Holds one voice account's configuration: identity values (IMSI, VLR, HLR and their locations),
 * SIP credentials, proxy and STUN settings, customer type and a lazily built credit record, all
 * read from app preferences when the object is constructed. String setters trim their input, and
 * most of them write it back to preferences only for Personal accounts, so other types keep
 * changes in memory; the IMSI, customer type and credit values are written for every type.
 * getSipProxyToUse and getSipProxyPortToUse combine these fields with app-wide overrides to pick a
 * plain, secure or fixed per-environment endpoint. Authorization strings are built from the IMSI,
 * TMSI or HLR, and getDalvidexClient wraps this object in a client once an API URL exists.
 */
package com.dalvidex.droidvoicemail.data;

import com.google.common.hash.Hashing;
import com.dalvidex.droidvoicemail.ApplicationContract;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.localStorage.PreferenceHelper;
import com.dalvidex.droidvoicemail.networkRequest.legacy.AppLogRequest;

import java.nio.charset.Charset;

public class CoronaAccount {
    /**
     * Stored by name under the "custy" preference and read back with valueOf, so renaming a
     * constant makes an already stored value fail to load with IllegalArgumentException.
     */
    public enum CustomerType {DalvidexSystems, RAC, Visa}

    /**
     * Decides which setters persist: the switches below write to preferences only for Personal, so
     * this must be set before any setter runs, including the setStunServer call made while
     * loading.
     */
    private ApplicationContract.CoronaAccountTypes mAccountType;
    private String mAccountDisplayName = "";
    private String mContactParms = "";

    /**
     * Built on first request by getDalvidexClient and then reused for the life of this account.
     */
    private AppLogRequest.DalvidexClient mDalvidexClient = null;

    private CustomerType mCustomerType = CustomerType.DalvidexSystems;

    private String mStunServer = "";
    /**
     * Returned by getStunServer(true) only when non-empty; otherwise callers get the raw trimmed
     * value.
     */
    private String mStunServerResolved = "";

    private String mSipProxy = "";
    private String mSipPort = "";
    private String mDomainKey = "";
    private String mDigestUser = "";

    private String mPassword = "";
    private String mUserName = "";

    private String mIMSI = "";
    private String mVLR = "";
    private String mVLRLocation = "";
    private String mHLR = "";
    private String mHLRLocation = "";
    String mInviteUid = "";
    private String mTrunkID = "";

    private String mSipProxySecure = "";
    /**
     * Stored preference only; getSipProxyUseSecure also requires the app-wide secure override
     * before it reports true.
     */
    private boolean mSipProxyUseSecure = false;
    private String mSipProxySecurePort = "";

    private String mCallingId = "";
    private boolean mIsFirstLaunch = true;

    private AccountCredit mAccountCredit = null;

    /**
     * Field initializers run before this body, so mIMSI is still "" when loading starts and
     * getIMSI reads or generates it.
     */
    public CoronaAccount(ApplicationContract.CoronaAccountTypes acccountType) {
        mAccountType = acccountType;
        loadAccountConfiguration();
    }

    /**
     * Expects "displayName|TYPE", e.g. "Home|Personal" gives display name "Home" and type
     * Personal. Without a pipe the type stays null and nothing is loaded; an unknown type name
     * makes valueOf throw.
     */
    public CoronaAccount(String coronaAcccountString) {
        if (coronaAcccountString.contains("|")) {
            // split takes a regex, so the pipe must be escaped; an unescaped "|" would split
            // between every character.
            String[] splitArray = coronaAcccountString.split("\\|");
            mAccountType = ApplicationContract.CoronaAccountTypes.valueOf(splitArray[1]);
            mAccountDisplayName = splitArray[0];
            loadAccountConfiguration();
        }
    }

    public String getDisplayName() {
        return mAccountDisplayName;
    }

    /**
     * Lazy creation: while getApiUrl is null or empty this returns null and tries again on the
     * next call, and once built the same client is returned every time.
     */
    public AppLogRequest.DalvidexClient getDalvidexClient() {
        if (mDalvidexClient == null && getApiUrl() != null && !getApiUrl().isEmpty()) {
            mDalvidexClient = new AppLogRequest.DalvidexClient(this);
        }

        return mDalvidexClient;
    }

    /**
     * Depends only on the app-wide TMSI being non-empty, not on any field of this account.
     */
    public boolean isAlreadyConfigured() {
        return (WorldVoiceMail.appInstance().getTmsi() != null && !WorldVoiceMail.appInstance().getTmsi().isEmpty());
    }

    /**
     * Personal accounts also need a non-empty digest user and password; every other type is ready
     * for SIP as soon as a TMSI exists.
     */
    public boolean isAlreadyConfiguredForSip() {
        boolean retVal = isAlreadyConfigured();
        if (retVal) {
            switch (mAccountType) {
                case Personal:
                    retVal = ((this.getDigestUser() != null && !this.getDigestUser().isEmpty()) && (this.getPassword() != null && !this.getPassword().isEmpty()));
                    break;
                default:
                    break;
            }
        }
        return retVal;
    }

    public void setConfigured() {
        switch (mAccountType) {
            default:
                break;
        }
    }

    public ApplicationContract.CoronaAccountTypes getAccountType() {
        return mAccountType;
    }

    /**
     * Many keys default to null, so fields may end up null after loading; the getters below check
     * for null before using them.
     */
    private void loadAccountConfiguration() {
        // Runs first and may generate and persist a new IMSI when none is stored.
        mIMSI = getIMSI();
        mVLR = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_vlr_key, null);
        mHLR = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_hlr_key, null);
        mHLRLocation = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_hlr_location_key, null);
        mVLRLocation = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_vlr_location_key, null);
        mUserName = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_username_key, null);
        mDigestUser = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_digestuser_key, null);
        mPassword = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_passwd_key, null);
        mDomainKey = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_domain_key, null);

        mSipPort = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_sip_port_key, null);
        mSipProxySecurePort = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString("wp_sip_pr_sp", null);

        mSipProxy = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_proxy_key, null);
        // Goes through the setter so the value is trimmed; for Personal accounts it is also
        // written straight back under the same key.
        setStunServer(WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_stun_server_key, ""));

        mSipProxySecure = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString("wp_sip_pr_s", null);
        mSipProxyUseSecure = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefBoolean("wp_sip_pr_us", false);

        mCallingId = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_calling_id, "");
        mIsFirstLaunch = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefBoolean("wp_is_fi_l", true);

        // Defaults to DalvidexSystems when nothing was saved by setCustomerType.
        mCustomerType = CustomerType.valueOf(WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString("custy", CustomerType.DalvidexSystems.name()));
    }

    public void clearProxyConfigsAndAuths() {
    }

    public void loadFromPrivate() {
    }

    /**
     * A null argument throws on trim; the trimmed value is what gets stored and persisted.
     */
    public void setStunServer(String stunServer) {
        mStunServer = stunServer.trim();

        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_stun_server_key, mStunServer, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    public String getStunServer(boolean resolved) {
        return resolved && !mStunServerResolved.isEmpty() ? mStunServerResolved : mStunServer;
    }

    /**
     * Keeps the whole trimmed string, port included. For "host:5060" the proxy becomes "host:5060"
     * and the port becomes "5060", text after the first colon.
     */
    public void setSipProxy(String sipProxy) {
        mSipProxy = sipProxy.trim();

        if (sipProxy.contains(":"))
            setSipPort(sipProxy.substring(sipProxy.indexOf(":")+1));

        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_proxy_key, mSipProxy, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    /**
     * With value true the result has the "host:port" form, with false only the host. The Live
     * environment uses the secure proxy only when secure use is on and both the secure host and
     * secure port are non-empty, otherwise the plain proxy.
     */
    public String getSipProxyToUse(boolean value) {
        String retVal = "";

        if (WorldVoiceMail.appInstance().getOverrides().getSipEnvironmentToUse().equals(ApplicationContract.WorldPhoneSipEnvironmentToUse.Live)) {
            if(getSipProxyUseSecure()&&mSipProxySecure!=null&&!mSipProxySecure.isEmpty()&&mSipProxySecurePort!=null&&!mSipProxySecurePort.isEmpty())
                retVal = getSipProxySecure(value);
            else
                retVal = getSipProxy(value);
        } else {
            // Non-Live environments ignore the stored proxies and the value flag and return a
            // fixed host with port 55062 when secure, else 55060; any environment not listed here
            // yields "".
            switch (WorldVoiceMail.appInstance().getOverrides().getSipEnvironmentToUse()) {
                case Beatles:
                    retVal = getSipProxyUseSecure()?"beatles.voiceservice.example:55062":"beatles.voiceservice.example:55060";
                    break;
                case Leonardo:
                    retVal = getSipProxyUseSecure()?"leonardo.voiceservice.example:55062":"leonardo.voiceservice.example:55060";
                    break;
                case MichealAngelo:
                    retVal = getSipProxyUseSecure()?"michelangelo.voiceservice.example:55062":"michelangelo.voiceservice.example:55060";
                    break;
            }
        }


        return retVal;
    }

    /**
     * Mirrors getSipProxyToUse: Live returns the stored secure or plain port, and other
     * environments return the same 55062/55060 pair as the fixed hosts.
     */
    public String getSipProxyPortToUse() {
        String retVal = "";

        if (WorldVoiceMail.appInstance().getOverrides().getSipEnvironmentToUse().equals(ApplicationContract.WorldPhoneSipEnvironmentToUse.Live)) {
            if(getSipProxyUseSecure()&&mSipProxySecurePort!=null&&!mSipProxySecurePort.isEmpty())
                retVal = getSipProxySecurePort();
            else
                retVal = getSipPort();
        } else {
            retVal = getSipProxyUseSecure()?"55062":"55060";
        }

        return retVal;
    }

    /**
     * For mSipProxy "host" and port "5060": true gives "host:5060", false gives "host". A stored
     * "host:5060" is returned unchanged for true and cut to "host" for false.
     */
    public String getSipProxy(boolean value) {
        String retVal = "";

        if (mSipProxy!=null) {
            if (value) {
                retVal = mSipProxy.contains(":")?mSipProxy:mSipProxy + ":" + getSipPort();
            } else {
                retVal = (mSipProxy.contains(":") ? mSipProxy.substring(0, mSipProxy.indexOf(":")) : mSipProxy);
            }
        }

        return retVal;
    }

    /**
     * Also called by setSipProxy when the proxy string carries a port; persisted for Personal
     * accounts only.
     */
    public void setSipPort(String sipPort) {
        mSipPort = sipPort.trim();

        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_sip_port_key, mSipPort, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    public String getSipPort() {
        return mSipPort;
    }

    public void setDomainKey(String domainKey) {
        mDomainKey = domainKey.trim();
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_domain_key, mDomainKey, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    public String getDomainKey() {
        return mDomainKey;
    }

    public void setDigestUser(String digestUser) {
        mDigestUser = digestUser.trim();
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_digestuser_key, mDigestUser, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    public String getDigestUser() {
        return mDigestUser;
    }

    public void setPassword(String password) {
        mPassword = password.trim();

        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_passwd_key, mPassword, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    public String getPassword() {
        return mPassword;
    }

    public void setUserName(String userName) {
        mUserName = userName.trim();

        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_username_key, mUserName, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * Written for every account type, unlike most setters, under the personal IMSI key.
     */
    public void setIMSI(String IMSI) {
        mIMSI = IMSI.trim();

        WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_imsi_personal_key, mIMSI, PreferenceHelper.SaveTypes.Apply);
    }

    /**
     * Resolution order: in-memory value, then the stored preference, then a newly generated one,
     * so after the first call it is non-empty and the same for the process.
     */
    public String getIMSI() {
        if ((mIMSI == null) || mIMSI.isEmpty()) {
            String imsiKey = WorldVoiceMail.appInstance().getResources().getString(R.string.pref_imsi_personal_key);
            mIMSI = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(imsiKey, "", true);
            if ((mIMSI == null) || mIMSI.isEmpty()) {
                generateNewIMSI();
            }
        }

        return mIMSI;
    }

    /**
     * Loads from the VLR preference when empty, then a non-empty "b1v" preference takes
     * precedence. If both are absent the result can be null; the chosen value is not persisted.
     */
    public String getVLR() {
        if(mVLR == null || mVLR.isEmpty())
            mVLR = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_vlr_key, null);

        String newVLR = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString("b1v", null);
        if((mVLR == null)||mVLR.isEmpty()||(newVLR!=null&&!newVLR.isEmpty())) {
            mVLR = newVLR;
        }

        return mVLR;
    }

    public void setVLR(String VLR) {
        mVLR = VLR.trim();
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_vlr_key, mVLR, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    public String getVLRLocation() {
        return mVLRLocation;
    }

    public void setVLRLocation(String VLRLocation) {
        mVLRLocation = VLRLocation.trim();
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_vlr_location_key, mVLRLocation, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    /**
     * Same precedence as getVLR using the HLR preference and "b1h"; may return null.
     */
    public String getHLR() {
        if(mHLR ==null||mHLR !=null&&mHLR.isEmpty())
            mHLR = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_hlr_key, null);

        String newHLR = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString("b1h", null);
        if((mHLR !=null&& mHLR.isEmpty())||(mHLR ==null)||(newHLR!=null&&!newHLR.isEmpty()))
            mHLR = newHLR;

        return mHLR;
    }

    public void setHLR(String HLR) {
        mHLR = HLR.trim();
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_hlr_key, mHLR, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    public String getHLRLocation() {
        return mHLRLocation;
    }

    public void setHLRLocation(String HLRLocation) {
        mHLRLocation = HLRLocation.trim();
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString(R.string.pref_hlr_location_key, mHLRLocation, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    /**
     * Calling this may generate and persist an IMSI as a side effect of getIMSI.
     */
    public String getIMSIAuth() {
        return "Token token=" + getIMSI();
    }

    public String getIMSIAuth(String tmsi) {
        return "Token token=" + tmsi;
    }

    public String getTMSIAuth() {
        return "Token token=" + WorldVoiceMail.appInstance().getTmsi();
    }

    /**
     * String concatenation turns a null HLR into "Token token=null".
     */
    public String getHLRAuth() {
        return "Token token=" + getHLR();
    }

    /**
     * The same app-wide constant is returned for every account.
     */
    public String getApiUrl() {
        String retVal = "";

        retVal = WorldVoiceMail.WP_API_URL;

        return retVal;
    }

    public void setInviteUid(String inviteUid) {
    }

    public String getInviteUid() {
        return mInviteUid;
    }

    /**
     * Derived from the Android ID, so the same device produces the same value each time it is
     * generated.
     */
    public void generateNewIMSI() {
        String aid = WorldVoiceMail.appInstance().getAndroidID();

        String hashString = Hashing.sha1()
                .hashString(aid, Charset.defaultCharset())
                .toString();
        // The SHA-1 hex string is 40 characters, so substring(25) keeps its last 15 hex
        // characters; setIMSI then trims and persists them.
        mIMSI = hashString.substring(hashString.length() - 15);
        setIMSI(mIMSI);
    }

    /**
     * Kept in memory only; no account type persists it.
     */
    public void setTrunkID(String trunkID) {
        mTrunkID = trunkID.trim();

        switch (mAccountType) {
            default:
                break;
        }
    }

    public String getTrunkID() {
        return mTrunkID;
    }

    public void setSipProxySecure(String sipProxySecure) {
        mSipProxySecure = sipProxySecure.trim();
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString("wp_sip_pr_s", mSipProxySecure, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    /**
     * Same host and port handling as getSipProxy, but the port comes from the secure port field.
     */
    public String getSipProxySecure(boolean value) {
        String retVal = "";

        if (mSipProxySecure!=null) {
            if (value) {
                retVal = mSipProxySecure.contains(":")?mSipProxySecure: mSipProxySecure +":"+getSipProxySecurePort();
            } else {
                retVal = (mSipProxySecure.contains(":") ? mSipProxySecure.substring(0, mSipProxySecure.indexOf(":")) : mSipProxySecure);
            }
        }

        return retVal;
    }

    public void setSipProxyUseSecure(boolean sipProxyUseSecure) {
        mSipProxyUseSecure = sipProxyUseSecure;
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putBoolean("wp_sip_pr_us", mSipProxyUseSecure, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    /**
     * The app-wide override wins: when it disables secure use, this returns false whatever the
     * stored flag says.
     */
    public Boolean getSipProxyUseSecure() {
        if(!WorldVoiceMail.appInstance().getOverrides().getUseSecure())
            return false;

        return mSipProxyUseSecure;
    }

    public void setSipProxySecurePort(String sipSecurePort) {
        mSipProxySecurePort = sipSecurePort.trim();
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putString("wp_sip_pr_sp", mSipProxySecurePort, PreferenceHelper.SaveTypes.Apply);
                break;
            default:
                break;
        }
    }

    public String getSipProxySecurePort() {
        return mSipProxySecurePort;
    }

    /**
     * Read from preferences on every call and shared by all accounts.
     */
    public boolean getAnonymousMode() {
        return WorldVoiceMail.appInstance().getPreferenceHelper().getPrefBoolean("wpam", false);
    }

    /**
     * The default is parsed too, so a non-numeric default string throws NumberFormatException here
     * instead of being caught.
     */
    private int tryToParseIntValue(String valueToParse, String defaultValue) {
        return tryToParseIntValue(valueToParse, Integer.parseInt(defaultValue));
    }

    /**
     * Returns the parsed value, or the default when parsing fails; "abc" with default 8 gives 8,
     * and a null input also falls back because parseInt throws NumberFormatException for it.
     */
    private int tryToParseIntValue(String valueToParse, int defaultValue) {
        int retVal = defaultValue;

        try {
            retVal = Integer.parseInt(valueToParse);
        } catch (NumberFormatException e) {
            // not a number: keep the default
        }

        return retVal;
    }

    public boolean getIsFirstLaunch() {
        return mIsFirstLaunch;
    }

    /**
     * For Personal accounts the flag is persisted under "wp_is_fi_l" and read back on the next
     * load.
     */
    public void setIsFirstLaunch(boolean isFirstLaunch) {
        mIsFirstLaunch = isFirstLaunch;
        switch (mAccountType) {
            case Personal:
                WorldVoiceMail.appInstance().getPreferenceHelper().putBoolean("wp_is_fi_l", mIsFirstLaunch, PreferenceHelper.SaveTypes.Apply);
            default:
                break;
        }

    }

    /**
     * Persisted for every account type; a null argument throws on name().
     */
    public void setCustomerType(CustomerType customerType) {
        mCustomerType  = customerType;
        WorldVoiceMail.appInstance().getPreferenceHelper().putString("custy", mCustomerType.name(), PreferenceHelper.SaveTypes.Apply);
    }

    public CustomerType getCustomerType() {
        return mCustomerType;
    }

    /**
     * Built once on first request; it reads its stored credit at that moment and later calls reuse
     * the same object.
     */
    public AccountCredit getAccountCredit() {
        if(mAccountCredit==null)
            mAccountCredit = new AccountCredit();

        return mAccountCredit;
    }

    /**
     * Inner class so it can use the outer account's type as a preference key prefix: accounts of
     * the same type share credit and purchase values, while different types are kept apart.
     */
    public class AccountCredit {
        private float mWorldCredit = 0.0f;

        public AccountCredit() {
            // Key is the type name plus "ltmc", e.g. "Personalltmc" for a Personal account; 0.0
            // when nothing is stored.
            mWorldCredit = WorldVoiceMail.appInstance().getPreferenceHelper().getFloat(getAccountType().name() + "ltmc", 0.0f);
        }

        public float getWorldCredit() {
            return mWorldCredit;
        }

        public void setWorldCredit(float worldCredit) {
            mWorldCredit = worldCredit;
            WorldVoiceMail.appInstance().getPreferenceHelper().putFloat(getAccountType().name() + "ltmc", mWorldCredit, PreferenceHelper.SaveTypes.Apply);
        }

        public void setHasMadeAPurchase(boolean hasMadeAPurchase) {
            WorldVoiceMail.appInstance().getPreferenceHelper().putBoolean(getAccountType().name() + "hmap", hasMadeAPurchase, PreferenceHelper.SaveTypes.Apply);
        }

        /**
         * Read from preferences each time rather than cached, so it reflects the latest
         * setHasMadeAPurchase call.
         */
        public boolean hasMadeAPurchase() {
            return WorldVoiceMail.appInstance().getPreferenceHelper().getPrefBoolean(getAccountType().name() + "hmap", false);
        }
    }
}
