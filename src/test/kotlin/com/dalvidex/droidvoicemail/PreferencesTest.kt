/*
 * Drives the preferences screen of a signed-up app under Robolectric and checks each change
 * against the server replacement's account settings. Each test calls openPreferences with its own
 * number, which signs up, launches to the voicemail screen, taps the side menu's preferences entry
 * and builds PreferencesActivity from the intent that tap started. The tests then click switches,
 * dialog buttons and list rows, and wait with idleUntil until settings() for that number holds the
 * expected value. settings() reads the number field, so openPreferences must run first in every
 * test. TwoPhoneContacts answers the contact picker with a fixed two-person table.
 */
package com.dalvidex.droidvoicemail

import com.dalvidex.droidvoicemail.AppHost.idleUntil
import com.dalvidex.droidvoicemail.AppHost.views
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.ui.preferences.PreferencesActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The phone's contacts as the contacts app serves them to a picker: two people, one number each.
 */
class TwoPhoneContacts : ContentProvider() {
    /**
     * Each row is id, display name and number, in that order; query's column mapping reads them by
     * these positions.
     */
    private val rows = listOf(arrayOf<Any>(1L, "Alice Smith", "+61400000001"), arrayOf<Any>(2L, "Bob Jones", "+61400000002"))
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // A null projection gets the three default columns, so the cursor always has named columns
        // to fill.
        val columns = projection ?: arrayOf(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER)
        val cursor = MatrixCursor(columns)
        // A numeric last path segment selects one row: the picked URI ending in "2" yields only
        // Bob. A non-numeric one, such as the base phones URI, gives null and so both rows.
        val id = uri.lastPathSegment?.toLongOrNull()
        // Columns other than the three known ones are filled with null.
        rows.filter { id == null || it[0] == id }.forEach { row ->
            cursor.addRow(columns.map { when (it) { Phone._ID -> row[0]; Phone.DISPLAY_NAME -> row[1]; Phone.NUMBER -> row[2]; else -> null } })
        }
        return cursor
    }
    /**
     * Writes are not supported: insert returns no URI, and delete and update report zero rows
     * changed.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}

/** The preferences screen, reached from the side menu of a signed-up app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
class PreferencesTest {
    /** Each test signs up its own number: the server replacement lives as long as the test JVM. */
    private var number = ""

    /**
     * Advances the main looper's clock by ms and runs whatever falls due in that time; 300 ms is
     * the default step.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The !! throws if the server holds no settings for number, as happens when openPreferences
     * has not set it.
     */
    private fun settings() = AppHost.server.accountSettings(number)!!

    /** Taps the side-menu entry [label]: its row in the drawer's list. */
    private fun tapMenu(activity: Activity, label: String) {
        // Finds the first TextView anywhere in the window whose text is exactly the label, then
        // climbs to the child of the drawer's RecyclerView so the click goes to the whole row, not
        // just its label.
        var row: View = views(activity.window.decorView).first { it is TextView && it.text.toString() == label }
        while ((row.parent as View) !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    private fun openPreferences(mobile: String): PreferencesActivity {
        // Set before signing up so that settings() and serverEmails() read this test's account.
        number = mobile
        AppHost.signUp(number)
        // the signed-up app, opened again from the launcher
        var found: Activity? = null
        // The launch callback keeps the VoiceMailActivity it reaches; the !! fails the test if
        // none was reached.
        AppHost.launch { if (it is VoiceMailActivity) found = it }
        val home = found!!
        tapMenu(home, home.getString(R.string.drawer_preferences))
        val intent = AppHost.awaitStartedActivity(home)!!
        // The started intent must target PreferencesActivity before a fresh activity is built from
        // it.
        assertEquals(PreferencesActivity::class.java.name, intent.component!!.className)
        // setup() takes the activity through create, start and resume; the following second of
        // idling lets its first loads finish.
        val activity = Robolectric.buildActivity(PreferencesActivity::class.java, intent).setup().get()
        idle(1_000)
        return activity
    }

    private fun switch(activity: Activity, id: Int) = activity.findViewById<CompoundButton>(id)

    private fun emailRows(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.emailListView)
        // Measuring unconstrained and laying out at 1000 by 2000 px makes the RecyclerView bind
        // its rows without a real window, so childCount reflects the adapter.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textView_added_email).text.toString() }
    }

    private fun emailDialog(activity: FragmentActivity): AlertDialog =
        (activity.supportFragmentManager.findFragmentByTag("InputNotificationEmailDialog") as DialogFragment).dialog as AlertDialog

    /** Fills the e-mail dialog and presses its button; returns the dialog. */
    private fun enterEmail(activity: FragmentActivity, name: String, email: String): AlertDialog {
        // Idling first commits the dialog fragment shown by the preceding click, so emailDialog
        // can find it.
        idle()
        val dialog = emailDialog(activity)
        dialog.findViewById<EditText>(R.id.edNameInput).setText(name)
        dialog.findViewById<EditText>(R.id.edEmailInput).setText(email)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return dialog
    }

    private fun serverEmails() = (settings()["emails_to_notify"] as List<*>).map { (it as Map<*, *>)["name"].toString() + " <" + it["email"] + ">" }

    @Test
    fun notificationEmailsAreAddedEditedAndRemovedAndNotificationTurnsOffAndOn() {
        val activity = openPreferences("+61412345671")
        // Notification is turned on first because the add button is hidden while it is off, as the
        // end of this test checks.
        switch(activity, R.id.switch_enable_email_notification).performClick()
        idleUntil { settings()["enable_email_notification"] == true }

        // Two addresses are added in order; the server list and the rows must both keep that
        // order.
        for ((name, email) in listOf("Home" to "home@example.com", "Work" to "work@example.com")) {
            activity.findViewById<View>(R.id.button_add_email_address).performClick()
            enterEmail(activity, name, email)
        }
        idleUntil { serverEmails().size == 2 }
        assertEquals(listOf("Home <home@example.com>", "Work <work@example.com>"), serverEmails())
        assertEquals(listOf("Home", "Work"), emailRows(activity))

        // edit: tap the row, change the address
        val list = activity.findViewById<RecyclerView>(R.id.emailListView)
        // Child 1 is the Work row; tapping it reopens the same tagged dialog, so enterEmail can
        // fill it with the replacement.
        list.getChildAt(1).performClick()
        enterEmail(activity, "Office", "office@example.com")
        idleUntil { serverEmails() == listOf("Home <home@example.com>", "Office <office@example.com>") }
        assertEquals(listOf("Home", "Office"), emailRows(activity))

        // remove the first
        list.getChildAt(0).findViewById<View>(R.id.button_delete).performClick()
        idleUntil { serverEmails() == listOf("Office <office@example.com>") }
        assertEquals(listOf("Office"), emailRows(activity))

        // Turning notification off hides the add button, and turning it on shows it again; each
        // step waits for the server flag.
        switch(activity, R.id.switch_enable_email_notification).performClick()
        idleUntil { settings()["enable_email_notification"] == false }
        assertFalse(activity.findViewById<View>(R.id.button_add_email_address).isShown)
        switch(activity, R.id.switch_enable_email_notification).performClick()
        idleUntil { settings()["enable_email_notification"] == true }
        assertTrue(activity.findViewById<View>(R.id.button_add_email_address).isShown)
    }

    @Test
    fun invalidOrRepeatedAddressIsRefused() {
        val activity = openPreferences("+61412345672")
        switch(activity, R.id.switch_enable_email_notification).performClick()
        idleUntil { settings()["enable_email_notification"] == true }
        activity.findViewById<View>(R.id.button_add_email_address).performClick()
        // An address without an @ leaves the dialog open with the invalid-address error on its
        // field.
        var dialog = enterEmail(activity, "Home", "home.example.com")
        assertEquals(activity.getString(R.string.invalid_email_input_notification), dialog.findViewById<EditText>(R.id.edEmailInput).error)
        assertTrue(dialog.isShowing)
        dialog = enterEmail(activity, "Home", "home@example.com")
        assertFalse(dialog.isShowing)
        idleUntil { serverEmails().size == 1 }

        activity.findViewById<View>(R.id.button_add_email_address).performClick()
        // An address already listed, even under another name, gets the already-exists error.
        dialog = enterEmail(activity, "Other", "home@example.com")
        assertEquals(activity.getString(R.string.exist_email_input_notification), dialog.findViewById<EditText>(R.id.edEmailInput).error)
        // After a further second the server still holds one entry, so the refused address was
        // never sent.
        idle(1_000)
        assertEquals(listOf("Home <home@example.com>"), serverEmails())
    }

    @Test
    fun missedCallNotificationTurnsOffAndOnWhileSmsOnVoicemailStaysHidden() {
        val activity = openPreferences("+61412345673")
        val missedCall = switch(activity, R.id.switch_enable_missed_call_function)
        // The switch starts out showing the server's stored value.
        assertEquals(settings()["enable_missed_call"], missedCall.isChecked)
        missedCall.performClick()
        idleUntil { settings()["enable_missed_call"] == false }
        missedCall.performClick()
        idleUntil { settings()["enable_missed_call"] == true }
        // the app hides its SMS-on-voicemail switch ("just disable SMS") and never sends that setting
        assertFalse(switch(activity, R.id.switch_sms).isShown)
        // The hidden SMS setting stays false on the server after the missed-call changes.
        assertEquals(false, settings()["voicemail_sms"])
    }

    @Test
    fun filteredContactsArePickedFromThePhonesContacts() {
        // Registered under the contacts authority so the activity's queries on Phone.CONTENT_URI
        // reach TwoPhoneContacts.
        Robolectric.setupContentProvider(TwoPhoneContacts::class.java, "com.android.contacts")
        val activity = openPreferences("+61412345674")
        activity.findViewById<View>(R.id.buttonFilterContacts).performClick()
        idle()
        activity.findViewById<View>(R.id.button_add_filter_contact).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(Phone.CONTENT_URI, pick.intent.data)
        // the person picks Bob in the contacts app
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "2")))
        // The result URI ends in "2", so only Bob's number is stored as a filtered contact.
        idleUntil { settings()["filtered_contacts"] == listOf("+61400000002") }
        val list = activity.findViewById<RecyclerView>(R.id.filterContactListView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals("+61400000002", list.getChildAt(0).findViewById<TextView>(R.id.textView_added_email).text.toString())

        // Deleting the only row must leave an empty list on the server.
        list.getChildAt(0).findViewById<View>(R.id.button_delete).performClick()
        idleUntil { settings()["filtered_contacts"] == emptyList<String>() }
    }

    private fun languageRows(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.transcriptionLanguageListView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textView_language_name).text.toString() }
    }

    private fun addLanguage(activity: FragmentActivity, code: String) {
        // until the languages have loaded, the dialog lists none: a person cancels it and taps again
        lateinit var dialog: AlertDialog
        // idleUntil repeats the whole block: each pass opens the dialog and, while it has no
        // search view, cancels it, so the next pass tries again after another idle.
        idleUntil {
            activity.findViewById<View>(R.id.button_add_language).performClick()
            idle()
            dialog = (activity.supportFragmentManager.findFragmentByTag("MySingleSelectionDialogWithSearchView") as DialogFragment).dialog as AlertDialog
            (dialog.findViewById<SearchView>(R.id.editText_search) != null).also { if (!it) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() }
        }
        // The query narrows the list to the code, and the choice that is clicked is the
        // CompoundButton labelled with exactly that code.
        dialog.findViewById<SearchView>(R.id.editText_search).setQuery(code, false)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_view_item_list)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        views(list).first { it is CompoundButton && it.text.toString() == code }.performClick()
        idle()
    }

    @Test
    fun twoTranscriptionLanguagesAreKeptOnTheServerAndReadBack() {
        val activity = openPreferences("+61412345675")
        activity.findViewById<View>(R.id.buttonTranscriptionLanguage).performClick()
        idleUntil { activity.findViewById<View>(R.id.transcriptionLanguageListView) != null }

        addLanguage(activity, "fr-FR")
        idleUntil { settings()["alternative_language_codes"] == listOf("fr-FR") }
        idleUntil { languageRows(activity) == listOf("French") }
        addLanguage(activity, "de-DE")
        // The server's order for the two codes is not checked, only the set; the rows must read
        // French then German.
        idleUntil { (settings()["alternative_language_codes"] as List<*>).toSet() == setOf("fr-FR", "de-DE") }
        idleUntil { languageRows(activity) == listOf("French", "German") }

        // back to the main screen and in again: the list is read back
        activity.findViewById<View>(R.id.button_back).performClick()
        // Going back and tapping the button again shows the list read back from the server.
        idle()
        activity.findViewById<View>(R.id.buttonTranscriptionLanguage).performClick()
        idleUntil { languageRows(activity) == listOf("French", "German") }

        // removing one leaves the other on the server
        activity.findViewById<RecyclerView>(R.id.transcriptionLanguageListView).getChildAt(0)
            .findViewById<View>(R.id.button_delete).performClick()
        // Deleting row 0, French, must leave only de-DE on the server and German on screen.
        idleUntil { settings()["alternative_language_codes"] == listOf("de-DE") }
        idleUntil { languageRows(activity) == listOf("German") }
    }
}
