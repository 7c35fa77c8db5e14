/*
 * The process-wide Android Application object, which other code reaches through appInstance(). It
 * also keeps the app's state for voicemail, billing, diversion and spam filtering. onCreate stores
 * the singleton and wires up the preference helper, the managers and billing. It then reads remote
 * config, builds the Room DAOs and the Retrofit-backed DataRepository, and copies many stored
 * preferences into public fields for cheap reads. Most settings pair a setter, which updates both
 * the public field and the stored preference, with a getter that reads the preference again.
 * sendNotification routes incoming push messages by title and body to refreshes, number-list
 * updates, debug mode or LiveData signals.
 */
package com.dalvidex.droidvoicemail;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ml.quaterion.spamo.SpamClassifier;
import com.dalvidex.droidvoicemail.data.AnonymousChecker;
import com.dalvidex.droidvoicemail.data.CoronaAccount;
import com.dalvidex.droidvoicemail.data.MobileNetworkProviderSetting;
import com.dalvidex.droidvoicemail.data.NumberManager;
import com.dalvidex.droidvoicemail.data.SupportedCountryItem;
import com.dalvidex.droidvoicemail.data.UserAccountSetting;
import com.dalvidex.droidvoicemail.data.VoiceMail;
import com.dalvidex.droidvoicemail.encription.CryptLib;
import com.dalvidex.droidvoicemail.helpers.WorldPhoneNumberStatusHelper;
import com.dalvidex.droidvoicemail.jobServices.CheckContactChange;
import com.dalvidex.droidvoicemail.localStorage.AppDatabase;
import com.dalvidex.droidvoicemail.localStorage.CallRouteDao;
import com.dalvidex.droidvoicemail.localStorage.ContactDao;
import com.dalvidex.droidvoicemail.localStorage.DataRepository;
import com.dalvidex.droidvoicemail.localStorage.GreetingDao;
import com.dalvidex.droidvoicemail.localStorage.NotSpammerDao;
import com.dalvidex.droidvoicemail.localStorage.PreferenceHelper;
import com.dalvidex.droidvoicemail.localStorage.SpammerDao;
import com.dalvidex.droidvoicemail.localStorage.TranscriptionLanguageDao;
import com.dalvidex.droidvoicemail.localStorage.VoiceMailDao;
import com.dalvidex.droidvoicemail.managers.BillingManager;
import com.dalvidex.droidvoicemail.managers.CreditManager;
import com.dalvidex.droidvoicemail.networkRequest.api.APIConnector;
import com.dalvidex.droidvoicemail.networkRequest.api.APIService;
import com.dalvidex.droidvoicemail.networkRequest.api.ConnectionInstance;
import com.dalvidex.droidvoicemail.networkRequest.legacy.AppLogRequest;
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetVoiceMailListRequest;
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetVoiceMailListResponse;
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetVoiceMailRequest;
import com.dalvidex.droidvoicemail.others.Iso2Phone;
import com.dalvidex.droidvoicemail.spamClassifier.NaiveBayesClassifier;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

/**
 * Registered with ProcessLifecycleOwner at the end of onCreate, so onAppBackgrounded runs when the
 * whole app leaves the foreground, not when a single activity stops.
 */
public class WorldVoiceMail extends MultiDexApplication implements LifecycleObserver {

    /**
     * Preference keys for values written through PreferenceHelper; renaming any of these strings
     * makes previously saved values unreachable and the getters fall back to their defaults.
     */
    private static final String USER_REFUSED_SETUP_VOICEMAIL_DIVERSION = "userRefusedSetupVoicemailDiversion";
    private static final String DIVERSION_ACTIVATION_INFO_RAW_DATA = "diversionActivationInfoRawData";
    public static final Long MIN_CLICK_INTERVAL = 600L;
    public static final Integer LIMIT_CONTACT_LIST_SERVER_ACCEPT = 4000;
    public static final boolean SHOULD_ENCRYPT = true;
    public static final int AUDIO_MODE = 0;
    /**
     * Assigned in onCreate before any other setup runs, so appInstance() calls made during the
     * rest of onCreate return this object.
     */
    private static WorldVoiceMail _instance;
    public static final double ACCEPTED_PERCENTAGE_OF_SIMILARITY = 0.70;
    public static final String WP_PUB_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkXTBtZfLorIH8SthkTCQqA/WURG5lF9ae1XgpQhm3wRC3eVtQWE14ljhVqGlKLuyjnevhmK16TY+3QVuQhoXwQLT/WN0a84zfD12yrhS68D5s77ECDpXcfP501HhT33ev7cOTuDYouIA92yHrfn7NszlsDfpnkT5hvEqfwxnvlj6lFHKjCqtyKbH/wdJ2w+1rPskpGRy672l9e4VYe238bqb74IXpwcN1nSRh83dCLI/XiL1P65l6dkzH9vcmJTLIFkSYqnUgH5wl/Ow0zx2os1yHvRenYk47HSczNgKBNsiNuAOtYkHisvSAt0wKEGN1P3b3JxqnwI5/9WHSjk15QIDAQAB";
    /**
     * Starts as the host from ApplicationContract and is replaced in onCreate by a non-empty
     * custom host preference; the Retrofit APIService is built once from it in onCreate, so later
     * changes to this field do not affect that service.
     */
    public static String WP_API_URL = ApplicationContract.getHostUrl();

    private static final String APP_SETTINGS_RAW_DATA = "AppSettingsRawData";

    private static final String MOBILE_NETWORK_PROVIDER_SETTING_DATA = "mobileNetworkProviderSettingData";

    private static final String ENABLED_VOICE_MAIL_DIVERSION = "enableVoiceMailDiversion";


    /**
     * Created lazily by getCryptLib and shared by every caller in the process.
     */
    private static CryptLib mCryptLib;
    public static final String GCM_TOKEN = "gcm_token";
    /**
     * Returns the instance stored by onCreate; if called before that, it constructs and caches a
     * plain object, which onCreate later overwrites with the real application.
     */
    public static WorldVoiceMail appInstance() {
        if (_instance == null) {
            _instance = new WorldVoiceMail();
        }

        return _instance;
    }

    public boolean sendAsSMS = false;
    public boolean playLoud = false;
    /**
     * Hold the title and body of the most recent push handled by sendNotification; they are
     * overwritten on every call whatever branch is taken.
     */
    String lastNotificationTitle = "title", lastNotificationBody = "body";



    /**
     * Keys for display options; every getter that reads these four keys, and
     * TRANSCRIPTION_PREVIEW_VISIBILITY below, defaults to true when nothing has been saved.
     */
    public static final String ENABLE_SHOW_BUTTON_LABELS = "enable_button_label";
    public static final String TRANSCRIPTION_PREVIEW_VISIBILITY = "hideTranscriptionPreview";
    public static final String ENABLE_DISPLAY_AUDIO_WAVEFORM = "enable_display_audio_waveform";
    public static final String ENABLE_THREAD_VIEW = "enable_thread_view";
    public static final String ENABLE_SHOW_CONTACT_PHOTO = "enable_show_contact_photo";
    NotificationChannel mChannel;

    public static boolean promptUserResubscribe = false;
    public static boolean promptUserContactToGetSupport = true;

    public Billing mBilling;
    public FirebaseAnalytics mFirebaseAnalytics;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    public DataRepository dataRepository;
    /**
     * Observable purchase holder; observers on the main thread receive whatever value other code
     * sets or posts here.
     */
    public MutableLiveData<Purchase> purchase = new MutableLiveData<>();

    /**
     * Reset to true in onAppBackgrounded each time the app goes to the background.
     */
    public static boolean requireLogin = true;

    /**
     * Builds the authorization header value from getTmsi, e.g. a stored token "abc" gives "Token
     * token=abc"; when no token is stored the concatenation produces the text "null" after the
     * prefix.
     */
    public String getTMSIAuth() {
        return "Token token=" + getTmsi();
    }

    public static final String FLAG_REGISTERING_HANDLING_UPDATING_CONTACT = "flagRegisteringHandlingUpdatingContact";
    private static final String FLAG_CHECK_CONVERT_OLD_WELCOME_VOICEMAIL_TO_NEW_WELCOME_VOICEMAIL = "checkConvertOldWelcomeVoiceMailToNewOne";
    /**
     * Optional callback other code can attach; this class only stores it.
     */
    public Runnable runOnNewVirtualId = null;
    /**
     * Strips every space and plus sign from the stored number, e.g. "+1 555 0100" becomes
     * "15550100"; returns "" when nothing was saved.
     */
    public String getNormalNum() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("normalnum","").replace(" ", "").replace("+", "");
    }

    /**
     * Stores the number exactly as given; normalisation only happens when getNormalNum reads it
     * back.
     */
    public void setNormalNum(String normal) {
        PreferenceManager.getDefaultSharedPreferences(appInstance().getApplicationContext()).edit().putString("normalnum", normal).apply();
    }

    /**
     * Because && binds tighter than ||, this is true when the subscription flag is set, or when
     * the virtual id is both non-null and non-empty.
     */
    public Boolean getHasSubOrDid() {
        return getHasSubscrip() || _numberManager.getVirtualId() != null && !_numberManager.getVirtualId().isEmpty();
    }

    public Boolean getHasDid() {
        return _numberManager.getVirtualId() != null && !_numberManager.getVirtualId().isEmpty();
    }

    /**
     * The subscription flag lives under "hassubb" in the default preferences and defaults to
     * false.
     */
    public Boolean getHasSubscrip() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("hassubb",false);
    }

    public void setHasSubscrip(Boolean hasSub) {
        PreferenceManager.getDefaultSharedPreferences(appInstance().getApplicationContext()).edit().putBoolean("hassubb", hasSub).apply();
    }

    /**
     * Keeps the in-memory userCurrentSubscription field and the stored id in step; onCreate
     * reloads the field from the stored value on each start.
     */
    public void setUserCurrentSubscriptionId(String id){
        appInstance().userCurrentSubscription = id;
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("userCurrentSubscriptionID",id).apply();

    }

    public String getUserCurrentSubscriptionId(){
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("userCurrentSubscriptionID","");
    }

    public Boolean getHasSentReceipt() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("hassentreceipt",false);
    }

    public Boolean isEnabledDarkMode() {
        return  PreferenceManager.getDefaultSharedPreferences(appInstance().getApplicationContext()).getBoolean("enableDarkMode",false);
    }

    /**
     * Unlike the other setters this uses commit, so it writes synchronously and returns whether
     * the write succeeded; it also updates isInDarkMode, but the night mode itself is only applied
     * in onCreate.
     */
    public Boolean setEnableDarkMode(boolean enable) {
        appInstance().isInDarkMode = enable;
        return PreferenceManager.getDefaultSharedPreferences(appInstance().getApplicationContext()).edit().putBoolean("enableDarkMode",enable).commit();
    }

    public void setHasSentReceipt(Boolean hasSent) {
        PreferenceManager.getDefaultSharedPreferences(appInstance().getApplicationContext()).edit().putBoolean("hassentreceipt", hasSent).apply();
    }

    public void setReceiptInfo(String info) {
        PreferenceManager.getDefaultSharedPreferences(appInstance().getApplicationContext()).edit().putString("receiptInfo", info).apply();
    }

    public String getReceiptInfo() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("receiptInfo","");
    }

    /**
     * The saved name takes precedence over the remote config default in initFireBaseRemoteConfig
     * once it is non-empty.
     */
    public void setDefaultClassifier(String classifierName){
        appInstance().defaultClassifierName = classifierName;
        PreferenceManager.getDefaultSharedPreferences(appInstance().getApplicationContext()).edit().putString("defaultClassifierNameFlag", classifierName).apply();
    }

    public String getDefaultClassifierName(){
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("defaultClassifierNameFlag","");
    }

    public void saveCorporateUserName(String userName) {
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("corporateName", userName).apply();
    }

    /**
     * Uses the androidx PreferenceManager, which reads the same default preferences file that
     * saveCorporateUserName writes through the framework PreferenceManager.
     */
    public String getCorprateUserName () {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("corporateName", "");
    }

    public String getCustomNetworkOperatorCode() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getString(getString(R.string.pref_custom_network_operator_code), "");
    }


    /**
     * Builds the dial string for turning diversion on: prefix, then the chosen number, then
     * suffix, with null prefix or suffix skipped. E.g. prefix "**21*", number "+61412345678" with
     * isPhoneNumberExcludingCountryCode true, suffix "#" gives "**21*412345678#". Returns "" only
     * when the chosen number is null.
     */
    public String formatPhoneNumberForEnableDiversion(String prefixCode, String suffixCode,
                                                      Boolean isPhoneNumberExcludingCountryCode,
                                                      Boolean isUsingDynamicDID){
        String braintreePhoneNumberSettings = "";

        // The dynamic-number path reads the dalvidexPhoneNumber field, which can be null; getDid
        // never returns null.
        String virtualId = isUsingDynamicDID ? appInstance().dalvidexPhoneNumber : appInstance().getDid();

        if(isPhoneNumberExcludingCountryCode){
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            try {
                // Parsing with a null region only succeeds for numbers written with a leading "+";
                // on NumberParseException the full number is kept unchanged.
                long phoneNumberExcludingCountryCode = phoneNumberUtil.parse(virtualId, null).getNationalNumber();
                virtualId = Long.toString(phoneNumberExcludingCountryCode);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }

        if(virtualId != null){
            StringBuilder builder = new StringBuilder();

            if(prefixCode != null)
                builder.append(prefixCode);

            builder.append(virtualId);

            if(suffixCode != null)
                builder.append(suffixCode);

            braintreePhoneNumberSettings = builder.toString();
        }

        return braintreePhoneNumberSettings;
    }

    /**
     * Converts a missing virtual id to "", so callers can compare or concatenate without null
     * checks.
     */
    public String getDid() {
        String did = getNumberManager().getVirtualId();

        if(did == null)
            return "";
        else
            return did;


    }

    /**
     * Appends a subfolder to the app-specific external files directory; callers get a path string
     * with a trailing slash.
     */
    public static String getContactIconFolder(){
        return appInstance().getExternalFilesDir(null)+"/contactIcons/";
    }

    private RequestQueue mVolleyRequestQueue = null;

    /**
     * The Volley queue is created on first use and the same queue is returned on every later call.
     */
    public RequestQueue getVolleyQueue() {
        if (mVolleyRequestQueue == null)
            mVolleyRequestQueue = Volley.newRequestQueue(this);
        return mVolleyRequestQueue;
    }

    public WorldPhoneNumberStatusHelper getWorldPhoneNumberStatusHelper() {
        return _worldPhoneNumberStatusHelper;
    }

    public CreditManager getCreditManager() {
        return _creditManager;
    }

    public BillingManager getBillingManager() {
        return _billingManager;
    }

    public NumberManager getNumberManager() {
        return _numberManager;
    }
    enum OSType {
        Android,
        Crapple
    }
    public AppLogRequest.DalvidexClient getClient() {
        return appInstance().getAccount().getDalvidexClient();
    }
    /**
     * Inner (non-static) class so its methods can reach the enclosing application's
     * getPreferenceHelper; it holds the debug flags and call-trace timestamps, and getOverrides
     * hands out a single instance.
     */
    public class Overrides {

        OSType mOSType = OSType.Android;
        boolean mUseSecure = true;
        ApplicationContract.WorldPhoneSipEnvironmentToUse mEnvironemntSipToUse = ApplicationContract.WorldPhoneSipEnvironmentToUse.Live;
        private boolean mDebugMode = false;
        private int mApiVersion = -1;
        /**
         * Timestamps filled in by addCallTraceStep while debug mode is on; they stay null until
         * the matching step is recorded.
         */
        private Date mPushRecievedDate = null,mSigninTriggeredDate = null,mSigninFinishedDate = null,mCallRecievedDate = null,mPushProcessed = null;

        Overrides() {
        }

        public boolean getUseSecure() {
            return mUseSecure;
        }

        /**
         * Maps the enum to the platform string; every value other than the second constant yields
         * "android".
         */
        public String getOSType() {
            switch (mOSType) {
                case Crapple:
                    return "iphone";
                default:
                    return "android";
            }
        }

        public ApplicationContract.WorldPhoneSipEnvironmentToUse getSipEnvironmentToUse() {
            return mEnvironemntSipToUse;
        }


        /**
         * Enabling stores an end time twelve hours ahead under "tde"; disabling stores "".
         * getTemporaryDebugMode parses this string, so the two format patterns must stay
         * identical.
         */
        public void enableTempDebug(boolean enabled) {
            if (!enabled) {
                getPreferenceHelper().putString("tde", "", PreferenceHelper.SaveTypes.Apply);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy hh:mm",Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.HOUR, 12);
                getPreferenceHelper().putString("tde", sdf.format(calendar.getTime()), PreferenceHelper.SaveTypes.Apply);
            }

        }

        /**
         * Persistent debug mode wins. Otherwise it returns true while the stored "tde" end time is
         * still in the future. An empty or unparseable value gives false.
         */
        public boolean getTemporaryDebugMode() {
            boolean tempDebugMode = getDebugMode();

            if (!tempDebugMode) {

                String strDebugEndDate = getPreferenceHelper().getPrefString("tde", "");

                if (!strDebugEndDate.isEmpty()) {
                    try {
                        // Uses the default locale implicitly, while the writer passes
                        // Locale.getDefault(), so both sides agree on the same device.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy hh:mm");
                        Date dtDebugEndDate = sdf.parse(strDebugEndDate);
                        if (dtDebugEndDate.after(Calendar.getInstance().getTime())) {
                            tempDebugMode = true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            return tempDebugMode;
        }

        /**
         * The "papiv" preference is read once and cached, so a later change is only seen after the
         * process restarts; with the default 3 the result is
         * "application/voice-continuity.ganymede.v3".
         */
        public String getApiVersion() {

            if (mApiVersion == -1) {
                mApiVersion = getPreferenceHelper().getPrefInt("papiv", 3);
            }

            return String.format("application/voice-continuity.ganymede.v%s", mApiVersion);
        }

        /**
         * Re-reads "prdbgm" on every call; if the read throws, the previously cached mDebugMode is
         * returned instead.
         */
        boolean getDebugMode() {
            try {
                mDebugMode = getPreferenceHelper() != null && getPreferenceHelper().getPrefBoolean("prdbgm", false);
            } catch (Exception ex) {

            }

            return mDebugMode ? mDebugMode : false;
        }

        /**
         * Prints only in debug mode and ignores null or empty messages.
         */
        public void showDebugMessage(String mDbgMsg) {
            if (getDebugMode() && mDbgMsg != null && !mDbgMsg.isEmpty()) {
                System.out.println(mDbgMsg);
            }
        }

        public void showDebugMessage(String mDbgMsg, Exception ex) {
            showDebugMessage(mDbgMsg);

            if (getDebugMode()) {
                if (ex != null && ex instanceof Exception) {
                    ex.printStackTrace();
                }
            }
        }


        /**
         * Records the current time for the step only in debug mode. SigninFinished and
         * CallRecieved also call logCallTrace, which prints only after both of those times exist.
         */
        public void addCallTraceStep(ApplicationContract.CallTraceSteps callTraceStep) {

            if(getDebugMode()){
                showDebugMessage("Trace Step: " + callTraceStep.name());


                switch (callTraceStep) {
                    case PushReceived:

                        mPushRecievedDate = Calendar.getInstance().getTime();
                        break;

                    case SigninTriggered:
                        mSigninTriggeredDate = Calendar.getInstance().getTime();
                        break;

                    case SigninFinished:
                        mSigninFinishedDate = Calendar.getInstance().getTime();
                        logCallTrace();
                        break;
                    case PushProcessed:

                        mPushProcessed = Calendar.getInstance().getTime();

                        break;

                    case CallRecieved:
                        mCallRecievedDate = Calendar.getInstance().getTime();
                        logCallTrace();
                        break;



                }}

        }

        /**
         * Prints one summary line of all trace timestamps. Duration is whole seconds from push
         * received to call received, e.g. push at 10:00:00 and call at 10:00:07 gives 7, or -1
         * when no push time was recorded.
         */
        private void logCallTrace() {


if(mCallRecievedDate!=null&&mSigninFinishedDate!=null) {


    long pushDuration = -1;

    if (mPushRecievedDate != null) {
        pushDuration = (mCallRecievedDate.getTime() - mPushRecievedDate.getTime()) / 1000;
    }

    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy hh:mm:ss", Locale.getDefault());
    StringBuilder msg = new StringBuilder();

    msg.append("Push Received: ").append(mPushRecievedDate == null ? "" : sdf.format(mPushRecievedDate)).append(", ");
    msg.append("Push Processed: ").append(mPushProcessed == null ? "" : sdf.format(mPushProcessed)).append(", ");
    msg.append("Signin Triggered: ").append(sdf.format(mSigninTriggeredDate)).append(", ");
    msg.append("Signin Finished: ").append(sdf.format(mSigninFinishedDate)).append(", ");
    msg.append("Call Received: ").append(sdf.format(mCallRecievedDate)).append(", ");
    msg.append("Duration: ").append(pushDuration);

    showDebugMessage(msg.toString());
}
        }
    }

    /**
     * Cached by getPackageInfo and reused by getApplicationVersionVersionCode.
     */
    private PackageInfo info = null;
    /**
     * Starts as Unknown; setTerminationReason only replaces it while it is still Unknown, so the
     * first reason reported sticks.
     */
    ApplicationContract.TerminationReasons mTerminationReason = ApplicationContract.TerminationReasons.Unknown;


    public float percentageToDetermineSpamText;
    public int maxLengthSpamClassification;

    WorldPhoneNumberStatusHelper _worldPhoneNumberStatusHelper;
    CoronaAccount mActiveAccount = null;
    /**
     * Created lazily by getOverrides.
     */
    private Overrides mOverrides = null;

    public Overrides getOverrides() {
        if (mOverrides == null)
            mOverrides = new Overrides();
        return mOverrides;
    }


    private BillingManager _billingManager;
    private CreditManager _creditManager;
    private NumberManager _numberManager;
    /**
     * Loaded from preferences in onCreate and afterwards kept in step with storage by their
     * setters.
     */
    public boolean isMigratingDIDUndivertStepSuccessful, isMigratingDIDDivertStepSuccessful,
            doesServerRequireMigration;

    /**
     * Created in onCreate; sendNotification uses postValue, so the signal can come from a
     * background thread and still reach main-thread observers.
     */
    public MutableLiveData<Boolean> isServerMigratingDIDVerificationSuccessful, isVerifyingDiversionActivationSuccessful;
    private static final String IS_ENABLED_UNLOCK_ON_LAUNCH = "isEnabledUnlockOnLaunch";

    public static boolean isEnabledUnlockOnScreen  ;

    /**
     * Returns the hashCode of the first signing certificate as a decimal string, or "" if the
     * package lookup fails.
     */
    public String getApkSignature() {
        String signature = "";
        String packageName = this.getPackageName();

        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);


            for (Signature apkContentsSignature : packageInfo.signatures) {
                signature = "" + getPackageManager()
                        .getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return signature;
    }



    private Checkout mCheckout;
    private Inventory.Request request;

    /**
     * Returns versionName and versionCode (as text) for this package, or an empty map when the
     * lookup fails.
     */
    public Map<String, String> getReleaseDetails() {
        Map<String, String> releaseInfo = new HashMap<>();
        PackageInfo packageInfo = null;

        try {
            packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (packageInfo != null) {
            releaseInfo.put("versionName", packageInfo.versionName);

            releaseInfo.put("versionCode", packageInfo.versionCode + "");
        }

        return releaseInfo;

    }

    /**
     * Routes a push by its title and message. The branches are tested in order and only the first
     * match runs, so a message of "Missed Call" is handled as a missed call whatever its title. A
     * message containing SERVERREFRESH is handled only when the title matched none of the earlier
     * title checks.
     */
    public void sendNotification(String title, String message) {
        lastNotificationTitle = title;
        lastNotificationBody = message;

        Log.d(WorldVoiceMail.class.getName(), "Notification title " + title + " message " + message);

        if (message.equals("Missed Call")) {
            // For each configured account, builds a voicemail-list request whose callback hands
            // the newest returned voicemail (index 0) to handleComingVoiceMail; an empty list is
            // ignored.
            for (Map.Entry<ApplicationContract.CoronaAccountTypes, CoronaAccount> accountEntry : appInstance().getAccounts().entrySet()) {
                GetVoiceMailListRequest request = new GetVoiceMailListRequest(accountEntry.getValue(), (status, response) -> {
                    GetVoiceMailListResponse newResponse = ((GetVoiceMailListResponse) response);
                    if (newResponse != null) {
                        List<VoiceMail> voiceMails = newResponse.returnedVoiceMails;
                        if (voiceMails.size() > 0) {
                            voiceMails.get(0).handleComingVoiceMail();
                        }
                    }
                });
            }

            // Signals that a call reached voicemail, which the diversion activation flow observes
            // as confirmation.
            appInstance().isVerifyingDiversionActivationSuccessful.postValue(true);

        } else if (title.equals("ADD-DID")) {

            // "crn_dds" is a "|"-separated list of numbers. E.g. a stored "A" plus message "B"
            // becomes "A|B", and a stored "A|" also becomes "A|B" because the separator is only
            // added when missing.
            String crnDids = getPreferenceHelper().getPrefString("crn_dds", "");

            if (!crnDids.isEmpty()) {
                if (!crnDids.endsWith("|"))
                    crnDids = crnDids + "|";

                crnDids = crnDids + message;
            } else {
                crnDids = message;
            }

            getPreferenceHelper().putString("crn_dds", crnDids, PreferenceHelper.SaveTypes.Apply);

            // The owned-number list is refreshed after every change to "crn_dds", including the
            // clear below.
            getNumberManager().updateOwnedNumbers(null);
        } else if (title.equals("CLEAR-DID")) {

            getPreferenceHelper().putString("crn_dds", "", PreferenceHelper.SaveTypes.Apply);

            getNumberManager().updateOwnedNumbers(null);
        } else if (title.equals("A-PARTY-TEST") || title.equals("B-PARTY-TEST")) {

            //Enable debug
            getOverrides().enableTempDebug(true);
        } else if (message.contains("SERVERREFRESH")) {


            // The refresh push only records a trace step here; no data is fetched in this branch.
            appInstance().getOverrides().addCallTraceStep(ApplicationContract.CallTraceSteps.PushProcessed);




        } else if (title.equals("Transcription")) {
            // For this title the message body carries the server's message id, not display text.
            refreshWithServerMessageId(message);
        } else if ((title.equals("+" + appInstance().getNormalNum())) && (message.equals("Diversion successfully"))) {
            appInstance().setDoesServerRequireMigration(false);
            isServerMigratingDIDVerificationSuccessful.postValue(true);



            ExtensionsKt.sendLogToServer(this, "App receives the confirmation of completing migration from server", "DEBUG", true);

        } else if (title.equals("New Voicemail")) {
            // The push body is ignored; the notification text comes from a string resource.
            ExtensionsKt.notifyNewVoicemail(this, title, getString(R.string.new_voicemail_notification));
            appInstance().isVerifyingDiversionActivationSuccessful.postValue(true);
        }

    }

    /**
     * Shows a detailed notification for one voicemail. A null isUrgent counts as not urgent.
     * Urgent voicemails use the bundled urgent sound and others the default notification tone. The
     * body is the transcription, replaced by a fixed label for missed calls.
     */
    public void notifyNewVoiceMailDetail(VoiceMail voicemail) {
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String displayContact = voicemail.getDisplayContact();
        boolean isUrgent = voicemail.isUrgent() != null ? voicemail.isUrgent() : false;
        Uri voiceSound = isUrgent ? Uri.parse("android.resource://" + WorldVoiceMail.appInstance().getPackageName() + "/" + R.raw.urgent_notification) : ringtoneUri;
        String body = voicemail.getTranscription();

        if (voicemail.isMissedCall()) body = appInstance().getString(R.string.label_notification_missed_call);
        int defaultIcon = R.drawable.ic_no_id;
        // Tries the cached icon for the sender number first; if none is on disk it decodes the
        // default drawable, and any bitmap obtained is then rounded.
        Bitmap bitmap =  ExtensionsKt.loadVoiceMailIconFromDisk(voicemail.getSenderPhoneNumber());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(appInstance().getResources(), defaultIcon);
        }
        if (bitmap != null) {
            bitmap = ExtensionsKt.getRoundedVersion(bitmap);
        }
        // "my_channel_01" is the same channel id constructed in onCreate.
        ExtensionsKt.displayVoicemailNotificationDetail(
                this,
                displayContact,
                body,
                R.drawable.worldvoicemailiconwhite,
                bitmap,
                voiceSound,
                voicemail.getVoiceMailId(),
                voicemail.getId(),
                "my_channel_01",
                isUrgent
        );
    }

    /**
     * Looks up one voicemail by server message id; the callback passes the first returned
     * voicemail to handleComingVoiceMail and ignores a null or empty response.
     */
    public void refreshWithServerMessageId(String messageId) {
        GetVoiceMailRequest request = new GetVoiceMailRequest(messageId, (status, response) -> {

            final GetVoiceMailListResponse newResponse = ((GetVoiceMailListResponse) response);
            if (newResponse != null) {
                if (!newResponse.returnedVoiceMails.isEmpty())
                    newResponse.returnedVoiceMails.get(0).handleComingVoiceMail();
            }

        });
    }

    /**
     * Looks up the dial code for the detected country and strips "+" and "-", so a value like
     * "+44" becomes "44"; an empty result falls back to "61".
     */
    public String getUserNumberPrefix() {
        String userPrefix = Iso2Phone.getPhone(appInstance().getUserCountry());
        userPrefix = userPrefix.replace("+", "").replace("-", "");
        if (userPrefix == null || userPrefix.isEmpty()) userPrefix = "61";
        return userPrefix;
    }

    /**
     * Prefers the SIM country, then the network country, and falls back to "AU" when both are
     * empty or any exception is thrown, e.g. when the telephony service is unavailable. Results
     * are upper-cased ISO codes.
     */
    public String getUserCountry() {
        try {
            final TelephonyManager tm = (TelephonyManager) appInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeSim = tm.getSimCountryIso().toUpperCase();

            if (countryCodeSim != null && !countryCodeSim.isEmpty()) {
                return countryCodeSim;
            } else {

                String countryCodeNetwork = tm.getNetworkCountryIso().toUpperCase();
                if (countryCodeNetwork != null && !countryCodeNetwork.isEmpty()) {
                    return countryCodeNetwork;
                }
                return "AU";

            }

        } catch (Exception e) {
            e.printStackTrace();
            return "AU";

        }

    }

    /**
     * Defaults to 1.0 when no rate has been stored.
     */
    public float getConversionRate() {
        return getPreferenceHelper().getFloat(getString(R.string.pref_conversion_rate), 1.0F);
    }

    /**
     * Returns the network operator name, or "" if the telephony lookup throws.
     */
    public String getUserNetworkOperator(){
        try {
            final TelephonyManager tm = (TelephonyManager) appInstance().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperatorName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Same pattern as getUserNetworkOperator, but for the SIM operator name.
     */
    public String getSimOperatorName(){
        try {
            final TelephonyManager tm = (TelephonyManager) appInstance().getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSimOperatorName();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * Schedules job id 0, triggered by any change under the Contacts content URI or its
     * descendants. A content-trigger job runs once per schedule, so this has to be called again to
     * keep watching. cancelAll first removes every job this app has scheduled, not only this one.
     */
    public void scheduleToCheckContactChange() {
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(getPackageName(), CheckContactChange.class.getName());
        JobInfo jobInfo = new JobInfo.Builder(0, componentName)
                .addTriggerContentUri(new JobInfo.TriggerContentUri(ContactsContract.Contacts.CONTENT_URI,
                        JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
                .build();
        if (jobScheduler != null) {
            jobScheduler.cancelAll();
            jobScheduler.schedule(jobInfo);
            Log.d(WorldVoiceMail.class.getName(), "Schedule to check contact change");
        }
    }

    /**
     * Created in init or lazily by getPreferenceHelper, whichever runs first.
     */
    private PreferenceHelper _PrefHelper;

    /**
     * Kept separate from init; getBillingManager returns null until this has run, and
     * initPlayStore depends on it.
     */
    public void initBillingMan() {
        _billingManager = new BillingManager();
    }

    /**
     * Order matters: the preference helper must exist before CreditManager receives it, and
     * mBilling must exist before initPlayStore starts Checkout on it.
     */
    public void init() {

        //Init preference
        _PrefHelper = new PreferenceHelper();

        //Init Credit manager.
        _creditManager = new CreditManager(this, getPreferenceHelper());

        //Init Number manager
        _numberManager = new NumberManager(this);

        //Init Billings
        mBilling = new Billing(WorldVoiceMail.this, new Billing.DefaultConfiguration() {
            @Override
            public String getPublicKey() {
                // The embedded public key is handed to the billing library through its
                // configuration.
                return WP_PUB_KEY;
            }
        });

    }

    /**
     * Null until initPlayStore has created the request.
     */
    public Inventory.Request getPurchaseRequest() {
        return request;
    }

    /**
     * Only the in-memory flag is updated here; nothing is persisted.
     */
    public void refreshUserAccountSettings(UserAccountSetting userAccountSettings) {
        isEnableMarkAnonymousCallsAsSpam = userAccountSettings.getEnable_anonymous_spammer();
    }

    public interface OnInitPlayStoreListener {
        void onInitFail();

        void onInitSuccess();
    }

    /**
     * Builds an inventory request for all purchases and three subscription SKUs, then starts
     * Checkout on mBilling and passes both to the billing manager. It reports through the
     * listener. Any exception, including a missing billing manager, goes to onInitFail.
     */
    public void initPlayStore(final OnInitPlayStoreListener listener) {
        //Init Play Store purchases request.
        request = Inventory.Request.create();
        request.loadAllPurchases();
        // load SKU details
        request.loadSkus(ProductTypes.SUBSCRIPTION, "wv_1m", "wv_12mv2", "wv_12m");

        try {
            mCheckout = Checkout.forApplication(mBilling);
            mCheckout.start();

            getBillingManager().setActiveCheckout(mCheckout, request);

            if (listener != null) listener.onInitSuccess();

        } catch (Exception e) {

            e.printStackTrace();
            if (listener != null) listener.onInitFail();

        }
    }

    public Checkout getCheckout() {
        return mCheckout;
    }

    /**
     * Fixed at false, so the "USD" branch in getStoreCurrency is never taken.
     */
    public boolean getUseStripe() {
        return false;
    }

    /**
     * Prefers the personal token and falls back to the shared token key; returns null when neither
     * is stored.
     */
    public String getTmsi() {

        String tmsi = getPreferenceHelper().getPrefString(getString(R.string.pref_tmsi_personal_key), null);
        if (tmsi == null) {
            tmsi = getPreferenceHelper().getPrefString(getString(R.string.pref_tmsi_key), null);
        }

        return tmsi;
    }

    /**
     * The token must be non-null because trim() is called on it.
     */
    public void setTMSI(String tmsi) {
        getPreferenceHelper().putString(appInstance().getResources().getString(R.string.pref_tmsi_personal_key), tmsi.trim(), PreferenceHelper.SaveTypes.Apply, true);
    }

    public void setDiversionByPass(boolean enabled) {
        getPreferenceHelper().putBoolean(getString(R.string.pref_diversion_by_pass), enabled, PreferenceHelper.SaveTypes.Apply);
    }

    public Boolean getDiversionByPassEnabled() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_diversion_by_pass), false);
    }


    public void saveFlagUserAcceptTermsAndCondition(boolean isAccepted) {
        getPreferenceHelper().putBoolean(getResources().getString(R.string.pref_user_accept_terms_and_condition), isAccepted, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean userHasAcceptTermsAndCondition() {
        return getPreferenceHelper().getPrefBoolean(getResources().getString(R.string.pref_user_accept_terms_and_condition), false);

    }

    /**
     * Stored as text and parsed back with Long.valueOf by getTimeUserCancelInAppUpdate, which
     * returns 0 when nothing was saved.
     */
    public void saveTimeUserCancelInAppUpdate(Long time) {
        String timeString = String.valueOf(time);
        getPreferenceHelper().putString(getString(R.string.pref_time_user_cancel_in_app_update), timeString, PreferenceHelper.SaveTypes.Apply, true);
    }

    public Long getTimeUserCancelInAppUpdate() {
        Long defaultSaveTime = 0L;
        String savedTime = getPreferenceHelper().getPrefString(getString(R.string.pref_time_user_cancel_in_app_update), "");
        if (!savedTime.isEmpty()) {
            return Long.valueOf(savedTime);
        }
        return defaultSaveTime;
    }

    /**
     * Re-queries the package on every call; if the lookup fails it returns whatever was cached by
     * an earlier successful call, or null.
     */
    public PackageInfo getPackageInfo() {
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }

        return info;
    }

    public int getApplicationVersionVersionCode() {
        // Gives -1 when no package info could be obtained.
        return getPackageInfo() != null ? info.versionCode : -1;
    }

    public String getAndroidID() {
        return android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Lazily creates the helper so callers that run before init still get one.
     */
    public PreferenceHelper getPreferenceHelper() {

        if (_PrefHelper == null)
            _PrefHelper = new PreferenceHelper();
        return _PrefHelper;
    }

    public void setGcmToken(String token) {
        getPreferenceHelper().putString(GCM_TOKEN, token, PreferenceHelper.SaveTypes.Apply, true);
    }

    /**
     * Returns the stored token when present. Otherwise it asks Firebase Messaging for the token
     * synchronously. getResult throws if that task has not completed yet, and then the empty or
     * null token is returned. A token fetched without error is saved for next time.
     */
    public String getGcmToken() {
        String token = getPreferenceHelper().getPrefString(GCM_TOKEN, "", true);
        if(token == null || token.isEmpty()){
            try{
                token = FirebaseMessaging.getInstance().getToken().getResult();
            } catch (Exception e) {
                return token;
            }

            try {
                setGcmToken(token);
            } catch (Exception ignored) {}
        }
        return token;
    }

    /**
     * Updates the in-memory isThreadMode used at runtime and persists the choice.
     */
    public void setEnableThreadViewMode(boolean enableView) {
        isThreadMode = enableView;
        getPreferenceHelper().putBoolean(ENABLE_THREAD_VIEW, enableView, PreferenceHelper.SaveTypes.Apply);
    }

    /**
     * Defaults to true; onCreate copies this into isThreadMode after any forced change for old
     * versions.
     */
    private boolean getEnableThreadViewState() {
        return getPreferenceHelper().getPrefBoolean(ENABLE_THREAD_VIEW, true);
    }

    public void setEnableShowButtonLabelsMode(boolean showLabels) {
        getPreferenceHelper().putBoolean(ENABLE_SHOW_BUTTON_LABELS, showLabels, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isEnableShowButtonLabelsMode() {
        return getPreferenceHelper().getPrefBoolean(ENABLE_SHOW_BUTTON_LABELS, true);
    }


    public void setEnableShowContactPhoto(boolean enable) {
        isShowContactPhoto = enable;
        getPreferenceHelper().putBoolean(ENABLE_SHOW_CONTACT_PHOTO, enable, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isEnableShowContactPhoto() {
        return getPreferenceHelper().getPrefBoolean(ENABLE_SHOW_CONTACT_PHOTO, true);
    }


    /**
     * Each consent setter below writes both its public field and its preference, so code reading
     * either sees the same value.
     */
    public void setUserAllowsToUploadPhoneNumberToUseFilterContact(boolean isUserAllow) {
        userAllowsToUploadPhoneNumberToUseFilterContact = isUserAllow;
        getPreferenceHelper().putBoolean(getString(R.string.user_allow_to_upload_user_contact_to_use_filter_contact),
                isUserAllow, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isUserAllowsToUploadPhoneNumberToUseFilterContact() {

        return getPreferenceHelper().getPrefBoolean(getString(R.string.user_allow_to_upload_user_contact_to_use_filter_contact), false);

    }


    public void setUserAllowsToUploadPhoneNumberToUseVirtualAssistant(boolean isUserAllow) {
        userAllowToUploadPhoneNumberToUseVirtualAssistant = isUserAllow;
        getPreferenceHelper().putBoolean(getString(R.string.user_allow_to_upload_user_contact_to_use_virtual_assistant),
                isUserAllow, PreferenceHelper.SaveTypes.Apply);
    }


    public boolean isPersonalGreetingEnabled() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.is_enabled_personal_greeting), true);
    }

    public void setEnabledPersonalGreeting(boolean isEnabled) {
        isEnabledMyPersonalGreeting = isEnabled;
        getPreferenceHelper().putBoolean(getString(R.string.is_enabled_personal_greeting), isEnabled, PreferenceHelper.SaveTypes.Apply);
    }

    /**
     * Returns null, not "", when no settings string was saved.
     */
    public String getVirtualAssistantSettings() {
        return getPreferenceHelper().getPrefString(getString(R.string.virtual_assistant_settings), null);
    }

    public void setVirtualAssistantSettings(String virtualAssistantSettings) {
        mVirtualAssistantSettings = virtualAssistantSettings;
        getPreferenceHelper().putString(getString(R.string.virtual_assistant_settings), virtualAssistantSettings, PreferenceHelper.SaveTypes.Apply);
    }

    /**
     * Loaded from getDalvidexDID in onCreate and updated by setDalvidexDID;
     * formatPhoneNumberForEnableDiversion reads it for the dynamic-number path.
     */
    public String dalvidexPhoneNumber;

    public String getDalvidexDID() {
        return getPreferenceHelper().getPrefString(getString(R.string.dalvidex_did), null);
    }

    public void setDalvidexDID(String did) {
        dalvidexPhoneNumber = did;
        getPreferenceHelper().putString(getString(R.string.dalvidex_did), did, PreferenceHelper.SaveTypes.Apply);
    }


    public boolean isUserAllowsToUploadPhoneNumberToUseVirtualAssistant() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.user_allow_to_upload_user_contact_to_use_virtual_assistant), false);
    }

    public void setUserAllowsToUploadPhoneNumberToUseClassifySpam(boolean isUserAllow) {
        userAllowsToUploadPhoneNumberToUseClassifySpam = isUserAllow;
        getPreferenceHelper().putBoolean(getString(R.string.user_allow_to_upload_user_contact_to_use_classify_spam),
                isUserAllow, PreferenceHelper.SaveTypes.Apply);
    }

    /**
     * Mirrors the stored sync flag; loaded in onCreate and updated by setSyncRouteCallListAlready.
     */
    public boolean syncCallRouteListAlready;

    public boolean isUserAllowsToUploadPhoneNumberToUseClassifySpam() {

        return getPreferenceHelper().getPrefBoolean(getString(R.string.user_allow_to_upload_user_contact_to_use_classify_spam), false);

    }

    public void setSyncRouteCallListAlready(boolean isSyncAlready) {
        syncCallRouteListAlready = isSyncAlready;
        getPreferenceHelper().putBoolean(getString(R.string.pref_has_sync_route_call_list_already),
                isSyncAlready, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean hasSyncRouteCallList() {

        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_has_sync_route_call_list_already), false);
    }

    public void setEnableDisplayAudioWaveform(boolean isEnabled) {
        getPreferenceHelper().putBoolean(ENABLE_DISPLAY_AUDIO_WAVEFORM, isEnabled, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isEnableDisplayAudioWaveform() {
        return getPreferenceHelper().getPrefBoolean(ENABLE_DISPLAY_AUDIO_WAVEFORM, true);
    }

    public void setFlagOfRegisteringEventToHandleUpdatingContact(boolean isRegistered) {
        getPreferenceHelper().putBoolean(FLAG_REGISTERING_HANDLING_UPDATING_CONTACT, isRegistered, PreferenceHelper.SaveTypes.Apply);
    }


    public boolean isRegisteredHandlingEventUpdatingContact() {
        return getPreferenceHelper().getPrefBoolean(FLAG_REGISTERING_HANDLING_UPDATING_CONTACT, false);
    }

    /**
     * Parses the stored account-settings JSON. Gson returns null for an empty string, and the null
     * dereference is caught, so a missing, malformed or null setting all yield true.
     */
    public boolean isEnabledMissedCallFunction() {

        String appRawSettings = getAppSettingRawData();

        try {
            UserAccountSetting userAccountSettings = new Gson().fromJson(appRawSettings, UserAccountSetting.class);
            return userAccountSettings.getEnable_missed_call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public void saveAppSettingsRawData(String appSettings) {
        getPreferenceHelper().putString(APP_SETTINGS_RAW_DATA, appSettings, PreferenceHelper.SaveTypes.Apply);
    }

    public String getAppSettingRawData() {
        return getPreferenceHelper().getPrefString(APP_SETTINGS_RAW_DATA, "");
    }


    /**
     * Updates the in-memory flag, then loads the stored account settings, changes only the
     * anonymous-spammer field and saves the object back.
     */
    public void setEnableMarkAnonymousCallsAsSpam(Boolean isEnabled) {
        isEnableMarkAnonymousCallsAsSpam = isEnabled;

        UserAccountSetting userAccountSettings = ExtensionsKt.loadUserAcccountSettingsFromLocalStorage(this);
        userAccountSettings.setEnable_anonymous_spammer(isEnabled);
        ExtensionsKt.saveStateOfUserAccountSettings(this, userAccountSettings);
    }


    /**
     * Returns false when no account settings are stored locally.
     */
    public boolean getEnableMarkAnonymousCallAsSpam() {
        UserAccountSetting userAccountSettings = ExtensionsKt.loadUserAcccountSettingsFromLocalStorage(this);
        if (userAccountSettings != null) {
            return userAccountSettings.getEnable_anonymous_spammer();
        }
        return false;

    }

    public void setTranscriptionPreviewVisibility(boolean isSet) {
        getPreferenceHelper().putBoolean(TRANSCRIPTION_PREVIEW_VISIBILITY, isSet, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isTranscriptionPreviewVisible() {
        return getPreferenceHelper().getPrefBoolean(TRANSCRIPTION_PREVIEW_VISIBILITY, true);
    }


    public void saveUserSelectedCountry(SupportedCountryItem userSelectedCountry) {
        Gson gson = new Gson();
        String data = gson.toJson(userSelectedCountry);
        saveUserSelectedCountryRawData(data);
    }

    public void saveUserSelectedCountryRawData(String data) {
        getPreferenceHelper().putString(getString(R.string.pref_user_selected_country), data, PreferenceHelper.SaveTypes.Apply);
    }

    /**
     * Returns null when nothing was saved, because Gson maps "" to null, and also when the stored
     * JSON cannot be parsed.
     */
    public SupportedCountryItem getUserSelectedCountry() {
        SupportedCountryItem supportedCountry;
        Gson gson = new Gson();
        try {
            supportedCountry = gson.fromJson(userSelectedCountryRawData(), SupportedCountryItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            supportedCountry = null;
        }
        return supportedCountry;
    }

    public String userSelectedCountryRawData() {
        return getPreferenceHelper().getPrefString(getString(R.string.pref_user_selected_country), "");
    }

    public void saveMobileNetworkProviderSettingData(String data) {
        getPreferenceHelper().putString(MOBILE_NETWORK_PROVIDER_SETTING_DATA, data, PreferenceHelper.SaveTypes.Apply);
    }

    public String getMobileNetworkProviderSettingData() {
        return getPreferenceHelper().getPrefString(MOBILE_NETWORK_PROVIDER_SETTING_DATA, "");
    }

    public void saveEnabledVoiceMailDiversion(boolean isEnabled) {
        getPreferenceHelper().putBoolean(ENABLED_VOICE_MAIL_DIVERSION, isEnabled, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isEnabledVoiceMailDiversion() {
        return getPreferenceHelper().getPrefBoolean(ENABLED_VOICE_MAIL_DIVERSION, false);
    }

    /**
     * The three numbered diversion flags are stored independently and all default to false.
     */
    public void saveEnableValueVoiceMailDiversionCode1(Boolean isEnable) {
        getPreferenceHelper().putBoolean(getString(R.string.is_enabled_voicemail_diversion_code_1), isEnable, PreferenceHelper.SaveTypes.Apply);
    }

    public Boolean isEnabledVoiceMailDiversionCode1() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.is_enabled_voicemail_diversion_code_1), false);
    }

    public void saveEnableValueVoiceMailDiversionCode2(Boolean isEnable) {
        getPreferenceHelper().putBoolean(getString(R.string.is_enabled_voicemail_diversion_code_2), isEnable, PreferenceHelper.SaveTypes.Apply);
    }

    public Boolean isEnabledVoiceMailDiversionCode2() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.is_enabled_voicemail_diversion_code_2), false);
    }

    public void saveEnableVoiceMailDiversionCode3(Boolean isEnable) {
        getPreferenceHelper().putBoolean(getString(R.string.is_enabled_voicemail_diversion_code_3), isEnable, PreferenceHelper.SaveTypes.Apply);
    }

    public Boolean isEnabledVoiceMailDiversionCode3() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.is_enabled_voicemail_diversion_code_3), false);
    }

    public boolean isEnabledCallBlockingAndIdentification() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_enable_call_blocking_and_identification), false);
    }

    public void setEnableCallBlockingAndIdentification(Boolean isEnabled) {
        isEnabledCallBlockingAndIdentification = isEnabled;
        getPreferenceHelper().putBoolean(getString(R.string.pref_enable_call_blocking_and_identification), isEnabled, PreferenceHelper.SaveTypes.Apply);
    }

    /**
     * Updates both the field and the preference; the getter below defaults to true, so detection
     * is on until explicitly turned off.
     */
    public void saveEnabledAutomaticSpamDetection(boolean isEnabled) {
        isEnabledAutomaticSpamDetectionFunction = isEnabled;
        getPreferenceHelper().putBoolean(ENABLED_AUTOMATIC_SPAM_DETECTION, isEnabled, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isEnabledAutomaticSpamDetectionFunction() {
        return getPreferenceHelper().getPrefBoolean(ENABLED_AUTOMATIC_SPAM_DETECTION, true);
    }

    public void saveFlagUserRefuseSetupDiversion(boolean isRefused) {
        getPreferenceHelper().putBoolean(USER_REFUSED_SETUP_VOICEMAIL_DIVERSION, isRefused, PreferenceHelper.SaveTypes.Apply);
    }

    public Boolean isUserRefusedToSetUpVoiceMailDiversion() {
        return getPreferenceHelper().getPrefBoolean(USER_REFUSED_SETUP_VOICEMAIL_DIVERSION, false);
    }

    public void saveDiversionActivationInfoRawData(String rawData) {
        getPreferenceHelper().putString(DIVERSION_ACTIVATION_INFO_RAW_DATA, rawData, PreferenceHelper.SaveTypes.Apply);
    }

    public String getDiversionActivationInfoRawData() {
        return getPreferenceHelper().getPrefString(DIVERSION_ACTIVATION_INFO_RAW_DATA, "");
    }

    public void setFlagUnlockOnLaunch(boolean isEnabled) {
        getPreferenceHelper().putBoolean(IS_ENABLED_UNLOCK_ON_LAUNCH, isEnabled, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isEnabledUnlockOnLaunch() {
        return getPreferenceHelper().getPrefBoolean(IS_ENABLED_UNLOCK_ON_LAUNCH, false);
    }

    public void setFlagCheckConvertOldWelcomeVoicemailFileToNewWelcomeVoicemailFile(boolean isEnabled) {
        getPreferenceHelper().putBoolean(FLAG_CHECK_CONVERT_OLD_WELCOME_VOICEMAIL_TO_NEW_WELCOME_VOICEMAIL,
                isEnabled, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isWelcomeVoiceMailFileConvertedToNewFile() {
        return getPreferenceHelper().getPrefBoolean(FLAG_CHECK_CONVERT_OLD_WELCOME_VOICEMAIL_TO_NEW_WELCOME_VOICEMAIL,
                false);
    }

    /**
     * Stores the setting as JSON; getMobileNetworkProviderSetting below reverses this and returns
     * null for missing or malformed data.
     */
    public void saveMobileNetworkProviderSetting(MobileNetworkProviderSetting mobileNetworkProviderSetting) {
        Gson gson = new Gson();
        String mobileNetworkProviderSettingData = gson.toJson(mobileNetworkProviderSetting);
        saveMobileNetworkProviderSettingData(mobileNetworkProviderSettingData);
    }

    public MobileNetworkProviderSetting getMobileNetworkProviderSetting() {
        MobileNetworkProviderSetting mobileNetworkProviderSetting;
        Gson gson = new Gson();
        try {
            mobileNetworkProviderSetting = gson.fromJson(getMobileNetworkProviderSettingData(), MobileNetworkProviderSetting.class);
        } catch (Exception e) {
            e.printStackTrace();
            mobileNetworkProviderSetting = null;
        }
        return mobileNetworkProviderSetting;
    }


    /**
     * Returns the default locale in its toString form, e.g. "en_AU".
     */
    public String getLanguage() {
        Locale currentLocale = Locale.getDefault();
        return currentLocale.toString();
    }

    /**
     * Returns only the country part of the first configured locale, e.g. "AU", which is "" when
     * the locale has no country.
     */
    public String locale() {
        Locale locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }

        return locale.getCountry();
    }

    public void setTerminationReason(ApplicationContract.TerminationReasons terminationReason) {
        if (mTerminationReason.equals(ApplicationContract.TerminationReasons.Unknown))
            mTerminationReason = terminationReason;
    }

    // getter and setters for the user
    public CoronaAccount getAccount() {
        if (mActiveAccount == null) {
            mActiveAccount = new CoronaAccount(ApplicationContract.CoronaAccountTypes.Personal);
        }

        return mActiveAccount;
    }

    /**
     * For each account type it takes either the cached active account or a fresh CoronaAccount of
     * that type, chosen by the condition below. It keeps only accounts reporting
     * isAlreadyConfigured, so the map is empty when none are set up.
     */
    public Map<ApplicationContract.CoronaAccountTypes, CoronaAccount> getAccounts() {
        HashMap<ApplicationContract.CoronaAccountTypes, CoronaAccount> hmUserAccounts = new HashMap<>();

        for (ApplicationContract.CoronaAccountTypes accountType : ApplicationContract.CoronaAccountTypes.values()) {
            CoronaAccount userAccountSelected = mActiveAccount == null || !mActiveAccount.equals(mActiveAccount.getAccountType()) ? new CoronaAccount(accountType) : mActiveAccount;

            if (userAccountSelected != null && userAccountSelected.isAlreadyConfigured()) {
                hmUserAccounts.put(accountType, userAccountSelected);
            }

        }

        return hmUserAccounts;
    }

    /**
     * Fixed at zero.
     */
    public int getPerUserInviteBonus() {

        return 0;

    }

    /**
     * Starts from "AUD" and switches to "BND" when the account username's first three digits are
     * "673", e.g. "+6731234567". The "stc" preference, when set, overrides both.
     */
    public String getStoreCurrency() {
        String userPhone = appInstance().getAccount().getUserName();

        String sCurrency = "AUD";

        if (getUseStripe()) return "USD";
        else if (userPhone != null && !userPhone.isEmpty()) {
            String phoneDigits = userPhone.replace("+", "");
            String userCountry = phoneDigits.substring(0, Math.min(3, phoneDigits.length()));

            switch (userCountry) {
                case "673":
                    sCurrency = "BND";
                    break;
            }
        }

        sCurrency = appInstance().getPreferenceHelper().getPrefString("stc", sCurrency);
        return sCurrency;
    }

    public static final boolean enablingDisplayNotifiedVoiceMail = true;
    public static final String NOTIFIED_VOICE_MAIL_DATA_ID = "notifiedVoiceMailData";

    public NaiveBayesClassifier naiveBayesSpamClassifier;
    public SpamClassifier spamClassifier;
    public AnonymousChecker mAnonymousChecker;
    public String incomingPhoneNumber;

    /**
     * Relies on running before checkAndSetCountOfUpdate stores the new version name. A fresh
     * install (empty stored version) keeps the default. A stored version other than "4.0.3", e.g.
     * "4.0.2", turns thread view off.
     */
    private void setDefaultGroupingVoicemailBySenderFalseForOldVersion() {
        String oldVersionName = getCurrentAppVersionName();
        if (oldVersionName.isEmpty()) {
            return;
        }
        if (!oldVersionName.equals("4.0.3")) {
            setEnableThreadViewMode(false);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Creates the shared instance on first use; if construction throws one of the cipher
     * exceptions, the current value, null on the first failure, is returned.
     */
    public static CryptLib getCryptLib() {
        try {
            if (mCryptLib == null) {
                mCryptLib = new CryptLib();
            }

            return mCryptLib;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Catch the exception
            e.printStackTrace();
            return mCryptLib;
        }
    }

    /**
     * The call order matters. _instance is set first so appInstance() resolves to this object.
     * init precedes remote config, which supplies displayMigrationAfterLaunch used near the end.
     * The custom URL is applied before Retrofit is built, and the preference-backed fields are
     * cached last.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        setStrictMode();
        _instance = this;

        init();

        initFireBaseRemoteConfig();

        _worldPhoneNumberStatusHelper = new WorldPhoneNumberStatusHelper();
        try {
            // Only when notifications are disabled on API 23+, and battery optimisation is not
            // already ignored, it opens the system dialog asking to exempt this package; NEW_TASK
            // is required because the activity starts from an application context.
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent();
                    String packageName = getPackageName();

                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // check if the battery optimization is ignored already
                    if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + packageName));
                        startActivity(intent);

                    }

                }
            }
        } catch (Exception ex) {

           appInstance().getOverrides().showDebugMessage(ex.getMessage(), ex);
        }

        // Outside debug mode, installs a process-wide handler that prints the throwable and
        // broadcasts "WPServiceKillerRestart"; it replaces any previous default handler without
        // delegating to it.
        if (!getOverrides().getDebugMode()) {
            Thread.setDefaultUncaughtExceptionHandler((paramThread, paramThrowable) -> {
                System.out.println("Uncaught Exception");
                paramThrowable.printStackTrace();
                Intent intent = new Intent();
                intent.setAction("WPServiceKillerRestart");
                sendBroadcast(intent);
            });

        }

        // The channel id "my_channel_01" is the one notifyNewVoiceMailDetail passes when
        // displaying voicemail notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel("my_channel_01",
                    "World Voicemail", NotificationManager.IMPORTANCE_HIGH);

        }

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        isEnabledUnlockOnScreen = isEnabledUnlockOnLaunch();
        mAnonymousChecker = new AnonymousChecker(ApplicationContract.ANONYMOUS_KEYWORDS);
        // All DAOs come from the shared database instance and are handed to DataRepository
        // together with the API connector.
        VoiceMailDao voiceMailDao = AppDatabase.Companion.getDatabase(this).voiceMailDao();
        ContactDao contactDao = AppDatabase.Companion.getDatabase(this).contactDao();
        SpammerDao spammerDao = AppDatabase.Companion.getDatabase(this).spammerDao();
        NotSpammerDao notSpammerDao = AppDatabase.Companion.getDatabase(this).notSpammerDao();

        TranscriptionLanguageDao transcriptionLanguageDao = AppDatabase.Companion.getDatabase(this).transcriptionLanguageDao();
        GreetingDao greetingDao = AppDatabase.Companion.getDatabase(this).greetingDao();
        CallRouteDao callRouteDao = AppDatabase.Companion.getDatabase(this).callRouteDao();
        // Use the host URL saved in the preferences instead of the default one, if set.
        String newUrl = getCustomUrl();
        // A non-empty custom host preference replaces the default before the Retrofit instance is
        // created.
        if (!newUrl.isEmpty()) {
            WP_API_URL = newUrl;
        }

        APIService apiService = ConnectionInstance.INSTANCE.getRetrofitInstance(WP_API_URL).create(APIService.class);
        APIConnector apiConnector = new APIConnector(apiService);
        dataRepository = new DataRepository(voiceMailDao, contactDao, spammerDao, notSpammerDao, transcriptionLanguageDao, greetingDao, callRouteDao, apiConnector);
        // Runs once per install: the flag is set right after the attempt, and
        // checkAndUpgradeWelcomeVoiceMailFile catches its own failures, so a failed copy is not
        // retried.
        if (!isWelcomeVoiceMailFileConvertedToNewFile()) {
            checkAndUpgradeWelcomeVoiceMailFile();
            setFlagCheckConvertOldWelcomeVoicemailFileToNewWelcomeVoicemailFile(true);
        }

        // handle dark mode
        if (appInstance().isEnabledDarkMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        setDefaultGroupingVoicemailBySenderFalseForOldVersion();

        // Ask for a rating on the first app update and on every fifth update after that.
        shouldCheckAndDisplayRatingDialog = isPromptingUserReviewRequired();
        // While a rating prompt is still pending, update counting is skipped, so versions
        // installed in the meantime are not counted.
        if (!shouldCheckAndDisplayRatingDialog){
            // this function must be called even if app has showed rating dialog already. This is to calculate
            // count of update app version.
            checkDisplayRatingDialog();
        }
        boolean checkDisplayRatingDialog = shouldCheckAndDisplayRatingDialog;
        ExtensionsKt.log(WorldVoiceMail.class, "checkDisplayRatingDialog shouldCheckAndDisplayRatingDialog " + checkDisplayRatingDialog);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        // Caches stored preferences into public fields so other code can read them without
        // preference lookups; the setters keep these fields current afterwards.
        corporateName = getCorprateUserName();
        isThreadMode = getEnableThreadViewState();
        isInDarkMode = isEnabledDarkMode();
        isShowContactPhoto = isEnableShowContactPhoto();

        userCurrentSubscription = getUserCurrentSubscriptionId();

        isEnabledAutomaticSpamDetectionFunction = isEnabledAutomaticSpamDetectionFunction();

        isEnabledCallBlockingAndIdentification = isEnabledCallBlockingAndIdentification();
        isEnableMarkAnonymousCallsAsSpam = getEnableMarkAnonymousCallAsSpam();
        initializeNaiveBayesSpamClassifier();
        userAllowsToUploadPhoneNumberToUseFilterContact = isUserAllowsToUploadPhoneNumberToUseFilterContact();
        userAllowsToUploadPhoneNumberToUseClassifySpam = isUserAllowsToUploadPhoneNumberToUseClassifySpam();
        userAllowToUploadPhoneNumberToUseVirtualAssistant = isUserAllowsToUploadPhoneNumberToUseVirtualAssistant();
        isEnabledMyPersonalGreeting = isPersonalGreetingEnabled();
        mVirtualAssistantSettings = getVirtualAssistantSettings();
        syncCallRouteListAlready = hasSyncRouteCallList();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        doesServerRequireMigration = doesServerRequireMigration();
        isMigratingDIDUndivertStepSuccessful = getIsMigratingDIDUndivertStepSuccessful();
        isMigratingDIDDivertStepSuccessful = getIsMigratingDIDDivertStepSuccessful();
        // These LiveData objects exist only from this point; sendNotification posts to them.
        isServerMigratingDIDVerificationSuccessful = new MutableLiveData<>();
        isVerifyingDiversionActivationSuccessful = new MutableLiveData<>();
        dalvidexPhoneNumber = getDalvidexDID();
        isPendingForCompleteMigration = isPendingForCompleteMigration();
        isPendingForCompleteActivation = isPendingForCompleteActivation();
        // displayMigrationAfterLaunch comes from remote config; when true, a stored refusal is
        // ignored for this session so the migration prompt can appear.
        if (displayMigrationAfterLaunch) {
            userRefuseToMigratingDID = false;
        } else {
            userRefuseToMigratingDID = getIsUserRefuseToMigratingDID();
        }
        // Prompt the user again to migrate the DID if they refused before.
        triggerPromptUserToMigrateDynamicDid = isDIDMigrationRequired() && userRefuseToMigratingDID && getHasDid();

        // Mirror the stored flags into fields for quick reads.
        isHiddenCountriesListEnabled = isHiddenCountriesListEnabled();
        isRequiredToDisableMissedCallSetting = isRequiredToDisableMissedCallSetting();

    }

    /**
     * Publishes migration, refusal, DID ownership and carrier details as analytics user properties
     * and logs a summary locally and to the server; each isDIDMigrationRequired call also logs its
     * own check.
     */
    public void initUserProperties() {
        FirebaseAnalytics.getInstance(this).setUserProperty(getString(R.string.pref_user_migrated), String.valueOf(!isDIDMigrationRequired()));
        FirebaseAnalytics.getInstance(this).setUserProperty(getString(R.string.pref_user_property_user_refused_to_migrate), String.valueOf(userRefuseToMigratingDID));
        FirebaseAnalytics.getInstance(this).setUserProperty(getString(R.string.pref_user_property_user_has_DID), String.valueOf(getHasDid()));
        FirebaseAnalytics.getInstance(this).setUserProperty(getString(R.string.pref_user_property_carrier_name), String.valueOf(ExtensionsKt.getCarrierName(this)));
        FirebaseAnalytics.getInstance(this).setUserProperty(getString(R.string.pref_user_property_carrier_code), String.valueOf(getSimOperatorName()));
        String parameterScreenViewEvent =getString(R.string.pref_user_migrated)+" : "+String.valueOf(!isDIDMigrationRequired())+" - "+
                getString(R.string.pref_user_property_user_refused_to_migrate)+" : "+String.valueOf(userRefuseToMigratingDID)+" - "+
                getString(R.string.pref_user_property_user_has_DID)+" : "+String.valueOf(getHasDid());
        ExtensionsKt.log(this, parameterScreenViewEvent);
        ExtensionsKt.sendLogToServer(this, parameterScreenViewEvent, "DEBUG", true);
    }

    /**
     * Reads the host override from the default preferences; "" means keep the default URL.
     */
    private String getCustomUrl() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_host_url), "");
    }

    public String corporateName;
    public boolean isThreadMode;
    public boolean isInDarkMode;
    public boolean isShowContactPhoto;
    public boolean isEnabledAutomaticSpamDetectionFunction;
    public boolean userAllowsToUploadPhoneNumberToUseFilterContact;
    public boolean isEnabledMyPersonalGreeting;

    public boolean userAllowToUploadPhoneNumberToUseVirtualAssistant;

    public String mVirtualAssistantSettings;

    public String debugPhoneNumber;

    public boolean userAllowsToUploadPhoneNumberToUseClassifySpam;

    public String userCurrentSubscription;

    public boolean isEnableFilteringSpamFeatures;

    /**
     * The knowledge-base file name and assets folder both come from string resources.
     */
    private void initializeNaiveBayesSpamClassifier() {
        naiveBayesSpamClassifier = new NaiveBayesClassifier(getString(R.string.pref_knowledge_base_local_file_name),
                getString(R.string.pref_detect_spam_features_assets_folder_name),
                this);
    }

    /**
     * Ends the active call through hidden telephony interfaces found by reflection; any failure
     * along the chain is caught and logged, and the call is then left as it is.
     */
    public void declineCall() {
        try {
            Class c = Class.forName("com.android.internal.telephony.ITelephony");
            Class[] classes = c.getClasses();
            Class internalClass = classes[0];
            Class serviceManagerClass = Class.forName("android.os.ServiceManager");
            Class serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            IBinder retbinder = (IBinder) getService.invoke(tempInterfaceMethod.invoke(null, tmpBinder), "phone");
            Method retbinderMethod = internalClass.getMethod("asInterface", IBinder.class);
            Object telephonyObject = retbinderMethod.invoke(null, retbinder);
            Method endCall = Class.forName("com.android.internal.telephony.ITelephony").getMethod("endCall");

            // Invoke endCall()
            endCall.invoke(telephonyObject);

        } catch (Exception ex) { // Many things can go wrong with reflection calls
            ex.printStackTrace();
            Log.d("unable", "msg cant dissconect call....");
        }

    }


    /**
     * Loads in-app defaults from XML and sets a zero minimum fetch interval. No fetch or activate
     * happens here, so each get call returns the in-app default or a value activated by an earlier
     * fetch.
     */
    private void initFireBaseRemoteConfig() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);

        // Without a push token, fixed fallbacks are used and the advanced diversion wizard flag
        // keeps its field default of true.
        if (getGcmToken() == null || getGcmToken().isEmpty()) {
            isEnableFilteringSpamFeatures = true;
            defaultClassifierName = "naivebayes";
            debugPhoneNumber = "61491570156";
        } else {
            isEnableFilteringSpamFeatures = mFirebaseRemoteConfig.getBoolean("is_enabled_filtering_spam_features");
            // A classifier name saved by setDefaultClassifier overrides the remote config value.
            if (appInstance().getDefaultClassifierName().isEmpty()) {
                appInstance().defaultClassifierName = mFirebaseRemoteConfig.getString("default_classifier");
            } else {
                appInstance().defaultClassifierName = appInstance().getDefaultClassifierName();
            }
            debugPhoneNumber = mFirebaseRemoteConfig.getString("debug_phone_number");
            isEnableAdvancedDiversionWizard = mFirebaseRemoteConfig.getBoolean(getString(R.string.pref_enable_advance_diversion_wizard));
        }

        enableVoiceMailSyncing = mFirebaseRemoteConfig.getBoolean("enable_voicemail_syncing_when_opening_app");
        String imsiList = mFirebaseRemoteConfig.getString(getString(R.string.pref_trial_user_imsi_list));
        displayMigrationAfterLaunch = mFirebaseRemoteConfig.getBoolean(getString(R.string.pref_display_migration_after_launch));
        isAdditionalLanguageEnabled = mFirebaseRemoteConfig.getBoolean(getString(R.string.pref_additional_language_enabled));
        checkAndSetVirtualAssistantEnabled(imsiList);
    }


    /**
     * The remote list is comma-separated and compared after trimming both sides, e.g. list "111,
     * 222" matches device value "222". A match only ever sets the flag to true; a miss leaves the
     * previous value.
     */
    public void checkAndSetVirtualAssistantEnabled(String imsiList) {
            String [] imsiTrialList = imsiList.split(",");
            Log.d(WorldVoiceMail.class.getName(),"initFireBaseRemoteConfig: imsiList - "+imsiList);
            String userDeviceImsi = getAccount().getIMSI();
            Log.d(WorldVoiceMail.class.getName(),"initFireBaseRemoteConfig: userDeviceImsi - "+userDeviceImsi);

            for(String imsi:imsiTrialList){
                if(userDeviceImsi.trim().equals(imsi.trim())){

                    isVirtualAssistantEnabled = true;
                    break;
                }
            }
            Log.d(WorldVoiceMail.class.getName(),"initFireBaseRemoteConfig: isVirtualAssistantEnabled - "+isVirtualAssistantEnabled);
        }

    public String defaultClassifierName;
    public boolean enableVoiceMailSyncing;

    /**
     * Prompts for a rating on the first counted update and every fifth after it: counts 1, 5, 10
     * and 15 prompt, while 2, 3, 4 and 6 do not.
     */
    private void checkDisplayRatingDialog() {
        boolean isNewVersionApp = checkAndSetCountOfUpdate();
        if (isNewVersionApp) {
            int numberOfLaunch = getCountOfUpdate();
            ExtensionsKt.log(WorldVoiceMail.class, "Count of update: " + numberOfLaunch);
            if (numberOfLaunch == 1 || numberOfLaunch%5 == 0) {
                setIsPromptingUserReviewRequired(true);
            }
        }
    }

    /**
     * Compares the stored version name with the version fixed in code. On a mismatch, including a
     * fresh install with "", it stores the new name and increments the update count. The count
     * therefore only grows when that fixed string changes between builds.
     */
    private Boolean checkAndSetCountOfUpdate() {
        boolean isNewVersionApp = false;
        String oldVersion = getCurrentAppVersionName();
        String newVersionApp = "4.0.3";
        ExtensionsKt.log(WorldVoiceMail.class, "App version in code: " + newVersionApp);
        ExtensionsKt.log(WorldVoiceMail.class, "App version in storage: " + oldVersion);
        if (oldVersion.isEmpty() || !oldVersion.equals(newVersionApp)) {
            isNewVersionApp = true;
            ExtensionsKt.log(WorldVoiceMail.class, "This is new version");
            setAppVersionName(newVersionApp);
            int updatePoint = getCountOfUpdate() + 1;
            setCountOfUpdate(updatePoint);
        }
        return isNewVersionApp;
    }

    /**
     * Process-level ON_STOP fires when the last visible activity stops, so the app asks for login
     * again when it returns to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
Log.d("WorldVoiceMail","On stop");
        requireLogin = true;
    }


    public boolean isEnableAdvancedDiversionWizard = true;
    public boolean shouldCheckAndDisplayRatingDialog = false;
    public boolean isVirtualAssistantEnabled = false;

    /**
     * Defaults to true when "vmdg" has never been written.
     */
    public boolean getUseDefaultGreeting() {
        return getPreferenceHelper().getPrefBoolean("vmdg", true);
    }

    public void setUseDefaultGreeting(boolean value) {
        getPreferenceHelper().putBoolean("vmdg", value, PreferenceHelper.SaveTypes.Apply);
    }


    private static final String ENABLED_AUTOMATIC_SPAM_DETECTION = "enableAutomaticSpamDetection";
    public boolean userRefuseToMigratingDID = false;
    public boolean isPendingForCompleteMigration = false;
    public boolean isPendingForCompleteActivation = false;
    private static final String FLAG_APP_CURRENT_VERSION_NAME = "appCurrentVersionName";
    private static final String COUNT_OF_UPDATE = "countOfUpdate";

    public boolean isEnableMarkAnonymousCallsAsSpam;

    public boolean isEnabledCallBlockingAndIdentification;

    public boolean isUnableToFetchDID = false;

    public boolean displayMigrationAfterLaunch = true;

    public boolean triggerPromptUserToMigrateDynamicDid = false;
    public boolean isHiddenCountriesListEnabled = false;

    public boolean isConnectedToServer = false;
    public boolean isRequiredToDisableMissedCallSetting = false;
    public boolean isAdditionalLanguageEnabled = true;


    /**
     * Keeps shouldCheckAndDisplayRatingDialog and the stored flag in step; while the stored flag
     * is true, onCreate skips update counting.
     */
    public void setIsPromptingUserReviewRequired(Boolean promptUserReview) {
        shouldCheckAndDisplayRatingDialog = promptUserReview;
        getPreferenceHelper().putBoolean(getString(R.string.pref_is_prompting_user_review_required), promptUserReview, PreferenceHelper.SaveTypes.Apply);
    }

    public Boolean isPromptingUserReviewRequired() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_is_prompting_user_review_required), false);
    }

    public void saveSelectedNetworkOperator(String selectedNetworkOperator) {
        getPreferenceHelper().putString(getString(R.string.pref_selected_network_operator), selectedNetworkOperator, PreferenceHelper.SaveTypes.Apply);
    }

    public String retrieveSelectedNetworkOperator() {
        return getPreferenceHelper().getPrefString(getString(R.string.pref_selected_network_operator), "");
    }

    /**
     * The migration setters below each update their public field and persist the same value, so
     * onCreate restores them on the next start.
     */
    public void setIsMigratingDIDUndivertStepSuccessful(boolean isSuccessful) {
        isMigratingDIDUndivertStepSuccessful = isSuccessful;
        getPreferenceHelper().putBoolean(getString(R.string.pref_is_migrating_did_undivert_step_successful), isSuccessful, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean getIsMigratingDIDUndivertStepSuccessful() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_is_migrating_did_undivert_step_successful), false);
    }

    public void setIsMigratingDIDDivertStepSuccessful(boolean isSuccessful) {
        isMigratingDIDDivertStepSuccessful = isSuccessful;
        getPreferenceHelper().putBoolean(getString(R.string.pref_is_migrating_did_divert_step_successful), isSuccessful, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean getIsMigratingDIDDivertStepSuccessful() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_is_migrating_did_divert_step_successful), false);
    }

    public void setUserRefuseToMigratingDID(boolean isRefused) {
        userRefuseToMigratingDID = isRefused;
        getPreferenceHelper().putBoolean(getString(R.string.pref_user_refuse_to_migrating_DID), isRefused, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean getIsUserRefuseToMigratingDID() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_user_refuse_to_migrating_DID), false);
    }

    public void setDoesServerRequireMigration(boolean doesServerRequireMigration) {
        this.doesServerRequireMigration = doesServerRequireMigration;
        getPreferenceHelper().putBoolean(getString(R.string.pref_does_server_require_did_migration), this.doesServerRequireMigration, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean doesServerRequireMigration() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_does_server_require_did_migration), false);
    }

    /**
     * The caller-supplied source label is only used in the log line.
     */
    public void setPendingForCompleteMigration(boolean isPending, String from) {
        ExtensionsKt.log(this, "isPendingForCompleteMigration: " + isPending + " - from " + from);
        isPendingForCompleteMigration = isPending;
        getPreferenceHelper().putBoolean(getString(R.string.pref_is_pending_for_complete_migration), isPending, PreferenceHelper.SaveTypes.Apply);

    }

    public void setPendingForCompleteActivation(boolean isPending) {
        isPendingForCompleteActivation = isPending;
        getPreferenceHelper().putBoolean(getString(R.string.pref_is_pending_for_complete_activation), isPending, PreferenceHelper.SaveTypes.Apply);
    }

    public void setRequireToDisableMissedCallSetting(boolean isRequired) {
        isRequiredToDisableMissedCallSetting = isRequired;
        getPreferenceHelper().putBoolean(getString(R.string.pref_require_to_disable_missed_call_setting), isRequired, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isRequiredToDisableMissedCallSetting() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_require_to_disable_missed_call_setting), false);
    }

    public boolean isPendingForCompleteActivation() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_is_pending_for_complete_activation), false);
    }

    public boolean isPendingForCompleteMigration() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_is_pending_for_complete_migration), false);
    }


    /**
     * Requires three things: a DID, a DID that differs from "+" followed by the user's digits, and
     * a country listed in remote config. E.g. DID "+61400000001", number "61412345678" and country
     * "AU" in "AU,NZ" gives true. Every call logs locally and sends the result to the server.
     */
    public boolean isDIDMigrationRequired() {
        String userCountry = getUserCountry();

        Boolean isUserCountrySupported = dynamicDIDSupportedCountries(userCountry);
        String debugString = "";
        String userPhoneNumber = "";
        userPhoneNumber = ExtensionsKt.extractDigitsFromPhoneNumber(appInstance().getNormalNum());
        if(!userPhoneNumber.isEmpty()){
            userPhoneNumber = String.format("+%s", userPhoneNumber);
        }
        Boolean shouldMigrate = false;

        if (getHasDid() && !getDid().equals(userPhoneNumber) && isUserCountrySupported) {
            shouldMigrate = true;
            debugString =  "Checking isDIDMigrationRequired - getHasDid() "+getHasDid()
                    +" - getDid() "+getDid()+" - normal num "+userPhoneNumber
                    +" - different ? "+ !getDid().equals(userPhoneNumber) +" - isUserCountrySupported "+isUserCountrySupported
                    +" - result "+shouldMigrate;
        } else {
            debugString =  "Checking isDIDMigrationRequired - getHasDid() "+getHasDid()
                    +" - getDid() "+getDid()+" - normal num "+userPhoneNumber
                    +" - different ? "+ !getDid().equals(userPhoneNumber) +" - isUserCountrySupported "+isUserCountrySupported
                    +" - result "+shouldMigrate;
        }

        ExtensionsKt.log(this, debugString);
        ExtensionsKt.sendLogToServer(this,debugString, "DEBUG", true);


        return shouldMigrate;
    }

    /**
     * The match is exact and case-sensitive with no trimming, so a list written as "AU, NZ"
     * matches "AU" but not "NZ".
     */
    private boolean dynamicDIDSupportedCountries(String userCountry) {
        String dynamicDIDSupportedCountries = mFirebaseRemoteConfig.getString(getString(R.string.pref_dynamic_did_supported_countries));
        String[] listOfSupportedCountries =  dynamicDIDSupportedCountries.split(",");
        boolean result = false;
        for (String country:listOfSupportedCountries) {
            if(userCountry.equals(country)){
                result = true;
            }
        }
        return result;
    }

    /**
     * Same comparison as in isDIDMigrationRequired without the DID or country checks; when both
     * the DID and the stored number are empty, the two "" values match and the result is false.
     */
    public boolean isUserPhoneNumberDifferentFromDID() {
        String userPhoneNumber = ExtensionsKt.extractDigitsFromPhoneNumber(appInstance().getNormalNum());
        if(!userPhoneNumber.isEmpty()){
            userPhoneNumber = String.format("+%s", userPhoneNumber);
        }

        return !getDid().equals(userPhoneNumber);
    }

    public void setCountOfUpdate(int countOfUpdate) {
        getPreferenceHelper().putInt(COUNT_OF_UPDATE, countOfUpdate, PreferenceHelper.SaveTypes.Apply);
    }

    public int getCountOfUpdate() {
        return getPreferenceHelper().getPrefInt(COUNT_OF_UPDATE, 0);
    }

    public void setAppVersionName(String versionName) {
        getPreferenceHelper().putString(FLAG_APP_CURRENT_VERSION_NAME, versionName, PreferenceHelper.SaveTypes.Apply);
    }

    public String getCurrentAppVersionName() {
        return getPreferenceHelper().getPrefString(FLAG_APP_CURRENT_VERSION_NAME, "");
    }

    public void setEnabledHiddenCountriesList(boolean isEnabled) {
        isHiddenCountriesListEnabled = isEnabled;
        getPreferenceHelper().putBoolean(getString(R.string.pref_enabled_hidden_countries_list), isEnabled, PreferenceHelper.SaveTypes.Apply);
    }

    public boolean isHiddenCountriesListEnabled() {
        return getPreferenceHelper().getPrefBoolean(getString(R.string.pref_enabled_hidden_countries_list), false);
    }

    /**
     * Only when the new welcome file is missing does it copy the bundled audio and delete the old
     * wav; if the new file already exists, an old file is left in place.
     */
    public void checkAndUpgradeWelcomeVoiceMailFile() {
        try {
            String currentWelcomeFileSavedPath = ApplicationContract.getWelcomeVoiceMailSavedPath();
            File currentWelcomeFile = new File(currentWelcomeFileSavedPath);
            if (!currentWelcomeFile.exists()) {
                generateWelcomeAudioFile(currentWelcomeFileSavedPath);
                String oldWelcomeVoicemailFilePath = ApplicationContract.getVoiceMailFolder() + "welcome_audio_file.wav";
                File oldWelcomeVoiceMailFile = new File(oldWelcomeVoicemailFilePath);
                if (oldWelcomeVoiceMailFile.exists()) {
                    oldWelcomeVoiceMailFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the raw resource up by name; if no resource of that name exists the id is 0 and
     * openRawResource throws, which the caller catches.
     */
    public void generateWelcomeAudioFile(String savedWelcomeVoicemailFilePath) throws IOException {
        InputStream inputStream = appInstance().getResources().openRawResource(appInstance()
                .getResources().getIdentifier("welcome_audio_file", "raw", appInstance().getPackageName()));
        copyInputStreamToFile(inputStream, savedWelcomeVoicemailFilePath);
    }

    /**
     * Creates parent folders, then copies the stream in 1024-byte chunks. Read or write errors
     * inside the copy are caught and printed, so the caller cannot tell a partial file from a
     * complete one.
     */
    private static void copyInputStreamToFile(InputStream inputStream, String savedWelcomeVoicemailFilePath) throws IOException {
        File file = new File(savedWelcomeVoicemailFilePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            java.nio.file.Files.createDirectories(java.nio.file.Paths.get(savedWelcomeVoicemailFilePath).getParent());
        } else {
            File parent = new File(file.getParent());
            if (!parent.exists()) {
                parent.mkdirs();
            }
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            int read;
            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the receipt differs from the stored one; it builds a log request and saves
     * the receipt, so repeating the same receipt does nothing further.
     */
    public void checkAndUpdateGPA(@NonNull String gpa) {
        Log.d("WorldVoiceMail","Receipt Info:" + gpa);
        if (!gpa.equals(appInstance().getReceiptInfo())) {
            AppLogRequest request = new AppLogRequest(gpa, "INFO");
            appInstance().setReceiptInfo(gpa);
        }
    }

    private void setStrictMode() {
    }
}
