/*
 * Exercises spam handling end to end through the UI on a signed-up account. Voicemails stored on
 * the server replacement show up in the main list, where the classifier's suspected-spam label is
 * checked. Marking and unmarking a caller moves messages between the main list and the spam
 * folder, and changes both the spammers list and the server's spam_contacts. Screens are read by
 * walking view trees, and every asynchronous effect is awaited with idleUntil. The h1600dp
 * qualifier makes the screen 1600dp tall, because rows sees only the children a RecyclerView has
 * laid out.
 */
package com.dalvidex.droidvoicemail

import com.dalvidex.droidvoicemail.AppHost.idleUntil
import com.dalvidex.droidvoicemail.AppHost.views
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.ui.preferences.PreferencesActivity
import com.dalvidex.droidvoicemail.ui.spam.SpamVoiceMailActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.datumbox.opensource.classifiers.NaiveBayes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.io.ObjectOutputStream
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class, qualifiers = "h1600dp")
class SpamJobTest {
    /**
     * Declared as a getter, so each use reads the current application instance rather than one
     * captured when the test object was built.
     */
    private val app get() = WorldVoiceMail.appInstance()
    private val number = "+61412000222"
    private val cruise = "+61255509999"
    private val mum = "+61355501111"
    /**
     * The assertions expect cruiseText to be labelled suspected spam and mumText not.
     */
    private val cruiseText = "you won a free cruise, press one to claim your prize"
    private val mumText = "hi, it's mum, call me back about dinner"

    @Test
    fun spamTextIsFlaggedAndAMarkedSpammerGoesToTheSpamFolderUntilRemoved() {
        AppHost.signUp(number)
        // With thread view off, the tests expect one row per voicemail, so rows can be found by
        // transcription.
        app.setEnableThreadViewMode(false)
        val now = System.currentTimeMillis()
        // The cruise message is 20 minutes old and the mum message 10 minutes old, so after
        // unmarking, the main list is expected newest first: mumText, then cruiseText.
        AppHost.server.storeVoicemail(number, cruise, Date(now - 20 * 60_000L), cruiseText, mp3(2))
        AppHost.server.storeVoicemail(number, mum, Date(now - 10 * 60_000L), mumText, mp3(2))

        // after the refresh both are in the main list; the spam text carries the suspected-spam label
        var screen: VoiceMailActivity? = null
        // AppHost.launch reports each started activity; only the voicemail screen is kept.
        AppHost.launch { if (it is VoiceMailActivity) screen = it }
        val main = screen!!
        // Two rows are expected because rows drops the app's welcome message.
        idleUntil { transcriptions(main).size == 2 }
        assertTrue(row(main, cruiseText).findViewById<View>(R.id.textView_label_suspected_spam).isShown)
        assertFalse(row(main, mumText).findViewById<View>(R.id.textView_label_suspected_spam).isShown)

        // the user opens the cruise message and marks its caller as a spammer
        row(main, cruiseText).performClick()
        // Runs the main looper so the detail dialog is created before its view is read.
        idle()
        dialogView(main).findViewById<View>(R.id.delete).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's item listener through its shadow instead of clicking a menu row.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.markCallerAsSpammer))
        idleUntil { transcriptions(main) == listOf(mumText) }
        // Compares digits only, so "+61255509999" and a spaced form of it both become
        // "61255509999".
        idleUntil { digits(spamContacts()) == listOf(digits(cruise)) }

        // the spam folder (drawer: Spam) holds it
        val spam = fromDrawer(main, R.string.drawer_spam) as SpamVoiceMailActivity
        // The spam folder is a separate screen built from the started intent, and it must list
        // only the cruise message.
        idleUntil { transcriptions(spam) == listOf(cruiseText) }

        // the spammers list (drawer: Preferences, Spammers) shows the number
        val preferences = fromDrawer(main, R.string.drawer_preferences) as PreferencesActivity
        // Lets the preferences screen settle before its spammer-list button is tapped.
        idle()
        preferences.findViewById<View>(R.id.buttonSpammerList).performClick()
        // The spammer number must appear exactly as stored, with its plus sign.
        idleUntil { texts(preferences, R.id.textView_spammer_phone_number) == listOf(cruise) }

        // in the spam folder the user opens the message, taps Not spam and unmarks its caller: all three undo
        row(spam, cruiseText).performClick()
        idle()
        // In the spam folder the detail dialog offers notSpam rather than delete, and that button
        // opens the menu used below.
        dialogView(spam).findViewById<View>(R.id.notSpam).performClick()
        val notSpam = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(notSpam).onMenuItemClickListener.onMenuItemClick(notSpam.menu.findItem(R.id.unmarkCallerAsSpammer))
        // All four effects are awaited: the spam folder empties, the main list has both messages,
        // the spammers list empties and the server's spam_contacts empties.
        idleUntil { transcriptions(spam).isEmpty() }
        idleUntil { transcriptions(main) == listOf(mumText, cruiseText) }
        idleUntil { texts(preferences, R.id.textView_spammer_phone_number).isEmpty() }
        idleUntil { spamContacts().isEmpty() }
    }

    @Test
    fun notSpamClearsTheSuspectedSpamLabelAndListsTheCallerAsNoSpammer() {
        AppHost.signUp(number)
        app.setEnableThreadViewMode(false)
        AppHost.server.storeVoicemail(number, cruise, Date(), cruiseText, mp3(2))
        var screen: VoiceMailActivity? = null
        AppHost.launch { if (it is VoiceMailActivity) screen = it }
        val main = screen!!
        idleUntil { transcriptions(main) == listOf(cruiseText) }
        // The label is checked first, so the later wait shows that marking the caller as not a
        // spammer is what hid it.
        assertTrue(row(main, cruiseText).findViewById<View>(R.id.textView_label_suspected_spam).isShown)

        row(main, cruiseText).performClick()
        idle()
        dialogView(main).findViewById<View>(R.id.delete).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The menu must offer markNotSpammer for a message labelled suspected spam.
        assertTrue(menu.menu.findItem(R.id.markNotSpammer).isVisible)
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.markNotSpammer))
        idleUntil { !row(main, cruiseText).findViewById<View>(R.id.textView_label_suspected_spam).isShown }
        // runBlocking lets the predicate call the repository's suspending check on each poll.
        idleUntil { runBlocking { app.dataRepository.isPhoneNumberExistInNotSpammerList(cruise) } }
    }

    @Test
    fun markingAnonymousCallsAsSpamFollowsOnTheServer() {
        AppHost.signUp(number)
        // Builds the preferences screen directly, without going through the drawer.
        val preferences = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        idle()
        val switch = preferences.findViewById<Switch>(R.id.switch_mark_anonymous_calls_as_spam)
        // Setting isChecked fires the switch's listener, which is expected to push
        // enable_anonymous_spammer to the server.
        switch.isChecked = true
        // The !! fails the test if the server holds no settings for this number.
        idleUntil { AppHost.server.accountSettings(number)!!["enable_anonymous_spammer"] == true }
        switch.isChecked = false
        idleUntil { AppHost.server.accountSettings(number)!!["enable_anonymous_spammer"] == false }
    }

    @Test
    fun theClassifierLoadsTheKnowledgeBaseDownloadedFromTheCloudAtTheAppsNextStart() {
        // the cloud's knowledge base has learnt a scam that the one the app ships lets through
        val scammer = "+61400555777"
        val scam = "hi mum, this is my new number, my phone broke, can you send money today"
        val again = "mum, it's me again on my new number, please send the money today"
        // Trains a fresh NaiveBayes on one spam example and one ham example, and keeps only its
        // knowledge base.
        val newer = NaiveBayes().apply { train(mapOf("SPAM" to arrayOf(scam), "HAM" to arrayOf(mumText))) }.knowledgeBase
        // Serializes that knowledge base into AppHost.bucket under the file name the app's string
        // resource gives for the remote knowledge base.
        ObjectOutputStream(File(AppHost.bucket, app.getString(R.string.pref_knowledge_base_remote_file_name)).outputStream()).use { it.writeObject(newer) }
        AppHost.signUp(number)
        app.setEnableThreadViewMode(false)
        // Each call launches the app again and waits for the message to appear before reading its
        // label.
        fun suspected(text: String): Boolean {
            var screen: VoiceMailActivity? = null
            AppHost.launch { if (it is VoiceMailActivity) screen = it }
            idleUntil { text in transcriptions(screen!!) }
            return row(screen!!, text).findViewById<View>(R.id.textView_label_suspected_spam).isShown
        }
        // the first message gets through; the voicemail screen downloads the cloud's knowledge base, which the
        // classifier loads when the app's process starts again, and the next message is suspected spam
        AppHost.server.storeVoicemail(number, scammer, Date(System.currentTimeMillis() - 60_000), scam, mp3(2))
        // The first scam message is expected to pass the classifier that ships with the app.
        assertFalse(suspected(scam))
        // Calling onCreate again stands in for a new process start, when the classifier loads the
        // downloaded knowledge base.
        app.onCreate()
        // Dated now, one minute after the first scam message, so it is new to the next refresh.
        AppHost.server.storeVoicemail(number, scammer, Date(), again, mp3(2))
        assertTrue(suspected(again))
    }

    /** Opens the side drawer of [screen], taps its entry [name] and returns the screen that it starts. */
    private fun fromDrawer(screen: VoiceMailActivity, name: Int): Activity {
        // The !! fails the test if the screen has no drawer.
        val drawer = screen.drawer!!
        drawer.openDrawer()
        idle()
        // Finds the first TextView whose text equals the entry's string.
        var row = views(drawer.recyclerView).first { it is TextView && it.text.toString() == app.getString(name) }
        // Climbs to the direct child of the drawer's RecyclerView, so the click goes to the whole
        // list item rather than just its label.
        while (row.parent !== drawer.recyclerView) row = row.parent as View
        row.performClick()
        // Half a second of looper time lets the click start the next screen.
        idle(500)
        val intent = shadowOf(screen).nextStartedActivity
        // Creates and sets up the started activity from the intent's component class name, passing
        // the intent along.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /**
     * The server's settings map is untyped, so spam_contacts is cast to a list of strings without
     * a check.
     */
    @Suppress("UNCHECKED_CAST")
    private fun spamContacts() = AppHost.server.accountSettings(number)!!["spam_contacts"] as List<String>

    /** The view of the voicemail's detail dialog. */
    private fun dialogView(screen: androidx.fragment.app.FragmentActivity) =
        (screen.supportFragmentManager.findFragmentByTag("contactDetailDialog") as androidx.fragment.app.DialogFragment).requireView()

    /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each): about [seconds] of silence. */
    private fun mp3(seconds: Int): ByteArray {
        // A 417-byte frame with only its first four header bytes set; the rest is zero.
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0x64 }
        var all = ByteArray(0)
        // 38 frames per second, so mp3(2) gives 76 frames, 76 × 417 = 31,692 bytes.
        repeat(seconds * 38) { all += frame }
        return all
    }

    /**
     * Applies the single-text digits below to each number in the list.
     */
    private fun digits(numbers: List<String>) = numbers.map(::digits)
    private fun digits(text: CharSequence) = text.filter { it.isDigit() }.toString()

    /** The rows of the shown voicemail list, without the app's own welcome message. */
    private fun rows(screen: Activity): List<View> =
        views(screen.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.id == R.id.lv_voiceMail && it.isShown }
            ?.let { r -> (0 until r.childCount).map { r.getChildAt(it) } }?.filter {
                // Uses the first shown RecyclerView with id lv_voiceMail, or an empty list if
                // there is none. Rows without tv_caller_name have a null text, which never equals
                // the welcome label, so they are kept.
                it.findViewById<TextView>(R.id.tv_caller_name)?.text != app.getString(R.string.label_sender_welcome_message)
            } ?: emptyList()

    /**
     * Rows without a tv_transcription view are skipped rather than failing.
     */
    private fun transcriptions(screen: Activity) =
        rows(screen).mapNotNull { it.findViewById<TextView>(R.id.tv_transcription)?.text?.toString() }

    /**
     * first throws NoSuchElementException if no row has exactly this transcription.
     */
    private fun row(screen: Activity, transcription: String) =
        rows(screen).first { it.findViewById<TextView>(R.id.tv_transcription)?.text?.toString() == transcription }

    /**
     * Only shown views with the id count, and each one is cast to TextView.
     */
    private fun texts(screen: Activity, id: Int) =
        views(screen.window.decorView).filter { it.id == id && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Advances the main looper's clock by ms, 200 by default, running whatever falls due.
     */
    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
