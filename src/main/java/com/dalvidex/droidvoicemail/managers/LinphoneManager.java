/*
 * Holds app-wide call-support state as a process singleton: file paths under the app's private
 * files directory, Android system services, preferences and a shared location helper. The
 * constructor fills every path and service and then publishes itself as the instance that the two
 * static getters return, so it must run before either getter is used. Background threads look up
 * the device's country and Australian area code from its last known location, and resolve a stored
 * TURN host to an IP address; both write their results to preferences. The remaining helpers copy
 * packaged raw resources to files, trim SIP addresses and manage the credit handler.
 */
package com.dalvidex.droidvoicemail.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.PowerManager;

import com.google.common.net.InetAddresses;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.data.LocationMan;
import com.dalvidex.droidvoicemail.localStorage.PreferenceHelper;
import com.dalvidex.droidvoicemail.networkRequest.legacy.AppLogRequest;
import com.dalvidex.droidvoicemail.networkRequest.legacy.RequestMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class LinphoneManager {

    static final String TAG = "LinphoneManager";

    private static final int dbStep = 4;

    // SOUND RESOURCES
    private final String mRingSoundFile;
    /**
     * Like the other file paths below, this is built in the constructor as basePath plus a fixed
     * file name, so it always points inside the app's private files directory.
     */
    private final String mRingbackSoundFile;
    private final String mPauseSoundFile;


    private final String mLinphoneRootCaFile;
    private final String mLPConfigXsd;
    private final String mLinphoneInitialConfigFile;
    private final String mLinphoneConfigFile;

    private Context mServiceContext;

    private boolean wifiOnly;
    private String contactParams;

    private static final int LINPHONE_VOLUME_STREAM = AudioManager.STREAM_VOICE_CALL;
    private boolean mAudioFocused;
    private PowerManager.WakeLock mIncallWakeLock;
    private boolean mBluetoothStarted;
    private int maxCalls = 1;
    private boolean creditUpdaterRunning = false;

    private AudioManager mAudioManager;
    private PowerManager mPowerManager;

    //App variable
    private PreferenceHelper mPref;
    private ConnectivityManager mConnectivityManager;

    public boolean wifiSwitchedOff;
    private static LocationMan mLocationMan;
    private String basePath;

    /**
     * A no-argument Handler binds to the Looper of the thread that runs this initializer, which is
     * the thread calling the constructor, so that thread must already have a Looper.
     */
    Handler mCreditHandler = new Handler();

    private Resources mR;

    private String mPreviousConnection;

    /**
     * The check time is set before the worker thread starts, so any call within the next six hours
     * returns at once, even if the lookup then fails or finds no location.
     */
    public void storeLocationDetails() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MILLISECOND, -21600000);  // six hours ago
        Date locationCheckOverdueDate = c.getTime();
        if (mLastLocationCheck == null || mLastLocationCheck.before(locationCheckOverdueDate)) {
            mLastLocationCheck = Calendar.getInstance().getTime();

            Thread t = new Thread(new Runnable() {
                public void run() {
                    // The lookup runs on a plain thread because the HTTP request and XML parsing
                    // below would otherwise block the caller; when no location is known, nothing
                    // is stored.
                    Location l = mLocationMan.getMostRecentLocation();

                    if (l != null) {
                        double latitude = l.getLatitude();
                        double longitude = l.getLongitude();

                        mPref.putFloat(WorldVoiceMail.appInstance().getApplicationContext().getString(R.string.pref_latitude), (float) latitude, PreferenceHelper.SaveTypes.None);
                        mPref.putFloat(WorldVoiceMail.appInstance().getApplicationContext().getString(R.string.pref_longitude), (float) longitude, PreferenceHelper.SaveTypes.Apply);


                        //http://api.geonames.org/countrySubdivision?lat&lng&username=demo
                        String url = "api.geonames.org/countrySubdivision?lat=" + latitude + "&lng=" + longitude + "&username=YOUR_GEONAMES_USERNAME";

                        // The scheme is passed apart from the host and path, so the request goes
                        // to plain http and not https.
                        AppLogRequest.RestClient mRestClient = new AppLogRequest.RestClient("http://", url);

                        try {
                            mRestClient.Execute(RequestMethod.GET);
                            if (mRestClient.getResponseCode() == 200) {
                                String xmlResponse = mRestClient.getResponse();

                                DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                                // Entity references in the reply stay as reference nodes and are
                                // not replaced with their text.
                                docFactory.setExpandEntityReferences(false);
                                DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

                                InputSource is = new InputSource();
                                is.setCharacterStream(new StringReader(xmlResponse));
                                Document doc = docBuilder.parse(is);

                                //Get the countryCode value
                                NodeList countryCodeNodeList = doc.getElementsByTagName("countryCode");
                                // A reply with no countryCode element leaves the stored country
                                // and area codes as they were.
                                if (countryCodeNodeList.getLength() > 0) {
                                    Element countryCodeElement = (Element) countryCodeNodeList.item(0);
                                    String countryCodeString = countryCodeElement.getTextContent();

                                    countryCodeString = countryCodeString.toUpperCase();

                                    if (countryCodeString != null && countryCodeString.length() > 0) {
                                        mPref.putString(WorldVoiceMail.appInstance().getApplicationContext().getString(R.string.pref_country_code_key), countryCodeString, PreferenceHelper.SaveTypes.Apply);

                                        if (countryCodeString.equals("AU")) {
                                            String[] australianAreas = new String[]{"ACT", "NSW", "NT", "QLD", "SA", "TAS", "VIC", "WA"};
                                            String[] areaCodes = new String[]{"2", "2", "8", "7", "8", "3", "3", "8"};

                                            //Get the subdivision code value
                                            NodeList areaCodeNodeList = doc.getElementsByTagName("code");
                                            // The second code element, item(1), is the one matched
                                            // against the state abbreviations, so a reply with
                                            // fewer than two is ignored. For example, "NSW"
                                            // matches index 1 and stores area code "2", while
                                            // "TAS" matches index 5 and stores "3".
                                            if (areaCodeNodeList.getLength() > 1) {
                                                Element areaCodeElement = (Element) areaCodeNodeList.item(1);
                                                String areaString = areaCodeElement.getTextContent();

                                                for (int i = 0; i < australianAreas.length; i++) {
                                                    if (australianAreas[i].equals(areaString)) {
                                                        mPref.putString(R.string.pref_area_code_key, areaCodes[i], PreferenceHelper.SaveTypes.Apply);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // Any network, parse or preference failure is printed and swallowed,
                            // so the thread ends quietly and the values saved earlier stay in
                            // place.
                            ex.printStackTrace();
                        }
                    }

                }
            });

            t.start();
        }
    }


    private String mPhoneNumber = "";

    /**
     * As a non-static inner class, it can only be created through an existing LinphoneManager; the
     * boxed connected flag starts as null, not false.
     */
    public class Connectivity {
        public Boolean connected;
        String connectionType;

    }

    /**
     * Creating a named Timer starts its background thread straight away, so each manager
     * constructed owns one such thread.
     */
    private Timer mTimer = new Timer("Linphone scheduler");
    private Date mLastLocationCheck = null;
    Date mLastTurnSync = null;
    final int CALL_REFRESH_INTERVAL = 15;

    public boolean isBluetoothScoConnected;
    public boolean isUsingBluetoothAudioRoute;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothProfile.ServiceListener mProfileListener;


    /**
     * Protected, so instances come only from this package or subclasses; the static LocationMan is
     * replaced on each construction, so every caller of getLocationManager sees the helper from
     * the latest manager.
     */
    protected LinphoneManager(final Context c) {
        sExited = false;

        mServiceContext = c;

        basePath = c.getFilesDir().getAbsolutePath();

        mLPConfigXsd = basePath + "/lpconfig.xsd";
        mLinphoneInitialConfigFile = basePath + "/linphonerc";
        mLinphoneConfigFile = basePath + "/.linphonerc";
        mLinphoneRootCaFile = basePath + "/rootca.pem";
        mRingSoundFile = basePath + "/oldphone_mono.wav";
        mRingbackSoundFile = basePath + "/ringback.wav";
        mPauseSoundFile = basePath + "/toy_mono.wav";


        mAudioManager = ((AudioManager) c.getSystemService(Context.AUDIO_SERVICE));
        mPowerManager = ((PowerManager) c.getSystemService(Context.POWER_SERVICE));
        mPref = WorldVoiceMail.appInstance().getPreferenceHelper();
        mConnectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

        mR = c.getResources();

        mLocationMan = new LocationMan();

        mPreviousConnection = "";

        wifiSwitchedOff = false;

        // Assigning under the class lock matches the lock held by the static synchronized getters,
        // so a reader sees either the old instance or this fully built one.
        synchronized (LinphoneManager.class) {
            instance = this;
        }
    }

    private String lastLcStatusMessage;

    private static LinphoneManager instance;
    private static boolean sExited;

    public static final synchronized LinphoneManager getInstance() {
        if (instance == null)
            throw new RuntimeException("Linphone Manager should be created before accessed");

        return instance;
    }

    /**
     * Returns null, after a debug message, when sExited is set or no manager has been built yet,
     * where getInstance would throw.
     */
    public static final synchronized LinphoneManager getInstanceNotDestroyedOrNull() {
        if (!sExited && instance != null)
            return instance;

        WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Trying to get LinphoneManager while LinphoneManager already destroyed");
        return null;
    }


    /**
     * Splits off everything from the first colon as the port, then tries the rest as an IP
     * literal. Example: "host:3478" gives port ":3478" and host "host"; as this is not a literal,
     * "host:3478" is saved under "ltsh", the name is resolved by DNS, and "resolvedIP:3478" is
     * saved under key and returned. A literal is returned unchanged and instead starts a TURN sync
     * thread.
     */
    public String resolveHostToIp(int key, String host) {
        if (host == null || host.isEmpty())
            return host;

        String port = "" ;

        try {

            if (host.contains(":")) {
                port = host.substring(host.indexOf(":")) ;

                host = host.substring(0, host.length() - port.length()) ;
            }

            try {
                InetAddresses.forString(host) ;

                host = host + port ;

                Thread t = new Thread(new Runnable() {
                    public void run() {
                        synchTurnServer();

                    }
                });
                t.start();
            } catch (Exception e) {
                //If not an IP, convert to IP
                WorldVoiceMail.appInstance().getPreferenceHelper().putString("ltsh", host + port, PreferenceHelper.SaveTypes.Apply) ;
                // This DNS lookup blocks, so the method must not be called on the main thread;
                // both callers shown run it on worker threads.
                host = InetAddress.getByName(host).getHostAddress() + port ;

                WorldVoiceMail.appInstance().getPreferenceHelper().putString(key, host, PreferenceHelper.SaveTypes.Apply) ;
            }
        } catch (Exception e) {
            // Any failure, such as a host that does not resolve, rebuilds the original host:port
            // string, so the caller gets back what it passed in.
            host = host + port ;
        }

        return host ;
    }

    /**
     * The one-hour gate stops repeated runs: it also limits how often this method and
     * resolveHostToIp call each other, since resolving an IP literal starts another sync thread.
     */
    private void synchTurnServer() {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, -1);  // one hour ago
        Date turnServerAgeDate = c.getTime();
        if (mLastTurnSync == null || mLastTurnSync.before(turnServerAgeDate)) {
            mLastTurnSync = Calendar.getInstance().getTime();
            String turnServer = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_turn_server_key, "");
            if (!turnServer.isEmpty()) {

                turnServer = resolveHostToIp(R.string.pref_turn_server_key, turnServer);

                turnServer = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString("ltsh", "");
                if (!turnServer.isEmpty()) {
                    try {
                        if (turnServer.contains(":")) {
                            String port = turnServer.substring(turnServer.indexOf(":"));

                            turnServer = turnServer.substring(0, turnServer.length() - port.length());
                        }

                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    private void setTurnServer() {

        Thread t = new Thread(new Runnable() {
            public void run() {
                // A null default is used only to test whether the key exists at all; the second
                // read with an empty default then gets the real value.
                if (WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_turn_server_key, null) != null) {
                    String turnServer = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_turn_server_key, "");

                    turnServer = resolveHostToIp(R.string.pref_turn_server_key, turnServer);


                    String turnServerUser = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_turn_user_key, "");
                    String turnServerPassword = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_turn_password_key, "");

                    // Unlike resolveHostToIp, this splits at the last colon and drops the colon,
                    // so "ip:3478" yields "3478". The text after that colon must be digits, or
                    // parseInt throws and the thread ends.
                    if (turnServer.contains(":")) {
                        String port = turnServer.substring(turnServer.lastIndexOf(":") + 1);

                        int turnServerPort = Integer.parseInt(port);

                        turnServer = turnServer.substring(0, turnServer.lastIndexOf(":"));
                    }
                }
            }
        });
        t.start();
    }


    /**
     * Returns the text between the first colon and the first at-sign, so "sip:user@host" gives
     * "user"; if either mark is missing the input comes back unchanged.
     */
    private String stripSipFormat(String url) {
        int displayNamePosition = url.indexOf(":");
        int domainPosition = url.indexOf("@");
        if (displayNamePosition != -1 && domainPosition != -1) {
            return url.substring(displayNamePosition + 1, domainPosition);
        } else
            return url;
    }

    /**
     * Only the name part of target is passed on, and copyFromPackage always writes into the app
     * files directory, so the existence check only matches when target lies in that directory, as
     * the basePath-based paths do.
     */
    private void copyIfNotExist(int ressourceId, String target) throws IOException {
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists()) {
            copyFromPackage(ressourceId, lFileToCopy.getName());
        }
    }

    private void copyFromPackage(int ressourceId, String target) throws IOException {
        // Mode 0 is private mode, which replaces any file of the same name rather than appending
        // to it.
        FileOutputStream lOutputStream = mServiceContext.openFileOutput(target, 0);
        InputStream lInputStream = mR.openRawResource(ressourceId);
        int readByte;
        byte[] buff = new byte[8048];
        while ((readByte = lInputStream.read(buff)) != -1) {
            lOutputStream.write(buff, 0, readByte);
        }
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }

    public boolean isEmergencyNumber(String number) {
        // Matches only these exact strings, with no trimming or prefix handling, so "+911" or "911
        // " returns false; a null number throws.
        return number.equals("911") || number.equals("999") || number.equals("000") || number.equals("112") || number.equals("111");
    }

    public void stopCreditUpdater() {
        // A null token removes every pending callback and message on this handler, not only those
        // posted by the credit updater.
        mCreditHandler.removeCallbacksAndMessages(null);
        creditUpdaterRunning = false;
    }

    public LocationMan getLocationManager() {
        return mLocationMan;
    }
}
