/*
 * Tests the app's background work under Robolectric: Firebase pushes, the boot receiver and the
 * contact-copy job service. AddressBook stands in for the contacts provider, serving rows from a
 * shared static list that a test fills before it registers the provider. Each test drives a real
 * entry point, then either idles the main looper once or polls with waitFor until work on other
 * threads shows up in preferences, notifications, the server replacement or the app's database.
 */
package com.dalvidex.droidvoicemail

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.ContactsContract.AUTHORITY
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.PhoneLookup
import android.telephony.PhoneNumberUtils
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.firebaseServices.messaging.MyFirebaseMessagingService
import com.dalvidex.droidvoicemail.jobServices.CheckContactChange
import com.dalvidex.droidvoicemail.utils.refreshWithServer
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.io.PrintStream

/** The device's address book as the contacts app keeps it: one phone number per person. */
class AddressBook : ContentProvider() {
    data class Person(val id: Long, val given: String, val family: String, val number: String)

    companion object {
        /**
         * Static, so every provider instance and the test see the same people;
         * contactCheckCopiesTheAddressBook clears it before adding anyone.
         */
        val people = mutableListOf<Person>()
    }

    /**
     * Chooses rows by URI and selection args the way the app's queries pass them; an unknown URI
     * gets an empty cursor with no columns.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        fun rows(columns: Array<String>, of: (Person) -> Array<Any>, match: (Person) -> Boolean) =
            MatrixCursor(columns).apply { people.filter(match).forEach { addRow(of(it)) } }
        val path = uri.pathSegments
        return when {
            uri == Contacts.CONTENT_URI -> rows(arrayOf(Contacts._ID, Contacts.HAS_PHONE_NUMBER), { arrayOf(it.id, 1) }) { true }
            // Phone.CONTENT_URI has the path data/phones, so this exact match must come before the
            // path[0] == "data" branch, or phone queries would get name rows; args!! throws if the
            // caller gives no selection args.
            uri == Phone.CONTENT_URI -> rows(arrayOf(Phone.NUMBER), { arrayOf(it.number) }) { "${it.id}" == args!![0] }
            // Matches only when the first arg is the structured-name MIME type and the second is
            // the contact id as text, e.g. args ["…name", "1"] gives Ada's row.
            path[0] == "data" -> rows(arrayOf(StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.CONTACT_ID),
                { arrayOf(it.given, it.family, it.id) }) { args!![0] == StructuredName.CONTENT_ITEM_TYPE && "${it.id}" == args[1] }
            // The number is the second path segment; PhoneNumberUtils.compare lets "+61400111222"
            // match the stored "+61 400 111 222".
            path[0] == "phone_lookup" -> rows(arrayOf(PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER, PhoneLookup._ID, PhoneLookup.TYPE),
                { arrayOf("${it.given} ${it.family}", it.number, it.id, Phone.TYPE_MOBILE) }) { PhoneNumberUtils.compare(it.number, path[1]) }
            else -> MatrixCursor(arrayOf())
        }
    }

    /**
     * Nothing to set up; the other writes report no change, so the provider stays read-only.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
class BackgroundJobsTest {
    private val app get() = RuntimeEnvironment.getApplication() as WorldVoiceMail

    /** A push message as Firebase delivers it to the app's messaging service. */
    private fun push(title: String, body: String): MyFirebaseMessagingService {
        // Robolectric.setupService runs onCreate, and the returned service lets the caller go on
        // to call onNewToken.
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // RemoteMessage builds its notification title and body from the gcm.n.* keys of this
        // bundle.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", title)
            putString("gcm.n.body", body)
        }))
        // Runs whatever the service posted to the main thread, so assertions right after the call
        // see its effects.
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    /**
     * Polls on real time, up to 10 s, because the work runs on other threads; each round idles the
     * main looper so callbacks posted there also run.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Numbers are stored joined by "|"; an empty preference splits to [""], which the filter
     * drops, so no numbers gives an empty list.
     */
    private fun ownedNumbers() = app.preferenceHelper.getPrefString("crn_dds", "").split("|").filter { it.isNotEmpty() }

    /** The app's local copy of the address book, read off the main thread as the app reads it. */
    private fun storedContacts() = runBlocking(Dispatchers.IO) { app.dataRepository.allContacts() }

    @Test
    fun pushesOfOwnedNumbersAndANewTokenAreKept() {
        push("ADD-DID", "61280001111")
        push("ADD-DID", "61280002222")
        assertEquals(listOf("61280001111", "61280002222"), ownedNumbers())
        // CLEAR-DID removes every owned number; ADD-DID appends one in order of arrival.
        push("CLEAR-DID", "")
        assertEquals(listOf<String>(), ownedNumbers())

        push("ADD-DID", "61280003333").onNewToken("push-token-1")
        assertEquals("push-token-1", app.gcmToken)
    }

    @Test
    fun newVoicemailPushShowsANotification() {
        push("New Voicemail", "")
        // single() fails when there are no notifications or more than one.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.new_voicemail_notification), notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun transcriptionPushNotifiesTheMessageDownloadsItAndARefreshListsItOnce() {
        val number = "+61412000888"
        AppHost.signUp(number)
        val id = AppHost.server.storeVoicemail(number, "+61400777888", java.util.Date(), "Your parcel is at the post office", ByteArray(417 * 38))
        push("Transcription", id)
        waitFor("the message's notification") {
            shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .any { it.extras.getString(Notification.EXTRA_TEXT) == "Your parcel is at the post office" }
        }
        // Queries the database again on each call and keeps only this message's rows, so later
        // waits see fresh state.
        val stored = { runBlocking(Dispatchers.IO) { app.dataRepository.voiceMailDao.getAllVoiceMail() }.filter { it.voiceMailId == id } }
        // Waits both for the server to record the delivery and for a non-empty audio file at the
        // stored path.
        waitFor("the audio downloaded") { AppHost.server.delivered(number, id) && File(stored().single().filePath).length() > 0 }
        var refreshed = false
        // A refresh after the download must not insert a second row for the same message id.
        refreshWithServer { refreshed = true }
        waitFor("the refresh") { refreshed }
        assertEquals(1, stored().size)
    }

    @Test
    fun serverConfirmationOfMigrationIsLoggedToTheServer() {
        val console = ByteArrayOutputStream()
        val out = System.out
        // Copies each byte to the real console and to a buffer; the lock is needed because server
        // threads write while waitFor reads.
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) {
                out.write(b)
                synchronized(console) { console.write(b) }
            }
        }, true))
        try {
            push("+" + app.normalNum, "Diversion successfully")
            waitFor("the log line at the server") {
                "[VoicemailServer] app log DEBUG: App receives the confirmation of completing migration from server" in
                    synchronized(console) { console.toString() }
            }
        } finally {
            // Restores the real output even if the wait times out.
            System.setOut(out)
        }
    }

    @Test
    fun bootReschedulesTheContactCheck() {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        // Checks that no job is pending before the broadcast, so the one found afterwards comes
        // from the boot receiver.
        assertEquals(0, scheduler.allPendingJobs.size)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val job = scheduler.allPendingJobs.single()
        assertEquals(CheckContactChange::class.java.name, job.service.className)
        // The job is triggered by changes under the contacts URI.
        assertEquals(Contacts.CONTENT_URI, job.triggerContentUris!!.single().uri)
    }

    @Test
    fun contactCheckCopiesTheAddressBook() {
        AddressBook.people.clear()
        AddressBook.people += AddressBook.Person(1, "Ada", "Lovelace", "+61 400 111 222")
        AddressBook.people += AddressBook.Person(2, "Alan", "Turing", "+61 400 333 444")
        // Registered under the contacts authority, so the app's ContactsContract queries reach
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook::class.java, AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        // a voicemail that Ada left before she was in the address book
        runBlocking(Dispatchers.IO) { app.dataRepository.insertVoiceMail(VoiceMail(senderPhoneNumber = "+61400111222", voiceMailId = "ada-1")) }

        // create() runs only onCreate; startCommand later runs the copy again on the same
        // instance.
        val service = Robolectric.buildService(CheckContactChange::class.java).create()
        waitFor("the local copy of the contacts") { storedContacts().size == 2 }
        // The local copy keeps numbers without spaces: "+61 400 111 222" becomes "+61400111222".
        assertEquals(listOf("Ada +61400111222", "Alan +61400333444"),
            storedContacts().map { "${it.firstName} ${it.number}" }.sorted())
        waitFor("Ada's name on her voicemail") {
            // The voicemail stored before the copy gets the contact's full name once it is matched
            // by number.
            runBlocking(Dispatchers.IO) { app.dataRepository.getSuspectedSpamVoiceMailList("+61400111222") }.single().contactName == "Ada Lovelace"
        }

        // a contact is added and the service is started again: the local copy follows
        AddressBook.people += AddressBook.Person(3, "Grace", "Hopper", "+61 400 555 666")
        service.startCommand(0, 1)
        waitFor("the added contact in the local copy") { storedContacts().size == 3 }
    }
}
