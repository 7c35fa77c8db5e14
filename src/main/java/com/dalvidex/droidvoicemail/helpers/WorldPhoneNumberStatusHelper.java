/*
 * Keeps a cache of online or offline statuses for phone numbers, filled by POSTing an XML list of
 * numbers to the personal account's API and parsing the XML reply. startScheduler starts two
 * single-thread timers that call checkStatuses: a frequent WorldPhone pass and a slower All pass.
 * checkStatuses normalises each registered contact's numbers into _phoneNumberList on a new
 * thread, sends them through refreshStatus, loadNumberStatuses and processResponse, then calls
 * each contact's handler. The checkNumberStatus overloads read the cache and can first trigger a
 * request of their own. _isRefreshing, shared by the timers, the worker thread and the lookups,
 * stops a new refresh from starting while one is running.
 */
package com.dalvidex.droidvoicemail.helpers;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dalvidex.droidvoicemail.ApplicationContract;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.data.Contact;
import com.dalvidex.droidvoicemail.data.CoronaAccount;
import com.dalvidex.droidvoicemail.data.NumberManager;
import com.dalvidex.droidvoicemail.managers.GanymedeManager;
import com.dalvidex.droidvoicemail.managers.LinphoneManager;
import com.dalvidex.droidvoicemail.networkRequest.legacy.AppLogRequest;
import com.dalvidex.droidvoicemail.networkRequest.legacy.RequestMethod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WorldPhoneNumberStatusHelper {
    /**
     * Status cache keyed by the number text exactly as the server returns it, so lookups only
     * match when formatNumberForStatusCheck produces the same form. It stays null until
     * processResponse first runs. setAllStatusesOffline also changes it.
     */
    Map<String, ApplicationContract.WorldPhoneOnlineStatues> _numberStatusList = null;
    /**
     * Contacts whose numbers are refreshed on each scheduled pass. A null handler keeps the
     * contact in the refresh but sends it no callbacks.
     */
    Map<Contact, ContactStatusChangedHandler> _contactList = null;
    /**
     * Every number sent by refreshStatus. checkStatuses only adds to it, and only
     * removeNumberToCheck takes entries out, so numbers from earlier passes are sent again on
     * later passes.
     */
    Set<String> _phoneNumberList = new HashSet<>();
    /**
     * Set by checkStatuses before its worker starts and cleared in the worker's finally block.
     * While true, the timers and the String lookup send no new request.
     */
    boolean _isRefreshing = false;
    ScheduledExecutorService _schedulerAll = null;
    ScheduledExecutorService _schedulerWorldPhone = null;
    Context _parentContext = null;
    /**
     * Time of the last immediate request allowed for each formatted number, read and updated by
     * canSpam.
     */
    private Map<String, Calendar> mLastSpammedList = new HashMap<>();

    /**
     * Shutting down a scheduled executor cancels its periodic task. A refresh thread that
     * checkStatuses has already started still runs to the end.
     */
    public void stopScheduler() {
        if(_schedulerAll != null && !_schedulerAll.isShutdown() && !_schedulerAll.isTerminated()){
            _schedulerAll.shutdown();
        }

        if(_schedulerWorldPhone != null && !_schedulerWorldPhone.isShutdown() && !_schedulerWorldPhone.isTerminated()) {
            _schedulerWorldPhone.shutdown();
        }
    }

    /**
     * Only replaces an executor that is missing or shut down, so a second call does not double the
     * schedules. The first WorldPhone pass runs after 5 seconds and the first All pass after 1
     * minute.
     */
    public void startScheduler(Context context) {

        _parentContext = context;

        if(_schedulerWorldPhone == null || _schedulerWorldPhone.isShutdown() || _schedulerWorldPhone.isTerminated()){
            _schedulerWorldPhone = Executors.newSingleThreadScheduledExecutor();
            // Schedules a status check every 30 seconds
            _schedulerWorldPhone.scheduleAtFixedRate(new Runnable() {
                public void run()
                {
                    // checkStatuses is synchronized and checks the flag again, so this test only
                    // saves an empty call.
                    if(_isRefreshing == false) {
                        checkStatuses(ScheduleModes.WorldPhone);
                    }
                }
            }, 5, 30, TimeUnit.SECONDS);

        }

        if(_schedulerAll == null || _schedulerAll.isShutdown() || _schedulerAll.isTerminated()) {
            _schedulerAll = Executors.newSingleThreadScheduledExecutor();
            // Schedules a status check every 10 minutes
            _schedulerAll.scheduleAtFixedRate(new Runnable() {
                public void run() 
                {
                    if(_isRefreshing == false) {
                        checkStatuses(ScheduleModes.All);
                    }
                }
            }, 1, 10, TimeUnit.MINUTES);

        }
    }

    /**
     * The number is stored trimmed, but removeNumberToCheck does not trim. A number added as " 123
     * " must be removed as "123". A null number throws.
     */
    public void addNumberToCheck(String number) {

        if(_phoneNumberList == null) {
            _phoneNumberList = new HashSet<>();
        }

        _phoneNumberList.add(number.trim());
    }

   /**
    * A contact already in the map keeps its entry and gets the new handler in place of the old
    * one.
    */
   public void addContactToCheck(Contact numberToCheck, ContactStatusChangedHandler changedListener) {

        if(_contactList == null) {
            _contactList = new HashMap<>();
        }

        _contactList.put(numberToCheck, changedListener);
    }

    public void removeNumberToCheck(String number) {

        if(_phoneNumberList != null) {
            _phoneNumberList.remove(number);
        }
    }

    /**
     * With handlerOnly true the contact stays in the map, so its numbers are still refreshed, but
     * its handler becomes null and gets no more callbacks. False removes it entirely. An unknown
     * contact is ignored.
     */
    public void removeContactToCheck(Contact numberToCheck, boolean handlerOnly) {

        if(_contactList != null && _contactList.containsKey(numberToCheck)) {

            if(handlerOnly) {
                _contactList.put(numberToCheck, null);
            }
            else {
                _contactList.remove(numberToCheck);
            }
        }
    }

    /**
     * Defaults to keeping the contact and dropping only its handler.
     */
    public void removeContactToCheck(Contact numberToCheck) {
        removeContactToCheck(numberToCheck, true);
    }

    /**
     * Reads only the cache and never contacts the server. Unchecked comes back when the formatted
     * number is empty or not yet cached.
     */
    private ApplicationContract.WorldPhoneOnlineStatues getPhoneStatus(String number) {
        ApplicationContract.WorldPhoneOnlineStatues online = ApplicationContract.WorldPhoneOnlineStatues.Unchecked;
        String phoneNumber = formatNumberForStatusCheck(number);

        if (!phoneNumber.trim().isEmpty() && _numberStatusList != null && _numberStatusList.containsKey(phoneNumber)) {
            online = _numberStatusList.get(phoneNumber);
        }

        return online;
    }

    /**
     * Sends the whole accumulated set in one blocking request. On the scheduled path this runs on
     * the checkStatuses worker thread.
     */
    public void refreshStatus() {
        if (_phoneNumberList != null && _phoneNumberList.size() > 0) {
            loadNumberStatuses(_phoneNumberList);
        }
    }

    public ApplicationContract.WorldPhoneOnlineStatues checkNumberStatus(String numberToCheck) {
        return checkNumberStatus(numberToCheck, true);
    }

    /**
     * Allows at most one immediate request per number every 10 seconds. The timestamp is updated
     * only when the call is allowed, so the window counts from the last allowed call. Example:
     * calls at 0 s, 4 s and 11 s return true, false and true.
     */
    private boolean canSpam(String number) {
        boolean ok = true;
        if(mLastSpammedList.containsKey(number)) {
            Calendar check = Calendar.getInstance();
            check.add(Calendar.SECOND, -10);
            if (mLastSpammedList.get(number).before(check)) {
                mLastSpammedList.put(number, Calendar.getInstance());
            } else {
                ok = false;
            }
        } else {
            mLastSpammedList.put(number, Calendar.getInstance());
        }

        return ok;
    }

   /**
    * If the number is one of the user's own numbers from NumberManager, the username preference is
    * looked up in its place. The formatted result must be longer than 8 characters, for example
    * "+61212345678" with 12, or Unchecked comes back.
    */
   public ApplicationContract.WorldPhoneOnlineStatues checkNumberStatus(String numberToCheck, boolean serverSpamAllowed) {

        ApplicationContract.WorldPhoneOnlineStatues online = ApplicationContract.WorldPhoneOnlineStatues.Unchecked;

        List<NumberManager.Number> numbers = WorldVoiceMail.appInstance().getNumberManager().getAllNumbers();

        if (numbers != null && numbers.size() > 0) {
            String username = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_username_key, "");

            for (NumberManager.Number number : numbers) {
                if (number.number.equals(numberToCheck)) {
                    numberToCheck = username;
                }
            }
        }

       if (!numberToCheck.trim().isEmpty()) {
           String checkNumber = formatNumberForStatusCheck(numberToCheck);

           if (!checkNumber.isEmpty() && checkNumber.length() > 8) {

               // Because of short-circuit order, canSpam only records a timestamp once the first
               // two tests pass. It runs before the looper test, so a call on the main thread
               // still uses up the 10-second window without sending anything.
               if (serverSpamAllowed && !_isRefreshing && canSpam(checkNumber) && Looper.myLooper() != Looper.getMainLooper()) {  // Don't do this on the UI thread, just wait until the next schedule!
                   Set<String> numbers2 = new HashSet<>();

                   if (!checkNumber.isEmpty()) {
                       numbers2.add(checkNumber);
                       loadNumberStatuses(numbers2);
                   }
               }



               // The cache is read whether or not a request was just sent. If the request ran, its
               // reply has already been merged in.
               if (_numberStatusList != null && _numberStatusList.containsKey(checkNumber)) {
                   online = _numberStatusList.get(checkNumber);
               }

               // While a LinphoneManager instance exists, a cached Online is returned as Offline.
               if (LinphoneManager.getInstance() != null && online.equals(ApplicationContract.WorldPhoneOnlineStatues.Online)) {
                   online = ApplicationContract.WorldPhoneOnlineStatues.Offline;
               }
           }
       }

        return online;
    }
    
    /**
     * Returns at once and does the work on a new thread. The copy of _contactList lets the worker
     * iterate while contacts are added or removed. WorldPhone mode skips numbers whose cached
     * status is Unknown, and All mode adds every number. Numbers already in _phoneNumberList from
     * earlier passes are sent in either mode.
     */
    public synchronized void checkStatuses(final ScheduleModes scheduleType) {

        if (_contactList != null) {
            final Map<Contact, ContactStatusChangedHandler> localContactList = new HashMap<>();
            localContactList.putAll(_contactList);

            if (_contactList != null && !_isRefreshing) {
                _isRefreshing = true;
                // Create new thread
                Thread oThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            for (Map.Entry<Contact, ContactStatusChangedHandler> contactEntry : localContactList.entrySet()) {

                                List<String> numberList = contactEntry.getKey().getNumerosOrAddresses();

                                for (String numberEntry : numberList) {
                                    // A number qualifies if it starts with '+' or NumberUtils
                                    // accepts the whole string, and it must be longer than 5
                                    // characters. Unlike formatNumberForStatusCheck, hyphens are
                                    // not removed and a leading zero is not skipped before the
                                    // numeric test.
                                    boolean isNumber = numberEntry.startsWith("+");

                                    if (isNumber == false) {
                                        isNumber = NumberUtils.isNumber(numberEntry);
                                    }

                                    if (isNumber && !numberEntry.isEmpty() && numberEntry.length() > 5) {
                                        String phoneNumber = formatNumberToSipRequirements(numberEntry);

                                        switch (scheduleType) {
                                            case WorldPhone: {
                                                if (_numberStatusList != null) {
                                                    if (_numberStatusList.containsKey(phoneNumber) && _numberStatusList.get(phoneNumber) == ApplicationContract.WorldPhoneOnlineStatues.Unknown) {

                                                    } else {
                                                        _phoneNumberList.add(phoneNumber);
                                                    }
                                                } else {
                                                    _phoneNumberList.add(phoneNumber);
                                                }
                                                break;
                                            }
                                            case All: {
                                                _phoneNumberList.add(phoneNumber);
                                                break;
                                            }
                                        }

                                    }
                                }
                            }


                            // Handlers below are called after this blocking request whether it
                            // succeeded or changed any status.
                            refreshStatus();


                            for (Map.Entry<Contact, ContactStatusChangedHandler> contactEntry : localContactList.entrySet()) {
                                try {
                                    // Each handler call has its own try so that one failing
                                    // handler does not stop the rest. Handlers run on this worker
                                    // thread, not the UI thread.
                                    if (contactEntry.getValue() != null) {
                                        contactEntry.getValue().onContactStatusChanged();
                                    }
                                } catch (Exception ex) {
                                }
                            }


                        } finally

                        {
                            // Clearing the flag in finally means an exception during collection or
                            // the request cannot block every later pass.
                            _isRefreshing = false;
                        }
                    }

                });

                // Start the thread
                oThread.start();
            }
        }
    }

   /**
    * Delegates to the cache-only contact lookup. changedListener is not stored here, so callbacks
    * need addContactToCheck.
    */
   public ApplicationContract.WorldPhoneOnlineStatues checkNumberStatus(Contact numberToCheck, ContactStatusChangedHandler changedListener) {
       return checkNumberStatus(numberToCheck);
    }

    /**
     * Reads only cached statuses and sends no request.
     */
    public ApplicationContract.WorldPhoneOnlineStatues checkNumberStatus(Contact numberToCheck) {
        return checkNumberStatus(numberToCheck, false);
    }

    /**
     * With serverSpamAllowed, numbers that are not cached or are cached as Unchecked are requested
     * at once on the calling thread, without the throttle or the looper test. The statuses are
     * then merged: the first Online wins, and an Offline stays once seen. Example: [Unknown,
     * Offline, Online] gives Online, [Offline, Unchecked] gives Offline and [Unknown] gives
     * Unchecked.
     */
    public ApplicationContract.WorldPhoneOnlineStatues checkNumberStatus(Contact numberToCheck, boolean serverSpamAllowed) {

        ApplicationContract.WorldPhoneOnlineStatues finalStatus = ApplicationContract.WorldPhoneOnlineStatues.Unchecked;

        if (numberToCheck != null) {
            if(serverSpamAllowed) {
                Set<String> usernames = new HashSet<>();

                List<String> numberList = numberToCheck.getNumerosOrAddresses();

                for (String numberEntry : numberList) {
                    String phoneNumber = formatNumberForStatusCheck(numberEntry);

                    if (!phoneNumber.isEmpty()) {
                        if (_numberStatusList != null) {
                            if (_numberStatusList.containsKey(phoneNumber) && _numberStatusList.get(phoneNumber) != ApplicationContract.WorldPhoneOnlineStatues.Unchecked) {

                            } else if (!phoneNumber.isEmpty()) {
                                usernames.add(phoneNumber);
                            }
                        } else if (!phoneNumber.isEmpty()) {
                            usernames.add(phoneNumber);
                        }
                    }
                }

                if (usernames.size() > 0) {
                    loadNumberStatuses(usernames);
                }
            }

            if (_numberStatusList != null && _numberStatusList.size() > 0) {
                List<String> numberList = numberToCheck.getNumerosOrAddresses();

                for (String numberEntry : numberList) {
                    String phoneNumber = formatNumberForStatusCheck(numberEntry);

                    if (!phoneNumber.isEmpty() && _numberStatusList != null && _numberStatusList.containsKey(phoneNumber)) {
                        ApplicationContract.WorldPhoneOnlineStatues online = _numberStatusList.get(phoneNumber);

                        if (online == ApplicationContract.WorldPhoneOnlineStatues.Online) {
                            finalStatus = ApplicationContract.WorldPhoneOnlineStatues.Online;
                            break;
                        } else if (online != ApplicationContract.WorldPhoneOnlineStatues.Unknown && finalStatus != ApplicationContract.WorldPhoneOnlineStatues.Offline) {
                            finalStatus = online;
                        }
                    }
                }
            }
        }

        return finalStatus;
    }

    /**
     * Cuts at the first colon, removes spaces and hyphens, and tests the result as numeric. It
     * skips one leading zero for that test, and a number that started with '+' counts as numeric.
     * The result must be longer than 5 characters, or "" comes back. Example: "02 1234-5678"
     * becomes "0212345678", and "212345678" is numeric, so it goes on to SIP formatting. Because
     * of the early colon cut, "sip:123@host" becomes "sip" and gives "".
     */
    private String formatNumberForStatusCheck(String unformatedNumber){
        String formattedNumber = "";

        if (unformatedNumber != null && !unformatedNumber.trim().isEmpty()) {

            boolean isNumber = unformatedNumber.startsWith("+");

            int indexColon = unformatedNumber.indexOf(":");

            if (indexColon != -1) {
                unformatedNumber = unformatedNumber.substring(0, indexColon);
            }

            unformatedNumber = unformatedNumber.replace(" ", "");
            unformatedNumber = unformatedNumber.replace("-", "");

            if (isNumber == false) {
                if (unformatedNumber.startsWith("0")) {
                    String checkSubString = unformatedNumber.substring(1);
                    isNumber = NumberUtils.isNumber(checkSubString);
                } else {
                    isNumber = NumberUtils.isNumber(unformatedNumber);
                }
            }

            if (isNumber == true && !unformatedNumber.isEmpty() && unformatedNumber.length() > 5) {
                formattedNumber = formatNumberToSipRequirements(unformatedNumber);
            }
        }

        return formattedNumber;
    }

    /**
     * Strips spaces and any SIP scheme or host. International conversion only happens when
     * LinphoneManager, its location manager and the location-services check are all present.
     * Otherwise the stripped number comes back, and a number starting with '+' is never changed.
     */
    public String formatNumberToSipRequirements(String inNumber) {
        inNumber = inNumber.replace(" ", "");
        inNumber = stripSipFormat(inNumber);
        if (inNumber.contains(":"))
            inNumber = inNumber.substring(0, inNumber.indexOf(":"));

        if (!inNumber.isEmpty() && LinphoneManager.getInstance() != null && LinphoneManager.getInstance().getLocationManager() != null) {
            if (LinphoneManager.getInstance().getLocationManager().checkLocationServicesStatus(WorldVoiceMail.appInstance())) {
                PhoneNumberUtil phoneUtil = GanymedeManager.getInstance().phoneUtil;

                if (inNumber.length() > 0) {
                    String defaultCC = WorldVoiceMail.appInstance().getUserCountry();

                    if (!inNumber.startsWith("+")) {
                        // For external registration the number is rebuilt as country code plus
                        // national number, without '+'. Example with country "AU", the 8-digit
                        // "91234567" and area code preference "2": 61 + "2" + 91234567 gives
                        // "61291234567". If parsing fails the number is left as it was.
                        if (GanymedeManager.getInstance().isExternalRegistration()) {
                            try {
                                Phonenumber.PhoneNumber number = phoneUtil.parse(inNumber, defaultCC);

                                if (defaultCC.equals("AU") && inNumber.length() == 8) {
                                    String areaCode = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_area_code_key, null);

                                    if (areaCode != null && areaCode.length() > 0) {
                                        inNumber = number.getCountryCode() + areaCode + number.getNationalNumber();
                                    } else {
                                        inNumber = Long.toString(number.getCountryCode()) + number.getNationalNumber();
                                    }
                                } else {
                                    inNumber = Long.toString(number.getCountryCode()) + number.getNationalNumber();
                                }
                            } catch (NumberParseException e) {
                                WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Not a phone number: " + inNumber, e);
                            }
                        }

                        // The in-dial prefix preference, default "+", is prepended whether or not
                        // parsing ran. The next check makes the result start with '+' whatever the
                        // prefix, so "61291234567" becomes "+61291234567".
                        inNumber = WorldVoiceMail.appInstance().getPreferenceHelper().getPrefString(R.string.pref_indial_prefix_key, "+") + inNumber;

                        if (!inNumber.startsWith("+")) {
                            inNumber = "+" + inNumber;
                        }
                    }
                }
            }
        }

        return inNumber;
    }

    /**
     * Returns the text between the first ':' and the first '@', such as "+6112345" from
     * "sip:+6112345@host". It only does this when both characters are present; otherwise the input
     * comes back as is.
     */
    private String stripSipFormat(String address) {
        int beginIdx = address.indexOf(":");
        int endIdx = address.indexOf("@");
        if (beginIdx != -1 && endIdx != -1) {
            address = address.substring(beginIdx + 1, endIdx);
        }
        return address;

    }

    /**
     * DOCTYPE declarations are refused where the parser supports that feature, and parsers without
     * it go on unchanged. The input is trimmed because any text before an XML declaration makes
     * parsing fail.
     */
    public Document loadXMLFromString(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Parser does not support this feature
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document result = null;
        String newString = xml.trim();

        InputStream is = new ByteArrayInputStream(newString.getBytes());
        result = builder.parse(is);
        return result;
    }

    /**
     * Expects object elements, each with number and status children, and uses the first of each.
     * Status text matching the Offline, Online or Unknown description maps to that value, and any
     * other text becomes Unknown. Results are merged into the cache, so numbers missing from the
     * reply keep their old status. The map is created even when the reply is empty.
     */
    private void processResponse(String response) {
        if (_numberStatusList == null) {
            _numberStatusList = new HashMap<String, ApplicationContract.WorldPhoneOnlineStatues>();
        }

        try {

            if (response != null && !response.isEmpty()) {
                Document reader = loadXMLFromString(response);
                NodeList nodes = reader.getElementsByTagName("object");

                for (int i = 0; i < nodes.getLength(); i++) {
                    if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        String username = "";
                        String data = "";

                        Element element = (Element) nodes.item(i);
                        Element cElement = (Element) element.getElementsByTagName("number").item(0);
                        Element sElement = (Element) element.getElementsByTagName("status").item(0);

                        if (cElement != null) {
                            // An element with no child node throws here. The outer catch then ends
                            // the loop, and entries stored before that point stay in the cache.
                            username = cElement.getFirstChild().getNodeValue();
                        }
                        if (sElement != null) {
                            data = sElement.getFirstChild().getNodeValue();
                        }

                        if (!username.isEmpty() && !data.isEmpty()) {
                            ApplicationContract.WorldPhoneOnlineStatues currentStatus = ApplicationContract.WorldPhoneOnlineStatues.Unchecked;

                            if (data.equals(ApplicationContract.WorldPhoneOnlineStatues.Offline.getDescription())) {
                                currentStatus = ApplicationContract.WorldPhoneOnlineStatues.Offline;
                            } else if (data.equals(ApplicationContract.WorldPhoneOnlineStatues.Online.getDescription())) {
                                currentStatus = ApplicationContract.WorldPhoneOnlineStatues.Online;
                            } else if (data.equals(ApplicationContract.WorldPhoneOnlineStatues.Unknown.getDescription())) {
                                currentStatus = ApplicationContract.WorldPhoneOnlineStatues.Unknown;
                            } else {
                                currentStatus = ApplicationContract.WorldPhoneOnlineStatues.Unknown;
                            }

                            _numberStatusList.put(username, currentStatus);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Does nothing without a Personal account, a non-empty TMSI and at least one number. It builds
     * <get_status><number>…</number>…</get_status>, skipping empty strings, and POSTs it in a
     * blocking call. Code 200 updates the cache, 400 and 500 downgrade Online entries to Offline,
     * and any other code leaves the cache as it was.
     */
    private void loadNumberStatuses(Set<String> numbersToCheckList) {
        CoronaAccount account = WorldVoiceMail.appInstance().getAccounts().get(ApplicationContract.CoronaAccountTypes.Personal);

        if (account != null && WorldVoiceMail.appInstance().getTmsi() != null && !WorldVoiceMail.appInstance().getTmsi().isEmpty() && numbersToCheckList != null && numbersToCheckList.size() > 0) {
            try {

                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.newDocument();

                // root element
                Element rootElement = doc.createElement("get_status");
                doc.appendChild(rootElement);

                for (String currentUsername : numbersToCheckList) {
                    if (!currentUsername.isEmpty()) {
                        Element eOnline = doc.createElement("number");
                        eOnline.appendChild(doc.createTextNode(currentUsername));
                        rootElement.appendChild(eOnline);
                    }
                }

                DOMSource domSource = new DOMSource(doc);
                StringWriter writer = new StringWriter();
                StreamResult result = new StreamResult(writer);
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer transformer = tf.newTransformer();
                transformer.transform(domSource, result);
                String xmlString = writer.toString();


                try {
                    AppLogRequest.RestClient client = new AppLogRequest.RestClient(account.getApiUrl(), "/api/devices/get_status?app_name=worldvoicemail");
                    client.AddHeader("Content-Type", "application/xml");
                    client.AddHeader("Accept", WorldVoiceMail.appInstance().getOverrides().getApiVersion());
                    client.AddHeader("Accept", "application/xml");
                    client.AddHeader("Authorization", account.getTMSIAuth());

                    client.SetBody(xmlString);

                    client.Execute(RequestMethod.POST);
                    int responseCode = client.getResponseCode();

                    if (responseCode == 200) {
                        String response = client.getResponse();
                        processResponse(response);
                    } else if (responseCode == 400) {
                        setAllStatusesOffline();
                    } else if (responseCode == 500) {
                        setAllStatusesOffline();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception ex) {
                // Reached only by failures while building or serialising the request XML, because
                // the inner try catches the HTTP exchange.
                WorldVoiceMail.appInstance().getOverrides().showDebugMessage("Thread interrupted.", ex);
            }
        }
    }

    /**
     * Only Online entries become Offline, and Unknown or Unchecked entries stay. The copy lets the
     * map be written while it is being walked. Handlers are notified only when the cache has
     * entries. If _contactList is null, the outer catch absorbs the failure and no handler is
     * called.
     */
    public synchronized void setAllStatusesOffline() {

        if (_numberStatusList != null && _numberStatusList.size() > 0) {
            Map<String, ApplicationContract.WorldPhoneOnlineStatues> tmpStatusList = new HashMap<>();
            tmpStatusList.putAll(_numberStatusList);

            for (Map.Entry<String, ApplicationContract.WorldPhoneOnlineStatues> statusEntry : tmpStatusList.entrySet()) {
                if(statusEntry.getValue() == ApplicationContract.WorldPhoneOnlineStatues.Online) {
                    _numberStatusList.put(statusEntry.getKey(), ApplicationContract.WorldPhoneOnlineStatues.Offline);
                }
            }

            try {
                for (Map.Entry<Contact, ContactStatusChangedHandler> contactEntry : _contactList.entrySet()) {
                    try {
                        if (contactEntry.getValue() != null) {
                            contactEntry.getValue().onContactStatusChanged();
                        }
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Only Online maps to a text string, and every other status gives an empty string.
     */
    public String getTextStatus(ApplicationContract.WorldPhoneOnlineStatues status) {
        String statusText = "";

        switch (status) {
            case Online: {
                statusText = WorldVoiceMail.appInstance().getPreferenceHelper().getResourceString(R.string.free_world_phone_call);
                break;
            }
            default: {
                statusText = "";
            }
        }

        return statusText;
    }

    /**
     * Online and Offline use app colour resources, and every other status falls back to black.
     */
    public int getTextColour(ApplicationContract.WorldPhoneOnlineStatues status) {
        int textColor = Color.BLACK;

        switch (status) {
            case Online:{
                textColor = ContextCompat.getColor(WorldVoiceMail.appInstance(), R.color.colorPrimary);
                break;
            }
            case Offline: {
                textColor = ContextCompat.getColor(WorldVoiceMail.appInstance(), R.color.offline);
                break;
            }
        }

        return textColor;
    }

    /**
     * Chooses how checkStatuses collects numbers: All adds every contact number, and WorldPhone
     * skips those whose cached status is Unknown.
     */
    public enum ScheduleModes {
        All,
        WorldPhone
    }

    /**
     * Called from the checkStatuses worker thread, or from whichever thread runs
     * setAllStatusesOffline, so implementations should not assume they are on the UI thread.
     */
    public interface ContactStatusChangedHandler {
        void onContactStatusChanged();
    }
}
