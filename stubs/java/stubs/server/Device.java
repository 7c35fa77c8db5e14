// Stand-in part: what the voicemail app's server (stand-in: VoicemailServer) keeps about one
// subscriber: the device's sign-up and token, its voicemail number (DID), its settings, greeting,
// virtual assistant and voicemails.
package stubs.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Device {

    static final int MAXIMUM_NOTIFICATION_EMAILS = 5;
    static final int MAXIMUM_FILTERED_CONTACTS = 50;

    /** The mobile number, digits only; the device is known by it from sign-up on. */
    final String number;
    String imsi;
    /** The code last sent by SMS; it verifies the number once. */
    String activationCode;
    boolean activationCodeUsed;
    /** Null until the activation code is verified. */
    String tmsi;

    String did;
    String didCountry;
    String product;
    Date didExpiry;

    boolean voicemailSms;

    final List<Map<String, Object>> notificationEmails = new ArrayList<>();
    boolean emailNotification;
    boolean missedCall = true;
    boolean anonymousSpammer;
    final List<String> spamContacts = new ArrayList<>();
    final List<String> filteredContacts = new ArrayList<>();
    final List<String> alternativeLanguageCodes = new ArrayList<>();

    boolean assistant;
    boolean takeMessages;
    boolean routeCalls;
    String assistantName = "";
    final Map<String, String> routes = new LinkedHashMap<>();

    /** The uploaded greeting (WAV); null plays the default greeting. */
    byte[] greeting;

    /** Oldest first. */
    final List<Voicemail> voicemails = new ArrayList<>();

    Device(String number) {
        this.number = number;
    }

    /** The body of voicemail_notification_settings, as the app's UserAccountSetting reads it. */
    Map<String, Object> settings() {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("emails_to_notify", notificationEmails);
        settings.put("enable_anonymous_spammer", anonymousSpammer);
        settings.put("enable_email_notification", emailNotification);
        settings.put("enable_missed_call", missedCall);
        settings.put("filtered_contacts", filteredContacts);
        settings.put("alternative_language_codes", alternativeLanguageCodes);
        settings.put("spam_contacts", spamContacts);
        settings.put("maximum_notification_emails", MAXIMUM_NOTIFICATION_EMAILS);
        settings.put("maximum_filtered_contacts", MAXIMUM_FILTERED_CONTACTS);
        return settings;
    }

    /**
     * The body of virtual_assistant_config: empty while the assistant is off; va_destinations only
     * while it routes calls, va_voicemail only while it takes messages.
     */
    Map<String, Object> assistantConfig() {
        Map<String, Object> config = new LinkedHashMap<>();
        if (assistant) {
            config.put("va_name", assistantName);
            if (routeCalls) config.put("va_destinations", routes);
            if (takeMessages) config.put("va_voicemail", true);
        }
        return config;
    }

    Voicemail voicemail(String id) {
        for (Voicemail voicemail : voicemails) {
            if (voicemail.id.equals(id)) return voicemail;
        }
        return null;
    }

    static final class Voicemail {
        final String id;
        final String caller;
        final Date time;
        final String transcription;
        /** MP3 bytes; null for a missed call, which left no message. */
        final byte[] audio;
        final long seconds;
        boolean delivered;

        Voicemail(String id, String caller, Date time, String transcription, byte[] audio, long seconds) {
            this.id = id;
            this.caller = caller;
            this.time = time;
            this.transcription = transcription;
            this.audio = audio;
            this.seconds = seconds;
        }
    }
}
