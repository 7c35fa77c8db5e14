package com.dalvidex.droidvoicemail

import com.dalvidex.droidvoicemail.AppHost.idleUntil
import com.dalvidex.droidvoicemail.AppHost.views
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.ui.deletedVoiceMail.RecentlyDeletedVoiceMailActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.rallelio.waveformandroid.waveform.view.WaveformView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileInputStream
import java.time.Duration
import java.util.Date

/** A voicemail's detail (player, reply, share, contact), a missed call's detail, and delete / restore / delete forever. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class, qualifiers = "h1600dp")
class VoiceMailDetailTest {
    /**
     * A getter, not a stored value, so each use reads the app instance of the running test.
     */
    private val app get() = WorldVoiceMail.appInstance()
    // each test is its own device with its own callers: the server replacement and the app's database
    // live on across the tests of a run
    private val n = 10 + counter++
    private val number = "+614120002$n"
    /**
     * JUnit makes a new instance per test and [counter] lives in the companion, so n is 10, 11, …
     * For example, the first test's Ann is +61412345610. From n = 100 on, the numbers get one
     * digit longer.
     */
    private val ann = "+614123456$n"
    private val bob = "+614987654$n"

    /** The device's media player plays a file for as long as its MP3 frames last (told apart by file size). */
    @Before
    fun mediaPlayerKnowsTheFilesByTheirSize() {
        // A played file becomes the data source "bytes:<size>", the key that mp3Frames registers
        // its duration under. Cuts of different frame counts differ in size, so each one gets its
        // own duration.
        DataSource.setFileDescriptorTransform { fd, _ -> "bytes:" + FileInputStream(fd).channel.size() }
    }

    @Test
    fun userPlaysEachVoicemailAndRepliesSharesAndAddsTheCaller() {
        AppHost.signUp(number)
        // Kept to compare against the shared audio file's bytes.
        val short = mp3Frames(40)
        AppHost.server.storeVoicemail(number, ann, ago(20), "Hi it is Ann, call me back", short)
        AppHost.server.storeVoicemail(number, bob, ago(10), "Bob here about the car", mp3Frames(120))
        val screen = openList()
        idleUntil { row(screen, ann) != null && row(screen, bob) != null }

        // each voicemail's waveform is drawn from its own file, and its transcription shows
        val waveforms = mutableListOf<List<Float>>()
        // Bob first, closed after. Ann's detail is left open for the playback steps below.
        for ((caller, text) in listOf(bob to "Bob here about the car", ann to "Hi it is Ann, call me back")) {
            row(screen, caller)!!.performClick()
            val detail = awaitDetail(screen)
            assertEquals(text, detail.findViewById<TextView>(R.id.tv_transcription)!!.text.toString())
            waveforms += drawnColumns(detail.findViewById(R.id.waveform)!!)
            if (caller == bob) closeDetail(screen, "contactDetailDialog")
        }
        // The two files have 40 and 120 frames, so different audio gives different waveforms.
        assertNotEquals(waveforms[0], waveforms[1])

        // Ann's message plays: the position moves along the waveform
        val detail = awaitDetail(screen)
        val waveform = detail.findViewById<WaveformView>(R.id.waveform)!!
        detail.findViewById<View>(R.id.play)!!.performClick()
        // Ann's cut is 40 × 36 = 1440 ms long. After 1000 ms it is still playing, at 0:01.
        idle(1000)
        drawnColumns(waveform) // the screen draws it; the player moves the position on each draw
        assertTrue(waveform.playback > 0)
        assertEquals("0:01", detail.findViewById<TextView>(R.id.tv_start_index)!!.text.toString())

        // call back and message go to Ann's number, share sends the audio file, the contact button opens the contacts
        detail.findViewById<View>(R.id.reply_back)!!.performClick()
        // Both reply choices come from the one popup opened by the tap above. The latest popup is
        // reused.
        chooseFromMenu(R.id.callSender)
        assertIntent(screen, Intent.ACTION_DIAL, Uri.fromParts("tel", ann, null))
        chooseFromMenu(R.id.sendMessage)
        assertIntent(screen, Intent.ACTION_VIEW, Uri.parse("sms:$ann"))
        detail.findViewById<View>(R.id.download)!!.performClick()
        chooseFromMenu(R.id.shareAudio)
        // Share goes through a chooser, so the SEND intent is the one wrapped in EXTRA_INTENT.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The stream Uri's path is read as a file on disk and must hold exactly Ann's cut.
        val audio = File(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.path!!)
        assertTrue(audio.readBytes().contentEquals(short))
        detail.findViewById<View>(R.id.goToContactButton)!!.performClick()
        assertIntent(screen, ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.fromParts("tel", ann, null))
    }

    @Test
    fun deletedVoicemailIsRestoredAndThenDeletedForever() {
        AppHost.signUp(number)
        AppHost.server.storeVoicemail(number, ann, ago(20), "Hi it is Ann", mp3Frames(40))
        AppHost.server.storeVoicemail(number, bob, ago(10), "Bob here", mp3Frames(80))
        val screen = openList()
        idleUntil { row(screen, ann) != null && row(screen, bob) != null }

        deleteFromDetail(screen, bob)
        idleUntil { row(screen, bob) == null }
        assertNotNull(row(screen, ann))
        var deleted = openRecentlyDeleted(screen)
        // Only Bob's message moved to recently deleted. Ann's stays in the main list.
        idleUntil { row(deleted, bob) != null }
        assertNull(row(deleted, ann))

        // restore: back in the list, gone from recently deleted
        row(deleted, bob)!!.performClick()
        awaitDetail(deleted).findViewById<View>(R.id.recover)!!.performClick()
        confirm()
        idleUntil { row(deleted, bob) == null }
        // Going back returns to the main list, which must show the restored message again.
        deleted.onBackPressed()
        idleUntil { row(screen, bob) != null }

        // delete it again, then forever: gone from both lists, and its audio with it
        deleteFromDetail(screen, bob)
        idleUntil { row(screen, bob) == null }
        deleted = openRecentlyDeleted(screen)
        idleUntil { row(deleted, bob) != null }
        // Count before the final delete, so exactly one audio file must go.
        val audio = File(app.getExternalFilesDir(null), "Voicemails").listFiles()!!.size
        row(deleted, bob)!!.performClick()
        awaitDetail(deleted).findViewById<View>(R.id.delete)!!.performClick()
        confirm()
        idleUntil { row(deleted, bob) == null }
        assertEquals(audio - 1, File(app.getExternalFilesDir(null), "Voicemails").listFiles()!!.size)
        deleted.onBackPressed()
        idle()
        assertNull(row(screen, bob))
        assertNotNull(row(screen, ann))
    }

    /** Delete forever of several selected messages: each one's audio goes, and a caller's icon once none of theirs is left. */
    @Test
    fun deleteForeverOfSelectedMessagesRemovesTheirAudioAndTheIconOfACallerWithNoneLeft() {
        AddressBook.people.clear()
        AddressBook.people += AddressBook.Person(7, "Ann", "Lee", ann)
        AddressBook.people += AddressBook.Person(8, "Bob", "Ray", bob)
        // The fake address book serves ContactsContract queries, so both callers resolve to
        // contacts and get icons.
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        AppHost.signUp(number)
        val texts = listOf("Ann first", "Ann again", "Bob here")
        // Times 30, 29 and 28 minutes ago. Sizes of 40, 41 and 42 frames give each file its own
        // size and player entry.
        for ((i, caller) in listOf(ann, ann, bob).withIndex()) AppHost.server.storeVoicemail(number, caller, ago(30 - i), texts[i], mp3Frames(40 + i))
        val screen = openList()
        fun icon(caller: String) = File(WorldVoiceMail.getContactIconFolder() + caller)
        val audio = File(app.getExternalFilesDir(null), "Voicemails")
        // Waits for all three rows, both caller icons and the three audio files before counting
        // them.
        idleUntil { texts.all { messageRow(screen, it) != null } && icon(ann).exists() && icon(bob).exists() && (audio.list()?.size ?: 0) >= 3 }
        val files = audio.list()!!.toSet()

        deleteSelected(screen, R.id.toolbar, texts)
        val deleted = openRecentlyDeleted(screen)
        idleUntil { texts.all { messageRow(deleted, it) != null } }
        // Only Ann's two messages are deleted forever. Bob's remaining one keeps his icon.
        deleteSelected(deleted, R.id.toolbar_recently_deleted, texts.take(2))
        idleUntil { messageRow(deleted, "Ann first") == null && messageRow(deleted, "Ann again") == null }
        idleUntil { !icon(ann).exists() }
        assertTrue(icon(bob).exists())
        assertEquals(files.size - 2, audio.list()!!.size)
    }

    /** A message picked in multi-select and left there by Cancel is not deleted: opened afterwards, it stays in the list, read. */
    @Test
    fun aMessagePickedThenCancelledInMultiSelectStaysInTheListWhenRead() {
        AppHost.signUp(number)
        AppHost.server.storeVoicemail(number, ann, ago(10), "Ann calling", mp3Frames(40))
        val screen = openList()
        idleUntil { row(screen, ann) != null }
        val menu = screen.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction(R.id.switchTodeleteMultipleMode, 0)
        idle()
        row(screen, ann)!!.performClick()
        menu.performIdentifierAction(R.id.cancelDeleteMultipleMode, 0)
        idle()
        row(screen, ann)!!.performClick()
        awaitDetail(screen)
        closeDetail(screen, "contactDetailDialog")
        // The row still being there, with the unread mark hidden, shows it was opened and not
        // deleted.
        idleUntil { row(screen, ann)?.findViewById<View>(R.id.imageView_unread_indicator)?.visibility == View.INVISIBLE }
    }

    /** A missed call (no audio) opens its own detail without a player; a landline takes no SMS, so Reply dials at once. */
    @Test
    fun missedCallShowsWithoutPlayerAndALandlineReplyDialsAtOnce() {
        val landline = "+612555012$n"
        AppHost.signUp(number)
        AppHost.server.storeVoicemail(number, landline, ago(20), "Sydney office calling", mp3Frames(40))
        // No transcription and no audio: the server stores a missed call.
        AppHost.server.storeVoicemail(number, ann, ago(10), null, null)
        val screen = openList()
        idleUntil { row(screen, landline) != null && row(screen, ann) != null }

        row(screen, ann)!!.performClick()
        idle()
        val missed = dialog(screen, "missedCallDialog")
        assertNull(missed.findViewById<View>(R.id.waveform))
        // Compared by digits only, so how the number is formatted on screen doesn't matter.
        assertEquals(digits(ann), digits(missed.findViewById<TextView>(R.id.tv_caller_name)!!.text))
        missed.findViewById<View>(R.id.button_call_back)!!.performClick()
        assertIntent(screen, Intent.ACTION_DIAL, Uri.fromParts("tel", ann, null))
        closeDetail(screen, "missedCallDialog")

        row(screen, landline)!!.performClick()
        awaitDetail(screen).findViewById<View>(R.id.reply_back)!!.performClick()
        // No popup opens for a landline. The tap itself starts the dial.
        assertIntent(screen, Intent.ACTION_DIAL, Uri.fromParts("tel", landline, null))
    }

    // ------------------------------------------------------------------ a person's steps

    /** Starts the app from the launcher, with the whole list (no thread view), and returns its voicemail screen. */
    private fun openList(): VoiceMailActivity {
        // Thread view off, so each message is its own row and rows can be found by caller or text.
        app.setEnableThreadViewMode(false)
        var screen: VoiceMailActivity? = null
        AppHost.launch { if (it is VoiceMailActivity) screen = it }
        return screen!!
    }

    private fun deleteFromDetail(screen: FragmentActivity, caller: String) {
        row(screen, caller)!!.performClick()
        awaitDetail(screen).findViewById<View>(R.id.delete)!!.performClick()
        chooseFromMenu(R.id.deleteVoiceMail)
        confirm()
    }

    /** Opens "Recently deleted" from the drawer. */
    private fun openRecentlyDeleted(screen: VoiceMailActivity): FragmentActivity {
        val drawer = screen.drawer!!
        drawer.openDrawer()
        idle()
        val name = app.getString(R.string.drawer_recently_deleted)
        var row: View = views(drawer.recyclerView).first { it is TextView && it.text.toString() == name }
        // Identity check: climbs to the drawer list's direct child, the row that takes the click.
        while (row.parent !== drawer.recyclerView) row = row.parent as View
        row.performClick()
        val next = AppHost.awaitStartedActivity(screen, 2_000)!!
        assertEquals(RecentlyDeletedVoiceMailActivity::class.java.name, next.component!!.className)
        val activity = Robolectric.buildActivity(RecentlyDeletedVoiceMailActivity::class.java, next).setup().get()
        idle()
        return activity
    }

    /** Multi-select on [screen]'s toolbar: selects the messages with [texts] and deletes them. */
    private fun deleteSelected(screen: FragmentActivity, toolbar: Int, texts: List<String>) {
        val menu = screen.findViewById<androidx.appcompat.widget.Toolbar>(toolbar).menu
        menu.performIdentifierAction(R.id.switchTodeleteMultipleMode, 0)
        idle()
        texts.forEach { messageRow(screen, it)!!.performClick() }
        menu.performIdentifierAction(R.id.confirmDeleteMultiple, 0)
        idle()
    }

    private fun chooseFromMenu(itemId: Int) {
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(itemId))
        idle()
    }

    private fun confirm() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun closeDetail(screen: FragmentActivity, tag: String) {
        (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.onBackPressed()
        idle()
    }

    // ------------------------------------------------------------------ what the person sees

    private fun dialog(screen: FragmentActivity, tag: String): View =
        (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.window!!.decorView

    /** The voicemail detail once its audio is loaded and its waveform known. */
    private fun awaitDetail(screen: FragmentActivity): View {
        idleUntil { screen.supportFragmentManager.findFragmentByTag("contactDetailDialog")?.let { (it as DialogFragment).dialog?.isShowing } == true }
        val detail = dialog(screen, "contactDetailDialog")
        // A positive max position means the audio is decoded and the waveform can be drawn.
        idleUntil { detail.findViewById<WaveformView>(R.id.waveform)!!.maxPos() > 0 }
        return detail
    }

    /** Draws the waveform as the screen shows it: the top end of each column it draws. */
    private fun drawnColumns(waveform: WaveformView): List<Float> {
        // The shadow canvas records each drawn line. Its startY is that column's top.
        val canvas = shadowOf(Canvas().also { waveform.draw(it) })
        return (0 until canvas.linePaintHistoryCount).map { canvas.getDrawnLine(it).startY }
    }

    private fun assertIntent(screen: Activity, action: String, data: Uri) {
        val intent = shadowOf(screen).nextStartedActivity
        assertNotNull(intent)
        assertEquals(action, intent.action)
        assertEquals(data, intent.data)
    }

    /**
     * Only a shown list counts, so a list hidden behind another screen is skipped.
     */
    private fun list(screen: FragmentActivity) =
        views(screen.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.id == R.id.lv_voiceMail && it.isShown }

    /**
     * Only laid-out children are rows. The tall h1600dp screen keeps every test message on screen.
     */
    private fun rows(screen: FragmentActivity): List<View> =
        list(screen)?.let { r -> (0 until r.childCount).map { r.getChildAt(it) } } ?: emptyList()

    /** The row of [caller]'s message, or null when the list shows none. */
    private fun row(screen: FragmentActivity, caller: String): View? =
        rows(screen).firstOrNull { it.findViewById<TextView>(R.id.tv_caller_name)?.text?.let(::digits) == digits(caller) }

    private fun messageRow(screen: FragmentActivity, transcription: String): View? =
        rows(screen).firstOrNull { it.findViewById<TextView>(R.id.tv_transcription)?.text?.toString() == transcription }

    private fun digits(text: CharSequence) = text.filter { it.isDigit() }.toString()

    // ------------------------------------------------------------------ test data and time

    private companion object { var counter = 0 }

    /**
     * Cut to a whole second: …123_456 ms becomes …123_000.
     */
    private fun ago(minutes: Int) = Date((System.currentTimeMillis() - minutes * 60_000L) / 1000 * 1000)

    /**
     * The first [count] frames of the app's own welcome message (MPEG-1 layer III, 32 kbit/s, 32 kHz: 144 bytes
     * and 36 ms a frame, plus a padding byte where the header says so). The player knows the cut by its size.
     */
    private fun mp3Frames(count: Int): ByteArray {
        val welcome = app.resources.openRawResource(R.raw.welcome_audio_file).use { it.readBytes() }
        var end = 0
        // Bit 1 of each frame header's third byte is the padding bit. For example, 40 frames
        // without padding end at 40 × 144 = 5760 bytes.
        repeat(count) { end += 144 + (welcome[end + 2].toInt() shr 1 and 1) }
        val cut = welcome.copyOf(end)
        // Registers count × 36 ms under the "bytes:<size>" key that the transform at setup
        // produces. For example, 40 frames play for 1440 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("bytes:${cut.size}"), ShadowMediaPlayer.MediaInfo(count * 36, 0))
        return cut
    }

    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
