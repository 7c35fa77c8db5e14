/*
 * Talks to the app's API server. signIn builds a GET query from the current account and app state
 * and sends it on a worker thread. On the given activity's UI thread it parses a 200 reply with
 * parseXMLstring, then runs the caller's callback and the app's runOnNewVirtualId hook.
 * parseXMLstring copies values from the single hash element into the account, app-wide flags and
 * stored preferences, then passes the whole reply to the owned-DID processing. logMsg posts log
 * lines to the server only when forced or when temporary debug mode is on. One lazily created
 * instance holds the preference helper and the version string, which is read once at construction.
 */
package com.dalvidex.droidvoicemail.managers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.data.CoronaAccount;
import com.dalvidex.droidvoicemail.localStorage.PreferenceHelper;
import com.dalvidex.droidvoicemail.networkRequest.legacy.AppLogRequest;
import com.dalvidex.droidvoicemail.networkRequest.legacy.GetOwnedDIDsResponse;
import com.dalvidex.droidvoicemail.networkRequest.legacy.RequestMethod;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;
import com.dalvidex.droidvoicemail.utils.LinphoneUtils;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/* interface to the ganymede server which is our front end that maintains the trunk information
 * and the configuration server for the clients.
 */

public class GanymedeManager {
	public PhoneNumberUtil phoneUtil = null;
	
	static final String TAG = "GanymedeManager";
	/**
	 * Single shared instance, created on the first getInstance call and reused after that.
	 */
	private static GanymedeManager instance;
	boolean mIsLogingIn = false;

	/**
	 * Initialised along with the instance, so WorldVoiceMail.appInstance() must already return the
	 * application when getInstance is first called.
	 */
	private PreferenceHelper mPref = WorldVoiceMail.appInstance().getPreferenceHelper();
	/**
	 * Read once in the constructor and sent as the version query parameter on every sign in; it is
	 * the empty string if the package lookup fails.
	 */
	private String versionNumber;

	/**
	 * Synchronized so that two threads calling this at the same time cannot both see null and
	 * build two instances.
	 */
	public synchronized static GanymedeManager getInstance() {
		if (instance == null) {
			instance = new GanymedeManager();
		}

		return instance;
	}

	private GanymedeManager() {
		versionNumber = getVersionNumber();
	}

	/**
	 * Gives true only when the account's proxy from getSipProxyToUse(true) is non-null and has at
	 * least one character; both a null proxy and an empty one give false.
	 */
	public Boolean isExternalRegistration()
	{
		Boolean retVal = false;

		String proxy = WorldVoiceMail.appInstance().getAccount().getSipProxyToUse(true);

		if (proxy != null)
		{
			retVal = (proxy.length() > 0);
		}

		return retVal;
	}

	/**
	 * Turns a string resource id into its text; the writePreference overloads use this to get the
	 * preference key name.
	 */
	private String getString(int key) {
		return mPref.getResources().getString(key);
	}

	// Call Back interface to notify the caller that it has received the server signin.
	public interface SignInCallback {
		/**
		 * Called on the UI thread after the reply has been handled, whatever the response code, so
		 * a listener cannot tell success from failure by this call alone.
		 */
		void onSignInComplete();
	}

	/* Sign in to the ganymede server on a background thread.
	 * We expect a return XML file containing the trunk information.
	 * Parsing this file stores the current user in the account and the preferences.
	 * The response is handled and the callback is run on the UI thread of the given activity.
	 */
	public void signIn(Activity activityRunningOnMainThread, SignInCallback callback) {
		// Network work runs off the main thread. The account is fetched once here, so the same
		// object gets the parsed values later on the UI thread.
		new Thread(() -> {
			CoronaAccount accountToUpdate = WorldVoiceMail.appInstance().getAccount();

			String apiserver = WorldVoiceMail.WP_API_URL;

			// Only digestID is URL-encoded here; the other values are appended as their getters
			// return them. An account with no digest user sends "defaultuser", and a later reply's
			// digest-id replaces that for the next sign in.
			String relativeUrl = "/api/devices.xml?" + "hlr=" + accountToUpdate.getHLR() +
					"&version=" + versionNumber +
					"&device_type=" + WorldVoiceMail.appInstance().getOverrides().getOSType() +
					"&latitude=" + WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_latitude, "") +
					"&longitude=" + WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_longitude, "") +
					"&tmsi=" + WorldVoiceMail.appInstance().getTmsi() +
					"&signature=" + WorldVoiceMail.appInstance().getApkSignature() +
					"&android_version=" + Build.VERSION.SDK_INT +
					"&country=" + WorldVoiceMail.appInstance().getUserCountry() +
					"&notification_token=" + WorldVoiceMail.appInstance().getGcmToken() +
					"&digestID=" + LinphoneUtils.urlEncode((accountToUpdate.getDigestUser() != null ? accountToUpdate.getDigestUser() : "defaultuser"));


			WorldVoiceMail.appInstance().getOverrides().showDebugMessage("World Phone GCM Token:" + WorldVoiceMail.appInstance().getGcmToken());

			// app_name goes after the rest of the query. The same signInUrl is later put in the
			// error log when the request fails.
			final String signInUrl = relativeUrl + "&app_name=worldvoicemail";
			AppLogRequest.RestClient requestClient = new AppLogRequest.RestClient(apiserver, signInUrl);

			// Accept carries the API version string from the overrides, and Authorization carries
			// the account's TMSI auth value.
			requestClient.AddHeader("Accept", WorldVoiceMail.appInstance().getOverrides().getApiVersion());
			Log.d(GanymedeManager.class.getName(), "Accept header: " + WorldVoiceMail.appInstance().getOverrides().getApiVersion());

			String tmsiAuth = accountToUpdate.getTMSIAuth();

			requestClient.AddHeader("Authorization", tmsiAuth);
			Log.d(GanymedeManager.class.getName(), "Authorization header set");

			try{
				System.out.println("samlog signing in on :" + apiserver + signInUrl);
				// A failure here is only logged. Control still goes on to the UI step, which reads
				// whatever response and code the client holds after the failed call.
				requestClient.Execute(RequestMethod.GET);
			} catch (Exception e) {
				WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Http  C: Error", e);
				e.printStackTrace();
			}

			// With a null activity nothing is posted to the UI thread. The reply is never parsed,
			// and neither the callback nor runOnNewVirtualId runs.
			if (activityRunningOnMainThread != null) {
				activityRunningOnMainThread.runOnUiThread(() -> {
					String response = requestClient.getResponse();
					int responseCode = requestClient.getResponseCode();

					Log.d("GanymedeManager", "m" + response);

					// Only a 200 reply is parsed. Any other code is sent to the network error log
					// together with the URL and the raw response text.
					if (responseCode == 200) {
						parseXMLstring(response, accountToUpdate, responseCode);
					} else {
						ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(),
								new RuntimeException("SignIn request fail error code " + responseCode),
								"Relative Url:" + signInUrl + " \n server response:" + response);
					}

					// Runs after parsing, so on a 200 reply the account already holds the new
					// values when the callback fires.
					if (callback != null) {
						callback.onSignInComplete();
					}

					// Runs after the callback on every handled reply, not only on successful ones.
					if (WorldVoiceMail.appInstance().runOnNewVirtualId != null) {
						WorldVoiceMail.appInstance().runOnNewVirtualId.run();
					}
				});
			}
		}).start();
	}

	// Sign out is not sent to the server.
	public void sendServerSignOut() {
	}

	/**
	 * Every preference writer here uses the Apply save type. The overloads that take an int id
	 * first resolve it to its key string through getString.
	 */
	private void writePreference(int id, String value) {
		mPref.putString(getString(id), value, PreferenceHelper.SaveTypes.Apply);
	}

	private void writePreference(String key, String value) {
		mPref.putString(key, value, PreferenceHelper.SaveTypes.Apply);
	}

	private void writeBooleanPreference(int id, Boolean value) {
		mPref.putBoolean(getString(id), value, PreferenceHelper.SaveTypes.Apply);
	}

	private void writePreference(int id, float value) {
		mPref.putFloat(getString(id), value, PreferenceHelper.SaveTypes.Apply);
	}

	/**
	 * Returns true only when the reply holds exactly one hash element and parsing gets through to
	 * the end of that block; the owned-DID step runs in either case. Each field is looked up on
	 * its own, so a tag that is missing leaves its account field or preference as it was.
	 */
	private boolean parseXMLstring(String xmlstring,CoronaAccount accountToUpdate, int responseCode ) {

		// see if we can parse current values for the trunk
        boolean shouldProcessGetDID = false;

        try	{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlstring));
			// A malformed document throws here and jumps to the outer catch. No fields are read
			// then, but the DID step below still runs.
			Document doc = db.parse(is);
	
			NodeList hashlist = doc.getElementsByTagName("hash");
	
			// With no hash elements, or with two or more, nothing is read and the method returns
			// false.
			if (hashlist.getLength() == 1) {
	
				if (responseCode == HttpURLConnection.HTTP_OK)	{
					Node hashitem = hashlist.item(0);
	
					//
					// read the PBX IP
					Element e = (Element) hashitem;
			        // getElementsByTagName searches all descendants, not only direct children, and
			        // the code always takes the first match in document order.
			        NodeList nodeList = e.getElementsByTagName("PBX-IP");
			        e.getNextSibling();
				       
			        if (nodeList.getLength() > 0)
			        {
			        
			        	Element lineElement = (Element) nodeList.item(0);
					 	String nameVal = lineElement.getTextContent();
					 	// An empty PBX-IP leaves the domain key unchanged.
					 	if (nameVal != null && nameVal.length() != 0)
					 	{
						 	accountToUpdate.setDomainKey(nameVal);
					 	}
			        }
					
			        nodeList = e.getElementsByTagName("trunk-id");
			        e.getNextSibling();
				       
					 // Unlike PBX-IP, a trunk-id element that is present but empty clears the
					 // trunk id to "".
					 if (nodeList.getLength() > 0)
					 {
					 	Element lineElement = (Element) nodeList.item(0);
					 	String nameVal = lineElement.getTextContent();
					 	if (nameVal != null && nameVal.length() != 0)
					 	{
						 	accountToUpdate.setTrunkID(nameVal);
					 	}
					 	else
					 	{
						 	accountToUpdate.setTrunkID("");
					 	}
		
					 	
					}
	
					//
					// read the sip port
			        nodeList = e.getElementsByTagName("SIP-port");
	
			        // Because the search covers all descendants, a reply with no top-level
			        // SIP-port but one inside secure would take that nested value here. An empty
			        // value falls back to "5060".
			        if (nodeList.getLength() > 0)
			        {
					 	Element lineElement = (Element) nodeList.item(0);
					 	String nameVal = lineElement.getTextContent();
					 	if (nameVal == null || nameVal.length() == 0)
					 	{
					     	nameVal = "5060";
					 	}
					 	accountToUpdate.setSipPort(nameVal);
		
			        }
					
	
					//
					// read the sip proxy
			        nodeList = e.getElementsByTagName("sip-proxy");
	
			        // Written to preferences on every parse. If the tag is absent the preference
			        // becomes false, while the account's sip proxy keeps its old value.
			        boolean sipProxyDefine = false;
			        if (nodeList.getLength() > 0)
			        {
					 	Element lineElement = (Element) nodeList.item(0);
					 	String nameVal = null;
					 	if (lineElement != null) {
					 		nameVal = lineElement.getTextContent();
						}
					 	if (nameVal == null || nameVal.length() == 0)
					 	{
						 	accountToUpdate.setSipProxy("");
					 	}
					 	else
					 	{
					 		sipProxyDefine = true;
						 	accountToUpdate.setSipProxy(nameVal);
					 	}
		
					
			        }
			        writeBooleanPreference(R.bool.pref_outbound_sip_proxy_key, sipProxyDefine);
			        
			        // stun server
			        nodeList = e.getElementsByTagName("stun-server");
	
	
			        if (nodeList.getLength() > 0)
			        {
					 	Element lineElement = (Element) nodeList.item(0);
					 	String nameVal = lineElement.getTextContent();
					 	// An empty stun-server clears the account value, while a missing tag
					 	// leaves it as it was.
					 	if (nameVal == null || nameVal.length() == 0)
					 	{
						 	accountToUpdate.setStunServer("");
					 	}
					 	else
					 	{
						 	accountToUpdate.setStunServer(nameVal);
					 	}
		
					
			        }
			           
					 
					//
					// read the sip-password
					 
			        nodeList = e.getElementsByTagName("sip-password");
	
	
			        if (nodeList.getLength() > 0)
			        {
					 	Element lineElement = (Element) nodeList.item(0);
					 	String nameVal = lineElement.getTextContent();
					 	
					 	// The password is replaced only by a non-empty value, so an empty element
					 	// keeps the stored password.
					 	if (nameVal != null && nameVal.length() != 0)
					 	{
						 	accountToUpdate.setPassword(nameVal);
				            
					 	}

			        }
			       
					//
					// read the user-id
			        nodeList = e.getElementsByTagName("user-id");
	
	
			        if (nodeList.getLength() > 0)
			        {
					 	Element lineElement = (Element) nodeList.item(0);
					 	String nameVal = lineElement.getTextContent();
					 	if (nameVal != null && nameVal.length() != 0)
					 	{
						 	accountToUpdate.setUserName(nameVal);
					 		
					 	}
			        }

                    nodeList = e.getElementsByTagName("dynamic-did-migration");

                    if (nodeList.getLength() > 0)
                    {
                        Element lineElement = (Element) nodeList.item(0);
                        String nameVal = lineElement.getTextContent();
                        if (nameVal != null && nameVal.length() != 0)
                        {
                            // The flag is set to true only when the server sends the text "true";
                            // any other non-empty value sets it to false, and an empty or missing
                            // element leaves it unchanged.
                            WorldVoiceMail.appInstance().setDoesServerRequireMigration(nameVal.equals("true"));
                        }
                    }

			        nodeList = e.getElementsByTagName("digest-id");

	
			        if (nodeList.getLength() > 0)
			        {
					 	Element lineElement = (Element) nodeList.item(0);
					 	String nameVal = lineElement.getTextContent();
					 	if (nameVal != null && nameVal.length() != 0)
					 	{
						 	accountToUpdate.setDigestUser(nameVal);
					 		
					 	}
			        }

		
	
					
					
					//
					// read the HLR-ID
					String hlrId = null;
			        // hlrId and vlrId are kept in locals because the country, extension-length and
			        // indial-prefix steps below compare them.
			        nodeList = e.getElementsByTagName("HLR-ID");
					 
					 if (nodeList.getLength() > 0)
					 {
					 	Element lineElement = (Element) nodeList.item(0);
						hlrId = lineElement.getTextContent();
					 	if (hlrId != null && hlrId.length() != 0)
					 	{
						 	accountToUpdate.setHLR(hlrId);
							
					 	}
		
					 }
					
					//
					// read the VLR-ID
					 String vlrId = null;
					 
			        nodeList = e.getElementsByTagName("VLR-ID");
					 
					 if (nodeList.getLength() > 0)
					 {
					 	Element lineElement = (Element) nodeList.item(0);
					 	vlrId = lineElement.getTextContent();
					 	if (vlrId != null && vlrId.length() != 0)
					 	{
						 	accountToUpdate.setVLR(vlrId);
		
					 	}
					 }
					
					 //
					 // Get the TMSI
					 //
					 
			        nodeList = e.getElementsByTagName("TMSI");
					 
					 if (nodeList.getLength() > 0)
					 {
					 	Element lineElement = (Element) nodeList.item(0);
					 	String tmsiVal = lineElement.getTextContent();
					 	if (tmsiVal != null && tmsiVal.length() != 0)
					 	{
						 	// Stored app-wide, and the next signIn sends it back as the tmsi
						 	// parameter.
						 	WorldVoiceMail.appInstance().setTMSI(tmsiVal);
		
					 	}
					 }
					 
	             //
	             // diversion bypass
	             //
	            nodeList = e.getElementsByTagName("diversion-bypass");
	             
	             // Written on every parse, so a missing or empty element resets the bypass to
	             // false. For example, "yes" also gives false, because only the exact text "true"
	             // gives true.
	             boolean divBypass = false;
	             
				 if (nodeList.getLength() > 0)
				 {
					 	Element lineElement = (Element) nodeList.item(0);
					 	String tmsiVal = lineElement.getTextContent();
					 	if (tmsiVal != null && tmsiVal.length() != 0)
					 	{
					 		if (tmsiVal.equals("true"))
					 		{
					 			divBypass = true;
					 		}
					 		else
					 		{
					 			divBypass = false;
					 		}
					 	}
				 }
				 
				 WorldVoiceMail.appInstance().setDiversionByPass(divBypass);
				           
					//
					// get the country for the location
					String country = "";
					// Stays "" when the COUNTRY element is missing.
					nodeList = e.getElementsByTagName("COUNTRY");
					 
					if (nodeList.getLength() > 0)
					{
						 Element lineElement = (Element) nodeList.item(0);
						 country = lineElement.getTextContent();

						 if (country != null && country.length() != 0)
						 {
							 // A missing HLR-ID counts as not matching. The HLR location is
							 // updated only when HLR and VLR match, while the VLR location always
							 // takes the country.
							 if (hlrId != null && hlrId.equals(vlrId))
							 {
								 accountToUpdate.setHLRLocation(country);
							 }
	
							 accountToUpdate.setVLRLocation(country);
	
						 }
					}
					

					//
                    // get the Enable Logging flag
                    // enableLogging is 0 for false or 1 for true,
                    //
					nodeList = e.getElementsByTagName("enableLogging");

					Node generalNode = null;

					// "1" turns temporary debug on and any other non-empty text turns it off,
					// while an empty value changes nothing. This flag decides whether logMsg
					// uploads messages without forceLog.
					if (nodeList.getLength() > 0) {
						generalNode = nodeList.item(0);
                        String enableLoggingVal = generalNode.getTextContent();

                        if (!enableLoggingVal.isEmpty()) {//sanity check that we have a valid value
                            if (enableLoggingVal.equals("1")) {
                                WorldVoiceMail.appInstance().getOverrides().enableTempDebug(true);
                            } else {
                                WorldVoiceMail.appInstance().getOverrides().enableTempDebug(false);
                            }
                        }
					}


					//
					// get the extension length for calling customers
					
					String extLength = country;
					nodeList = e.getElementsByTagName("extension-length");
					 
					if (nodeList.getLength() > 0)
					{
						 Element lineElement = (Element) nodeList.item(0);
						 extLength = lineElement.getTextContent();

						 // Extension length is stored only when HLR and VLR are equal. A null
						 // hlrId counts as not equal.
						 // If the element is absent, extLength keeps the country value but is
						 // never written.
						 if (hlrId != null && hlrId.equals(vlrId) && (extLength != null && extLength.length() != 0))
						 {
							 // For example, with HLR-ID "A", VLR-ID "A" and extension-length "4",
							 // the value "4" is stored; with VLR-ID "B" nothing is written.
							 writePreference(R.string.pref_extension_length_key, extLength);
						 }
					}

                    //
                    // indial prefix
                    //

                    String indialPrefix = country;

                    nodeList = e.getElementsByTagName("indial-prefix");

                    if (nodeList.getLength() > 0)
                    {
                        Element lineElement = (Element) nodeList.item(0);
                        indialPrefix = lineElement.getTextContent();

                        // Follows the same rules as extension length: it is written only when the
                        // element is present and non-empty and HLR-ID equals VLR-ID.
                        if (hlrId != null && hlrId.equals(vlrId) && (indialPrefix != null && indialPrefix.length() != 0))
                        {
                            writePreference(R.string.pref_indial_prefix_key, indialPrefix);
                        }
                    }


					nodeList = e.getElementsByTagName("white-label");

					if (nodeList.getLength() > 0)
					{
						Element lineElement = (Element) nodeList.item(0);
						try {
							String stringVal = lineElement.getTextContent();
							if (stringVal != null && !stringVal.isEmpty()) {
								// The text must match a CustomerType constant name exactly,
								// including case. Otherwise valueOf throws, the catch swallows it,
								// and the customer type stays the same.
								accountToUpdate.setCustomerType(CoronaAccount.CustomerType.valueOf(stringVal));
							}
						}
						catch (Exception ex){}

					}
	           
					
					// location

					nodeList = e.getElementsByTagName("location");
	
					if (nodeList.getLength() > 0)
					{
						Element lineElement = (Element) nodeList.item(0);
						String stringVal = lineElement.getTextContent();
						if (stringVal != null && stringVal.length() != 0) {
							// A location found inside secure is read later and overwrites this
							// value.
							writePreference(R.string.pref_location_key, stringVal);
						}
					}
					
					//
					// remote: enabled unless the server sends "false"; written out on every sign in.
					
					nodeList = e.getElementsByTagName("remote");
					 
					 boolean remotePreference = true;
					 
					 if (nodeList.getLength() > 0)
					 {
						 Element lineElement = (Element) nodeList.item(0);
						 String rsiVal = lineElement.getTextContent();
						 
						 if (rsiVal != null && rsiVal.length() != 0)
						 {
							 // Only the text "false" disables this setting. A missing or empty
							 // element keeps the default of true, and the preference is written on
							 // every parse.
							 remotePreference = !rsiVal.equals("false");
						 
						 }
					}
					 writeBooleanPreference(R.bool.pref_rsi_enabled_key, remotePreference);
                     //------------------------- PURCHASED WORLD CREDIT -----------//

                    nodeList = e.getElementsByTagName("purchased-world-credit");

                    if (nodeList.getLength() > 0) {

                        Element lineElement = (Element) nodeList.item(0);
                        try {
                            // parseBoolean gives true only for "true" in any letter case; any
                            // other text gives false. The result goes to the account held by the
                            // application instance.
                            boolean hasMadeAPurchaseResult = Boolean.parseBoolean(lineElement.getTextContent());
                            WorldVoiceMail.appInstance().getAccount().getAccountCredit().setHasMadeAPurchase(hasMadeAPurchaseResult);
                        }
                        catch (Exception ex){

                        }

                    }

					// --------------------------- SECURE ---------------------------//

					nodeList = e.getElementsByTagName("secure");
					
					if (nodeList.getLength() > 0) {
						// When secure is present, the transport key is first reset to "". Unless
						// transport is "tls" it stays empty; for example, "udp" leaves it "" and
						// turns secure proxy use off.
						writePreference(R.string.pref_secure_transport_key, "");
						Element lineElement = (Element) nodeList.item(0);

						NodeList n = lineElement
								.getElementsByTagName("transport");
						if (n.getLength() > 0) {
							Element element = (Element) n.item(0);
							if (element != null) {
								String value = element.getTextContent();
								if (value != null && value.length() > 0) {
									// check the different possibilities
									if (value.equals("tls")) {
										writePreference(
												R.string.pref_secure_transport_key,
												"pref_transport_tls_key");
										accountToUpdate.setSipProxyUseSecure(true);
									} else {
										// Any non-empty transport other than "tls" turns secure
										// proxy use off, while an empty transport leaves the flag
										// unchanged.
										accountToUpdate.setSipProxyUseSecure(false);
									}
								}
							}
						}

						// get the possible SIP port
						n = lineElement
								.getElementsByTagName("SIP-port");
						if (n.getLength() > 0) {
							Element element = (Element) n.item(0);
							if (element != null) {
								String value = element.getTextContent();
								if (value != null && value.length() > 0) {
									// The secure port is stored apart from the plain SIP port and
									// only when it is non-empty.
									accountToUpdate.setSipProxySecurePort(value);
								}
							}
						}
						
						n = lineElement
								.getElementsByTagName("sip-proxy");
						if (n.getLength() > 0) {
							Element element = (Element) n.item(0);
							if (element != null) {
								String value = element.getTextContent();
								if (value != null && value.length() > 0) {
									// The secure proxy is stored apart from the plain sip-proxy
									// and only when it is non-empty.
									accountToUpdate.setSipProxySecure(value);
								}
							}
						}

						// This runs after the top-level location step, so a non-empty nested
						// location replaces the location preference written above.
						nodeList = lineElement.getElementsByTagName("location");

						if (nodeList.getLength() > 0) {
							Element element = (Element) nodeList.item(0);
							if (element != null) {
								String value = element.getTextContent();
								if (value != null && value.length() != 0) {
									writePreference(R.string.pref_location_key, value);
								}
							}
						}
					}

					//-------------------- IS VOICEMAIL VIA SMS ENABLED --------------//
					try {
						// A local try keeps a failure here from skipping the exchange rate and
						// TURN steps that follow.
						nodeList = e.getElementsByTagName("voicemail-sms");
						if (nodeList.getLength() > 0) {
							Element lineElement = (Element) nodeList.item(0);
							String voicemailFlagString = lineElement.getTextContent();
							if (voicemailFlagString != null && voicemailFlagString.length() != 0) {
								WorldVoiceMail.appInstance().sendAsSMS = voicemailFlagString.equals("true");
							}
						}
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}

					// --------------------------- EXCHANGE RATE --------------------//
					nodeList = e.getElementsByTagName("exchangeRate");

					if (nodeList.getLength() > 0) {
						Element element = (Element) nodeList.item(0);
						NodeList currencyNodeList = element.getElementsByTagName("USDtoAUD");
						if (currencyNodeList.getLength() > 0) {
							Element currencyElement = (Element) currencyNodeList.item(0);
							if (currencyElement != null) {
								String currencyRate = currencyElement.getTextContent();
								try {
									if (currencyRate != null) {
										// For example, "1.5" is stored as 1.5f. Text that cannot
										// be parsed is only reported, and the stored rate keeps
										// its old value.
										float value = Float.parseFloat(currencyRate);
										writePreference(R.string.pref_usd_aud_exchange_rate, value);
									} else {
										WorldVoiceMail.appInstance().getOverrides().showDebugMessage("GanymedeManagerMissing exchange rate");
									}
								} catch (NumberFormatException error) {
									WorldVoiceMail.appInstance().getOverrides().showDebugMessage("GanymedeManagerCannot parse exchange rate: " + currencyRate);
								}
							}
						}
					}

					// -------------------------------- TURN SERVER SETTINGS ------------------------------//
					nodeList = e.getElementsByTagName("turn");
					if (nodeList.getLength() > 0) {
						Element element = (Element) nodeList.item(0);
						if (element != null) {

							// Each TURN value comes from the first matching child of the turn
							// element and is written when its text is non-null.
							String server = element.getElementsByTagName("turn-server").item(0).getTextContent();
							if (server != null) {
								writePreference(R.string.pref_turn_server_key, server);
							}

							String user = element.getElementsByTagName("turn-username").item(0).getTextContent();
							if (user != null) {
								writePreference(R.string.pref_turn_user_key, user);
							}
							String password = element.getElementsByTagName("turn-password").item(0).getTextContent();
							if (password != null) {
								writePreference(R.string.pref_turn_password_key, password);
							}

							String expiry = element.getElementsByTagName("expiry").item(0).getTextContent();
							if (expiry != null) {
								writePreference(R.string.pref_turn_expiry_key, expiry);
							}
						}
					}
				}
				// Set whenever exactly one hash element exists, even when responseCode is not
				// HTTP_OK and no fields were read.
				shouldProcessGetDID = true;
			}
		}
		catch (Exception e)
		{
			// Fields already applied before the exception stay applied; only the rest of the hash
			// block is skipped.
			ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), e, "parseXMLstring");

			e.printStackTrace();
		}

        // Process the owned DIDs contained in the response.
        try
        {
            // Runs on every call, whatever the hash parse did. It reads the same raw reply, and
            // only a non-empty DID list is forwarded to the number manager.
            GetOwnedDIDsResponse getOwnedDIDsResponse = new GetOwnedDIDsResponse(xmlstring);

            if (getOwnedDIDsResponse.getDIDList().size() > 0) {
                WorldVoiceMail.appInstance().getNumberManager().processOwnedDidsResponse(getOwnedDIDsResponse.getDIDList());
            }
        }
        catch (Exception e)
        {
			ExtensionsKt.sendNetworkErrorLogToFirebase(WorldVoiceMail.appInstance(), e, "parseXMLstring:getDID");

            e.printStackTrace();
        }

        return shouldProcessGetDID;
		
	}
	
	// =========================================  logmsg ======================================================
	//
	
	public void logMsg(final String data, final String level) {
		// Uses forceLog false, so the message is uploaded only while temporary debug mode is on
		// and the message is non-empty.
		this.logMsg(data, level, false);
	}
	
	public void logMsg(final String data, final String level, final boolean forceLog) {
        // The message is always shown locally first, whether or not it gets uploaded.
        WorldVoiceMail.appInstance().getOverrides().showDebugMessage(data);

		// only send the message to the server if this value has been set
		if ((forceLog) || (WorldVoiceMail.appInstance().getOverrides().getTemporaryDebugMode() && data != null && !data.isEmpty()))
		{

			// A forced call posts even null or empty data. Without force, debug mode must be on
			// and the data non-empty.
			new Thread(() -> {

				// Exits the worker thread without sending when LinphoneManager reports no live
				// instance.
				if (LinphoneManager.getInstanceNotDestroyedOrNull() == null) return;

					String apiserver = WorldVoiceMail.WP_API_URL;
					String message;
					try {
						// A failed UTF-8 encoding leaves the message in the query string empty,
						// while the raw data is still added as a form parameter below.
						message = URLEncoder.encode(data, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						message = "";
					}
					String relativeUrl = String.format("/api/log_message?message=%s&level=%s", message, level);

					AppLogRequest.RestClient requestClient = new AppLogRequest.RestClient(apiserver, relativeUrl);

					// Message and level are sent both in the query string and as form parameters,
					// and app_name is sent only as a parameter.
					requestClient.AddParam("message", data);
					requestClient.AddParam("level", level);
					requestClient.AddParam("app_name", "worldvoicemail");

					try {
						requestClient.AddHeader("Accept", WorldVoiceMail.appInstance().getOverrides().getApiVersion());
						requestClient.AddHeader("Authorization", WorldVoiceMail.appInstance().getAccount().getTMSIAuth());
						requestClient.AddHeader("Content-Type", "application/x-www-form-urlencoded");
						WorldVoiceMail.appInstance().getOverrides().showDebugMessage("logMsg:" + apiserver + relativeUrl);
						requestClient.Execute(RequestMethod.POST);
						WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Http: logMsg posted");

						// The response code is only reported through debug messages; the request
						// is not retried.
						int resp = requestClient.getResponseCode();

						if (resp == 200) {
							WorldVoiceMail.appInstance().getOverrides().showDebugMessage("logMsg - responseCode == 200");
						} else if (resp == 400) {
							WorldVoiceMail.appInstance().getOverrides().showDebugMessage("logMsg - responseCode == 400 - parameters are missing");
						} else if (resp == 500) {
							WorldVoiceMail.appInstance().getOverrides().showDebugMessage("logMsg - responseCode == 500 - parameters are missing");
						} else {
							WorldVoiceMail.appInstance().getOverrides().showDebugMessage("logMsg - responseCode == " + String.valueOf(resp));
						}

					} catch (Exception e) {
						WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Http C: Error", e);
						WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Http log_message failed. Data: " + data, e);
					}

			}).start();
		}

	}
	//===========================================================================================================
	
	public String getVersionNumber()
	{
		// Stays "" when the package cannot be found.
		String version = "";
		try
		{

			Context context = WorldVoiceMail.appInstance().getApplicationContext();

			PackageInfo packageInfo =context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
			// This is the versionName string, not the numeric version code.
			version = packageInfo.versionName;

		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		
		return version;
		
	}
}
