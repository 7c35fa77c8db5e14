/*
 * Account-level settings: notification emails, filtered and spam contacts, alternative language
 * codes, feature flags and two maximum counts; only the flags can be reassigned, and
 * enable_missed_call may be null.
 */
package com.dalvidex.droidvoicemail.data

class UserAccountSetting(
    val emails_to_notify: java.util.ArrayList<EmailNotificationEntity>,
    var enable_anonymous_spammer: Boolean,
    var enable_email_notification: Boolean,
    var enable_missed_call:Boolean?,
    val filtered_contacts: java.util.ArrayList<String>,
    val alternative_language_codes: java.util.ArrayList<String>,
    val spam_contacts: java.util.ArrayList<String>,
    val maximum_notification_emails: Int,
    val maximum_filtered_contacts: Int
)
