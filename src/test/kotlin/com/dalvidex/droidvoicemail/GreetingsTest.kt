package com.dalvidex.droidvoicemail

import android.Manifest
import com.dalvidex.droidvoicemail.AppHost.idleUntil
import com.dalvidex.droidvoicemail.AppHost.tapDrawerEntry
import android.app.Activity
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalvidex.droidvoicemail.ui.greetings.MyGreetingActivity
import com.dalvidex.droidvoicemail.ui.voiceMail.activity.VoiceMailActivity
import com.google.android.material.textfield.TextInputLayout
import com.mikepenz.materialdrawer.Drawer
import com.rallelio.waveformandroid.waveform.view.WaveformView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileInputStream
import java.time.Duration
import kotlin.math.sin

/** Issue 9: the personal greetings (spoken from text, recorded, uploaded, made active, deleted) and the voice assistant, which only its trial devices reach (issue 18: tried behind that gate). */
@RunWith(RobolectricTestRunner::class)
@Config(application = HostedWorldVoiceMail::class, qualifiers = "h1600dp")
class GreetingsTest {
    private val app get() = WorldVoiceMail.appInstance()

    /** The microphone hears a 440 Hz tone, in real time; the media player knows a file by its size. */
    @Before
    fun microphoneAndPlayer() {
        val tone = object : ShadowAudioRecord.AudioRecordSource {
            var sample = 0L
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                // Each sample is a 440 Hz sine at 44100 samples per second with amplitude 8000;
                // sample 25 is at 2π·440·25/44100 ≈ 1.57 rad, close to the peak of about 8000.
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = (8000 * sin(2 * Math.PI * 440 * sample++ / 44100)).toInt().toShort()
                // Sleeping for as long as the samples last makes the microphone deliver in real
                // time, so 4410 shorts take 100 ms and a longer wait records more audio.
                Thread.sleep(sizeInShorts * 1000L / 44100)
                // Every requested sample is filled, so the recorder never sees a short read.
                return sizeInShorts
            }
        }
        // The provider hands every AudioRecord the same tone object, so sample numbering continues
        // across reads.
        ShadowAudioRecord.setSourceProvider { tone }
        // A file descriptor's data source is named after the file's byte count, so the media info
        // added for "bytes:<size>" below matches the recorded file.
        DataSource.setFileDescriptorTransform { fd, _ -> "bytes:" + FileInputStream(fd).channel.size() }
    }

    @After
    fun microphoneOff() = ShadowAudioRecord.clearSource()

    @Test
    fun userRecordsUploadsActivatesAndDeletesGreetings() {
        val number = "+61412000311"
        AppHost.sellNumber(AppHost.signUp(number), "+61290000311")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val screen = openGreetings(openApp())
        // the device's speech engine has started
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)

        // the default greeting is spoken from its text into its audio file; it is listed and active
        idleUntil { greetings(screen) == mapOf(defaultName to true) }
        // The text the speech engine was last asked to write to a file is the default greeting's
        // text.
        val spoken = ShadowTextToSpeech.getLastTextToSpeechInstance().let { shadowOf(it).lastSynthesizeToFileText }
        assertEquals(spoken, rows(screen).single().findViewById<TextView>(R.id.textView11).text.toString())
        // The spoken text carries the user's number in grouped form, which is what the speech
        // engine reads out.
        assertTrue(spoken, spoken.contains("+61-412-000-311"))

        // the user records a greeting: the add button's word reads on the page; the recorder writes a WAV file of
        // what the microphone heard
        val add = screen.findViewById<View>(R.id.btn_add_new_greeting)!!.findViewById<TextView>(R.id.label_button)
        // The theme's page background colour is resolved so the label's contrast can be measured
        // against it.
        val page = TypedValue().also { screen.theme.resolveAttribute(android.R.attr.colorBackground, it, true) }.data
        assertEquals(app.getString(R.string.label_add_button), add.text.toString())
        // 4.5 is the WCAG minimum contrast ratio for normal text.
        assertTrue(ColorUtils.calculateContrast(add.currentTextColor, page) >= 4.5)
        screen.findViewById<View>(R.id.btn_add_new_greeting)!!.performClick()
        idle()
        val record = screen.findViewById<TextView>(R.id.btn_record_greeting)!!
        record.performClick()
        // This lets the recorder start before real time passes.
        idle(100)
        // The microphone source sleeps in step, so about 1.2 s of tone is recorded, more than the
        // half second checked below.
        Thread.sleep(1200) // the user speaks for a moment
        record.performClick()
        // The recorder's temporary file is read after the second click stops it, so the header
        // holds its final sizes.
        val wav = File(ApplicationContract.getTemporaryGreetingFilePath()).readBytes()
        // the device's media player plays it for as long as its 16-bit mono 44.1 kHz samples last
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("bytes:${wav.size}"), ShadowMediaPlayer.MediaInfo((wav.size - 44) * 1000 / 88200, 0))
        assertEquals("RIFF", String(wav, 0, 4))
        assertEquals("WAVE", String(wav, 8, 4))
        // In the 44-byte header, offset 40 holds the data chunk size, which must equal every byte
        // after the header.
        assertEquals(wav.size - 44, le32(wav, 40))
        // More than 44100 data bytes means more than half a second of audio.
        assertTrue(wav.size > 44 + 88200 / 2)
        // Samples are read two bytes at a time and the step stops one byte short of the end so at
        // + 1 stays in range; a peak above 4000 shows the 8000-amplitude tone was kept, not
        // silence.
        assertTrue((44 until wav.size - 1 step 2).any { le16(wav, it) > 4000 })

        // its waveform shows, and it plays back along it
        val waveform = { screen.findViewById<WaveformView>(R.id.waveform) }
        // The waveform view appears only after the file is analysed; positions above zero mean it
        // has data to draw.
        idleUntil { waveform()?.let { it.maxPos() > 0 } == true }
        screen.findViewById<View>(R.id.play)!!.performClick()
        idle(1000)
        // Playback is checked after the view is drawn, as the screen would show it.
        draw(waveform()!!)
        assertTrue(waveform()!!.playback > 0)

        // saved under a name: the server holds its audio; back on the list it is the active greeting
        screen.findViewById<EditText>(R.id.editText_new_custom_greeting_name)!!.setText("Office hours")
        screen.findViewById<View>(R.id.btn_save)!!.performClick()
        idleUntil { AppHost.server.greeting(number) != null }
        // The server keeps exactly the recorded bytes, header included.
        assertArrayEquals(wav, AppHost.server.greeting(number))
        // the user waits until the screen shows the saved greeting's transcription, then goes back
        idleUntil { screen.findViewById<View>(R.id.greeting_transcription_container)?.isShown == true }
        screen.onBackPressedDispatcher.onBackPressed()
        idleUntil { greetings(screen) == mapOf(defaultName to false, "Office hours" to true) }

        // a tap makes the default greeting active, another makes the recorded one active again: server and list agree
        row(screen, defaultName).performClick()
        idleUntil { greetings(screen) == mapOf(defaultName to true, "Office hours" to false) }
        // While the default greeting is active the server holds no custom audio for the number.
        assertNull(AppHost.server.greeting(number))
        row(screen, "Office hours").performClick()
        idleUntil { greetings(screen) == mapOf(defaultName to false, "Office hours" to true) }
        // Making the recording active again uploads the same bytes.
        assertArrayEquals(wav, AppHost.server.greeting(number))

        // once it is not the active one, a left swipe deletes the recorded greeting
        row(screen, defaultName).performClick()
        idleUntil { greetings(screen) == mapOf(defaultName to true, "Office hours" to false) }
        swipeLeft(screen.findViewById(R.id.lv_personal_greetings)!!, row(screen, "Office hours"))
        idleUntil { greetings(screen) == mapOf(defaultName to true) }
        // Deleting the greeting also removes its audio from the server.
        assertNull(AppHost.server.greeting(number))
    }

    @Test
    fun theAssistantIsOfferedOnlyToItsTrialDevices() {
        AppHost.signUp("+61412000312")
        val screen = openGreetings(openApp())
        idleUntil { screen.findViewById<View>(R.id.lv_personal_greetings)?.isShown == true }
        // Remote Config's list of the assistant's trial users does not hold this device: no way to the assistant
        assertTrue(screen.findViewById<View>(R.id.imageButton)!!.visibility != View.VISIBLE)
        assertNull(screen.findViewById<View>(R.id.editText_user_name))
    }

    @Test
    fun aTrialDeviceSetsUpTheAssistantAndThePersonalGreetingTurnsItOff() {
        val number = "+61412000313"
        AppHost.sellNumber(AppHost.signUp(number), "+61290000313")
        // behind the gate: Remote Config's list of the assistant's trial users holds this device
        app.checkAndSetVirtualAssistantEnabled(app.account.imsi)
        var screen = openGreetings(openApp())
        idleUntil { screen.findViewById<View>(R.id.imageButton)?.isShown == true }
        screen.findViewById<View>(R.id.imageButton)!!.performClick()
        idleUntil { screen.findViewById<View>(R.id.editText_user_name)?.isShown == true }
        // Opening the assistant alone stores only an empty name on the server.
        assertEquals(mapOf("va_name" to ""), AppHost.server.assistantConfig(number))

        // the assistant routes calls and takes messages under the user's name; a call route with empty fields is
        // refused, a filled one is listed
        switchLabelled(screen, R.string.label_voice_assistant_route_calls).performClick()
        AppHost.idle()
        assertEquals(app.getString(R.string.hint_voice_assistant_user_name), screen.findViewById<TextInputLayout>(R.id.textField)!!.hint)
        assertTrue(AppHost.visibleTexts(screen).containsAll(listOf(app.getString(R.string.title_voice_assistant), app.getString(R.string.label_add_button))))
        screen.findViewById<EditText>(R.id.editText_user_name)!!.setText("Sam")
        switchLabelled(screen, R.string.label_voice_assistant_take_messages).performClick()
        screen.findViewById<View>(R.id.btn_add_new_greeting)!!.performClick()
        idle()
        val route = ShadowDialog.getLatestDialog()
        val words = listOf(R.string.label_call_route_name, R.string.label_call_route_phone_number, R.string.label_button_choose_contact)
        assertTrue(AppHost.views(route.window!!.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
            .containsAll(words.map { app.getString(it) }))
        route.findViewById<View>(R.id.button).performClick()
        idle()
        // An empty route name keeps the dialog open and shows the missing-name error on the name
        // field.
        assertEquals(app.getString(R.string.missing_call_route_name), route.findViewById<TextInputLayout>(R.id.textInputLayout).error)
        assertTrue(route.isShowing)
        route.findViewById<TextInputLayout>(R.id.textInputLayout).editText!!.setText("Office")
        route.findViewById<TextInputLayout>(R.id.textInputLayout2).editText!!.setText("+61290001111")
        route.findViewById<View>(R.id.button).performClick()
        idleUntil { routeNumber(screen) == "+61290001111" }

        // leaving, the user saves the changes: the server's assistant has them
        fun leaveSaving(routeNumber: String) {
            // MyGreetingActivity keeps its drawer in a field named "drawer", read here by
            // reflection.
            tapDrawerEntry(screen, ReflectionHelpers.getField(screen, "drawer"), R.string.drawer_my_voice_mail)
            AppHost.idle(500)
            assertEquals(app.getString(R.string.prompt_save_settings), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
            AppHost.answerDialog(yes = true)
            val saved = mapOf("va_name" to "Sam", "va_destinations" to mapOf("Office" to routeNumber), "va_voicemail" to true)
            // The saved config holds the name, the one route by its name, and message taking
            // turned on.
            idleUntil { AppHost.server.assistantConfig(number) == saved }
        }
        leaveSaving("+61290001111")

        // opened again, the screen shows them; the user changes the route's number and saves it on leaving
        screen = openGreetings(openApp())
        idleUntil { routeNumber(screen) == "+61290001111" }
        assertEquals("Sam", screen.findViewById<EditText>(R.id.editText_user_name)!!.text.toString())
        assertTrue(switchLabelled(screen, R.string.label_voice_assistant_take_messages).isChecked)
        (screen.findViewById<View>(R.id.tv_call_route_number)!!.parent as View).performClick()
        idle()
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<TextInputLayout>(R.id.textInputLayout2).editText!!.setText("+61290002222")
        edit.findViewById<View>(R.id.button).performClick()
        idleUntil { routeNumber(screen) == "+61290002222" }
        leaveSaving("+61290002222")

        // the menu's personal greeting turns the assistant off
        screen = openGreetings(openApp())
        idleUntil { screen.findViewById<View>(R.id.button_switch_greeting_type)?.isShown == true }
        screen.findViewById<View>(R.id.button_switch_greeting_type)!!.performClick()
        idle()
        // The popup menu lives in its own window, so its list is found among the window manager's
        // views; last() takes the most recently added one.
        val menu = Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.flatMap { AppHost.views(it) }.filterIsInstance<ListView>().last()
        // single() fails if no menu item, or more than one, is titled "Personal greeting".
        val item = (0 until menu.adapter.count).single { (menu.adapter.getItem(it) as MenuItem).title == "Personal greeting" }
        menu.performItemClick(menu.getChildAt(item), item, menu.adapter.getItemId(item))
        idleUntil { screen.findViewById<View>(R.id.lv_personal_greetings)?.isShown == true }
        // Turning on the personal greeting leaves no assistant config on the server.
        assertEquals(emptyMap<String, Any>(), AppHost.server.assistantConfig(number))
        // its row back to the assistant is titled
        val toAssistant = screen.findViewById<TextView>(R.id.textView12)!!
        assertTrue(toAssistant.isShown)
        assertEquals(app.getString(R.string.title_voice_assistant), toAssistant.text.toString())
    }

    // ------------------------------------------------------------------ the user's steps

    /** Starts the app from the launcher and returns the voicemail screen it reaches. */
    private fun openApp(): VoiceMailActivity {
        var screen: VoiceMailActivity? = null
        // The callback sees every activity the launch reaches and keeps only the voicemail screen.
        AppHost.launch { if (it is VoiceMailActivity) screen = it }
        idle(500)
        return screen!!
    }

    /** Opens the greetings from the voicemail screen's drawer. */
    private fun openGreetings(screen: VoiceMailActivity): MyGreetingActivity {
        tapDrawerEntry(screen, screen.drawer!!, R.string.drawer_my_personal_greetings)
        // The drawer tap only records the intent, so the greetings screen is started from it by
        // hand.
        return AppHost.start(shadowOf(screen).nextStartedActivity) as MyGreetingActivity
    }
    /** A swipe to the left on [row], as ItemTouchHelper reports it to its callback. */
    private fun swipeLeft(list: RecyclerView, row: View) {
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        // ItemTouchHelper keeps its callback in the private field mCallback, reached by
        // reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.SimpleCallback
        val holder = list.getChildViewHolder(row)
        // The row must allow a left swipe, so a row the helper would not let the user swipe fails
        // here instead of being deleted by the direct call below.
        assertTrue(callback.getSwipeDirs(list, holder) and ItemTouchHelper.LEFT != 0)
        callback.onSwiped(holder, ItemTouchHelper.LEFT)
        idle()
    }

    // ------------------------------------------------------------------ what the screen shows

    private val defaultName get() = app.getString(R.string.default_greeting_name)

    /**
     * While the list is missing or hidden this is empty, so conditions waiting on a list never
     * match early.
     */
    private fun rows(screen: Activity): List<View> =
        screen.findViewById<RecyclerView>(R.id.lv_personal_greetings)?.takeIf { it.isShown }
            ?.let { r -> (0 until r.childCount).map { r.getChildAt(it) } } ?: emptyList()

    /** The listed greetings by name, each with whether it shows as the active one. */
    private fun greetings(screen: Activity): Map<String, Boolean> = rows(screen).associate {
        // A row counts as active exactly when its imageButton2 is visible.
        it.findViewById<TextView>(R.id.textView6).text.toString() to (it.findViewById<View>(R.id.imageButton2).visibility == View.VISIBLE)
    }

    private fun switchLabelled(screen: Activity, label: Int) =
        AppHost.views(screen.window.decorView).filterIsInstance<CompoundButton>().single { it.text.toString() == app.getString(label) }

    private fun routeNumber(screen: Activity) = screen.findViewById<TextView>(R.id.tv_call_route_number)?.text?.toString()

    private fun row(screen: Activity, name: String) = rows(screen).single { it.findViewById<TextView>(R.id.textView6).text.toString() == name }

    /** Draws the view as the screen shows it. */
    private fun draw(view: View) = view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(view.width, view.height, android.graphics.Bitmap.Config.ARGB_8888)))

    /**
     * The low byte is masked to 0..255 and the high byte keeps its sign, so 0x40 0x1F reads 8000
     * and 0xC0 0xE0 reads -7968.
     */
    private fun le16(bytes: ByteArray, at: Int) = (bytes[at].toInt() and 0xff or (bytes[at + 1].toInt() shl 8)).toShort().toInt()

    /**
     * Unsigned little-endian: bytes 0x10 0x27 0x00 0x00 read 10000.
     */
    private fun le32(bytes: ByteArray, at: Int) = (0..3).sumOf { (bytes[at + it].toInt() and 0xff) shl (8 * it) }

    /**
     * This advances the main looper's clock by ms, 200 by default, running whatever falls due.
     */
    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
