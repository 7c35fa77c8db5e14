/*
 * Checks the voicemail list's query rules directly against the app's database through its data
 * repository, with no screen involved. Before each test, storeMessages wipes whatever an empty
 * search lists and inserts three messages parsed from server-shaped JSON. Each test then turns a
 * repository query's paging flow into a plain list with list(), which feeds the flow to an
 * AsyncPagingDataDiffer on the main dispatcher. waitFor drives the Robolectric main looper until
 * the differ, or a LiveData observer, reports a result.
 */
package com.dalvidex.droidvoicemail

import android.os.Looper
import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.PagingData
import androidx.recyclerview.widget.ListUpdateCallback
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.localStorage.DataRepository.SearchCondition
import com.dalvidex.droidvoicemail.ui.listView.VoiceMailAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The rules the voicemail list rests on, over the app's own database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class)
class VoiceMailListRulesTest {
    /**
     * A getter rather than a stored value, so each access reaches the repository of the
     * application currently running the test.
     */
    private val repository get() = WorldVoiceMail.appInstance().dataRepository
    private val ann = "+61255501234"
    /**
     * Only Bob's digits contain 5550777, so a number search for that string picks him alone.
     */
    private val bob = "+61355507777"

    /** Three messages as the server's voicemail.json gives them: Ann at 10:00 and 10:20, Bob at 10:10. */
    @Before
    fun storeMessages() = runBlocking {
        // the database outlives one test's application; start each test from an empty list
        val old = search("")
        // The delete runs on the IO dispatcher and removes every message the empty-keyword search
        // returned.
        withContext(Dispatchers.IO) { repository.voiceMailDao.deleteMultipleForever(old) }
        // A message with an empty transcription gets transcription state "4"; any other gets "3".
        // So only m3 is stored with "4".
        fun json(id: String, from: String, time: String, text: String) = JSONObject()
            .put("vmMsgID", id).put("vmSenderID", from).put("vmURL", "http://127.0.0.1/a/$id.mp3")
            .put("vmTimestamp", "2026-03-02 $time:00 +0000").put("vmDuration", 4).put("vmTranscription", text)
            .put("vmTranscriptionState", if (text.isEmpty()) "4" else "3").put("vmUrgencyClass", 0).put("vmSpam", false)
        // Each JSON object goes through VoiceMail.parseVoiceMail, the same parsing the server
        // records get, and all three are inserted in one call.
        repository.insertVoiceMails(listOf(
            json("m1", ann, "10:00", "Dinner is at eight"),
            json("m2", bob, "10:10", "Your CAR is ready"),
            json("m3", ann, "10:20", ""),
        ).map { VoiceMail().apply { parseVoiceMail(it) } })
    }

    @Test
    fun theListIsNewestFirstAndSearchKeepsMatchesOfNameNumberOrTranscription() {
        // Newest first by timestamp: m3 (10:20), then m2 (10:10), then m1 (10:00).
        assertEquals(listOf("m3", "m2", "m1"), ids(search("")))
        assertEquals(listOf("m1"), ids(search("dinner")))
        // SQLite's LIKE ignores the case of ASCII letters
        assertEquals(listOf("m2"), ids(search("car")))
        assertEquals(listOf("m2"), ids(search("CAR")))
        assertEquals(listOf("m2"), ids(search("5550777")))
        assertEquals(emptyList<String>(), ids(search("zebra")))
    }

    @Test
    fun threadsShowOneRowPerCallerAndACallersThreadHoldsAllTheirMessages() {
        // Ann's two messages collapse into one sender entry, so the set holds exactly two numbers.
        assertEquals(setOf(ann, bob), list(repository.searchSendersList("")).map { it.senderPhoneNumber }.toSet())
        assertEquals(listOf(bob), list(repository.searchSendersList("5550777")).map { it.senderPhoneNumber })
        // Ann's thread keeps her own order, newest first, and adding the keyword narrows it to m1.
        assertEquals(listOf("m3", "m1"), ids(list(repository.searchVoiceMail(SearchCondition.SearchBasedOnPhoneNumber(ann, null)))))
        assertEquals(listOf("m1"), ids(list(repository.searchVoiceMail(SearchCondition.SearchBasedOnPhoneNumber(ann, "dinner")))))
    }

    @Test
    fun readMarksCountUpTheReadAndMarkingACallerReadLeavesTheOthers() = runBlocking {
        // Starting at -1 means the first wait passes only after the LiveData has actually
        // delivered a count.
        var read = -1
        val count = repository.getCountOfReadVoiceMail()
        count.observeForever { read = it }
        waitFor { read == 0 }
        val bobs = search("").single { it.voiceMailId == "m2" }
        // Bob's copy is updated to read, giving a count of 1. Marking Ann read then adds m1 and
        // m3, so the count reaches 3.
        repository.updateVoiceMail(bobs.clone().apply { isRead = true })
        waitFor { read == 1 }
        repository.markAllVoiceMailAsRead(ann)
        waitFor { read == 3 }
        assertTrue(search("").all { it.isRead })
    }

    private fun search(keyword: String) =
        list(repository.searchVoiceMail(SearchCondition.SearchBasedOnContactNameAndTranscription(keyword, false, null)))

    private fun ids(list: List<VoiceMail>) = list.map { it.voiceMailId }

    /** What a list adapter shows of the flow's first pages. */
    private fun list(flow: Flow<PagingData<VoiceMail>>): List<VoiceMail> {
        // The no-op callback ignores list updates, because only the final snapshot matters. Both
        // dispatchers are Main, so the differ's work runs on the looper that waitFor idles.
        val differ = AsyncPagingDataDiffer(VoiceMailAdapter.POST_COMPARATOR, object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {}
            override fun onRemoved(position: Int, count: Int) {}
            override fun onMoved(fromPosition: Int, toPosition: Int) {}
            override fun onChanged(position: Int, count: Int, payload: Any?) {}
        }, Dispatchers.Main, Dispatchers.Main)
        var shown = false
        differ.addOnPagesUpdatedListener { shown = true }
        // collectLatest submits each PagingData. The job is cancelled once the first pages have
        // been shown, so the snapshot holds only the items loaded by then.
        val job = CoroutineScope(Dispatchers.Main).launch { flow.collectLatest { differ.submitData(it) } }
        waitFor { shown }
        job.cancel()
        return differ.snapshot().items
    }

    /**
     * Gives up after 10 s of real time. Each round advances the main looper by 50 ms and then
     * sleeps 10 ms, so work on other threads can finish.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
