/*
 * Drives the voicemail screen end to end against AppHost's server. The tests sign up, store
 * messages on the server, launch the app and then read the RecyclerView's child views to see what
 * the user sees. The first test follows one long session: thread view, then the flat list, pull to
 * refresh, marking a message read, search and the drawer entries. The second test follows the
 * rating-prompt flag as messages are read. rows() is the base for texts() and callers(), and it
 * filters out the welcome message so that counts cover only the stored messages.
 */
package com.dalvidex.droidvoicemail

import com.dalvidex.droidvoicemail.AppHost.idleUntil
import com.dalvidex.droidvoicemail.AppHost.views
import android.os.Looper
import android.view.View
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dalvidex.droidvoicemail.ui.greetings.MyGreetingActivity
import com.dalvidex.droidvoicemail.ui.legal.LegalActivity
import com.dalvidex.droidvoicemail.ui.preferences.PreferencesActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.dalvidex.droidvoicemail.utils.reformatDisplayDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Date

/**
 * The tall screen lets the list lay out every test message as a child view, which is what rows()
 * counts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class, qualifiers = "h1600dp")
class VoiceMailListTest {
    private val app get() = WorldVoiceMail.appInstance()
    private val number = "+61412000111"
    private val ann = "+61255501234"
    private val bob = "+61355507777"

    @Test
    fun userReadsRefreshesGroupsAndSearchesTheirVoicemails() {
        AppHost.signUp(number)
        val now = System.currentTimeMillis()
        // Drops the milliseconds, e.g. 1_699_999_523_456 becomes 1_699_999_523_000. The same call
        // later builds the expected call times, so stored and expected dates match.
        fun at(minutesAgo: Int) = Date((now - minutesAgo * 60_000L) / 1000 * 1000)
        val first = AppHost.server.storeVoicemail(number, ann, at(30), "Hi it is Ann, see you at dinner", mp3(3))
        val second = AppHost.server.storeVoicemail(number, bob, at(20), "Bob here about the car service", mp3(2))
        val third = AppHost.server.storeVoicemail(number, ann, at(10), null, mp3(2))

        // the app opens on its default thread view: one row per caller, and Ann's row opens her two messages
        var screen = openApp()
        // In thread view each row is itself a TextView holding the caller, one row per caller.
        idleUntil { rows(screen).size == 2 }
        assertEquals(setOf(digits(bob), digits(ann)), rows(screen).map { digits((it as TextView).text) }.toSet())
        // Opening Ann's thread swaps in message rows, which have a tv_caller_name child; she has
        // two messages.
        rows(screen).first { digits((it as TextView).text) == digits(ann) }.performClick()
        idleUntil { rows(screen).size == 2 && rows(screen).all { it.findViewById<View>(R.id.tv_caller_name) != null } }
        assertEquals(listOf(digits(ann), digits(ann)), callers(screen))

        // the user turns thread view off (Preferences) and opens the app again: the whole list, newest first
        app.setEnableThreadViewMode(false)
        screen = openApp()
        idleUntil { callers(screen).size == 3 }
        // Newest first: third (Ann, 10 min), second (Bob, 20 min), first (Ann, 30 min).
        assertEquals(listOf(ann, bob, ann).map(::digits), callers(screen))
        assertEquals(listOf(at(10), at(20), at(30)).map { reformatDisplayDate(it, app) }, texts(screen, R.id.tv_call_time))
        // The third message was stored with a null transcription, so it shows the not-available
        // label.
        assertEquals(listOf(app.getString(R.string.label_transcription_not_available), "Bob here about the car service",
            "Hi it is Ann, see you at dinner"), texts(screen, R.id.tv_transcription))
        // every message reached the device: the server has them all delivered
        idleUntil { listOf(first, second, third).all { AppHost.server.delivered(number, it) } }

        // a fourth message arrives; the user pulls to refresh
        val fourth = AppHost.server.storeVoicemail(number, bob, at(1), "Bob again, the car is ready", mp3(2))
        // The private listener is read by reflection and called directly, which starts the refresh
        // without a swipe gesture.
        val pull = screen.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull)
                as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idleUntil { rows(screen).size == 4 }
        assertEquals("Bob again, the car is ready", texts(screen, R.id.tv_transcription).first())
        idleUntil { AppHost.server.delivered(number, fourth) }

        // opening Bob's first message marks it read; the list shows it read
        assertTrue(rows(screen).all { it.findViewById<View>(R.id.imageView_unread_indicator).visibility == View.VISIBLE })
        // In newest-first order the rows are fourth, third, second and first, so index 2 is
        // second, Bob's earlier message.
        rows(screen)[2].performClick()
        idleUntil { rows(screen)[2].findViewById<View>(R.id.imageView_unread_indicator).visibility == View.INVISIBLE }
        // Exactly one indicator is hidden, the one for the message just opened.
        assertEquals(rows(screen).size - 1, rows(screen).count { it.findViewById<View>(R.id.imageView_unread_indicator).visibility == View.VISIBLE })
        screen.supportFragmentManager.findFragmentByTag("contactDetailDialog")?.let {
            (it as androidx.fragment.app.DialogFragment).dismiss()
        }
        idle()

        // search: a word of one transcription keeps only that one; a word in none empties the list
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        // The search action is expanded first, so its SearchView is ready to take a query.
        toolbar.menu.performIdentifierAction(R.id.searchit, 0)
        idle()
        (toolbar.menu.findItem(R.id.searchit).actionView as SearchView).setQuery("dinner", false)
        idleUntil { callers(screen).size == 1 }
        assertEquals("Hi it is Ann, see you at dinner", texts(screen, R.id.tv_transcription).single())
        (toolbar.menu.findItem(R.id.searchit).actionView as SearchView).setQuery("zebra", false)
        // The empty-state view shows once the filter matches nothing.
        idleUntil { screen.findViewById<View>(R.id.no_voicemails).isShown }
        assertTrue(callers(screen).isEmpty())
        // Collapsing the search action brings back the full list before the drawer steps.
        toolbar.collapseActionView()
        idle()

        // the drawer opens and its entries start their screens
        val drawer = screen.drawer!!
        // the drawer slides as frames are drawn
        val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.window.decorView.width, screen.window.decorView.height, android.graphics.Bitmap.Config.ARGB_8888))
        // The drawn frame is thrown away; only drawing before isDrawerOpen is read matters.
        fun isOpen() = screen.window.decorView.draw(frame).let { drawer.isDrawerOpen }
        drawer.openDrawer()
        idleUntil { isOpen() }
        val started = mutableListOf<String?>()
        for (entry in listOf(R.string.drawer_my_personal_greetings, R.string.drawer_preferences, R.string.drawer_legal)) {
            // Starting the previous entry's screen may have closed the drawer, so it is reopened
            // when needed.
            if (!isOpen()) { drawer.openDrawer(); idleUntil { isOpen() } }
            val name = app.getString(entry)
            // Climbs from the label up to the RecyclerView's direct child, the row that takes the
            // click.
            views(drawer.recyclerView).first { it is TextView && it.text.toString() == name }.let { label ->
                var row: View = label
                while (row.parent !== drawer.recyclerView) row = row.parent as View
                row.performClick()
            }
            idle(500)
            // nextStartedActivity removes the intent it returns. An entry that started nothing
            // adds null, which makes the final list comparison fail.
            started.add(shadowOf(screen).nextStartedActivity?.component?.className)
        }
        assertEquals(listOf(MyGreetingActivity::class.java.name, PreferencesActivity::class.java.name, LegalActivity::class.java.name), started)
        assertFalse(screen.isFinishing)
    }

    /** The rating prompt waits for five read voicemails: unread ones don't count, reading them does. */
    @Test
    fun theRatingPromptIsDueOnceFiveVoicemailsAreRead() {
        AppHost.signUp(number)
        // the first start saved that the user is to be asked; the next start reads it
        app.shouldCheckAndDisplayRatingDialog = app.isPromptingUserReviewRequired
        assertTrue(app.shouldCheckAndDisplayRatingDialog)
        // Five unread messages, one minute apart, each about one second long.
        repeat(5) { AppHost.server.storeVoicemail(number, ann, Date(System.currentTimeMillis() - it * 60_000L), "Message $it", mp3(1)) }
        app.setEnableThreadViewMode(false)
        val screen = openApp()
        idleUntil { callers(screen).size == 5 }
        idle(500)
        // Messages that are only listed, not read, leave the prompt pending.
        assertTrue(app.shouldCheckAndDisplayRatingDialog)

        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.markAllAsRead, 0)
        // Marking all five read clears the flag.
        idleUntil { !app.shouldCheckAndDisplayRatingDialog }
    }

    /** Starts the app from the launcher and returns the voicemail screen it reaches. */
    private fun openApp(): VoiceMailActivity {
        var screen: VoiceMailActivity? = null
        // The callback keeps the VoiceMailActivity that launching reaches. The !! fails the test
        // if none was reached.
        AppHost.launch { if (it is VoiceMailActivity) screen = it }
        return screen!!
    }

    /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each): about [seconds] of silence. */
    private fun mp3(seconds: Int): ByteArray {
        // One frame is its 4-byte header plus zeros. 38 frames of about 26 ms each make roughly
        // one second, so mp3(2) is 76 frames, or 31,692 bytes.
        val frame = ByteArray(417).also { it[0] = 0xFF.toByte(); it[1] = 0xFB.toByte(); it[2] = 0x90.toByte(); it[3] = 0x64 }
        var all = ByteArray(0)
        repeat(seconds * 38) { all += frame }
        return all
    }

    /**
     * Compares numbers by their digits only, whatever formatting the screen applies.
     */
    private fun digits(text: CharSequence) = text.filter { it.isDigit() }.toString()

    /**
     * Looks only inside R.id.container and takes the first shown lv_voiceMail list.
     */
    private fun list(screen: VoiceMailActivity) = screen.findViewById<View>(R.id.container)
        .let { views(it).filterIsInstance<RecyclerView>().firstOrNull { r -> r.id == R.id.lv_voiceMail && r.isShown } }

    /** The rows of the list, without the app's own welcome message. */
    private fun rows(screen: VoiceMailActivity): List<View> =
        list(screen)?.let { r -> (0 until r.childCount).map { r.getChildAt(it) } }?.filter {
            ((it as? TextView) ?: it.findViewById(R.id.tv_caller_name))?.text != app.getString(R.string.label_sender_welcome_message)
        } ?: emptyList()

    private fun texts(screen: VoiceMailActivity, id: Int) =
        rows(screen).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Rows without a tv_caller_name view add nothing to the result.
     */
    private fun callers(screen: VoiceMailActivity) =
        rows(screen).mapNotNull { it.findViewById<TextView>(R.id.tv_caller_name)?.text?.let(::digits) }

    /**
     * Advances the main looper by 200 ms of virtual time unless another length is given.
     */
    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
