/*
 * Shows one voicemail in a dialog built on WaveformFragment, with waveform playback, tap-to-seek,
 * speaker and volume controls, the transcription, and actions to delete, recover, share, reply and
 * handle spam. newInstance stores the voicemail, mode and listener in shared static state and also
 * puts the voicemail in the arguments bundle. onCreate reads the voicemail back from those
 * arguments, and onCreateView picks the welcome-message or normal-voicemail layout setup. Full
 * mode wires every control and keeps the caller views in fields so onResume can refresh the
 * contact on the IO dispatcher. Basic mode hides the controls and turns the speakerphone on. Most
 * actions call a FormListener method and then dismiss the dialog.
 */
package com.dalvidex.droidvoicemail.ui.detailForm

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.provider.ContactsContract
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.Space
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.Spammer
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.dalvidex.droidvoicemail.ui.greetings.MyGreetingActivity
import com.dalvidex.droidvoicemail.utils.isValidLandLineNUmber
import com.dalvidex.droidvoicemail.utils.sendLogToServer
import com.dalvidex.droidvoicemail.utils.setContactImage
import com.dalvidex.droidvoicemail.utils.setSpeed
import com.rallelio.waveformandroid.waveform.WaveformFragment
import com.rallelio.waveformandroid.waveform.view.MarkerView
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class VoiceMailWaveFormFragment : WaveformFragment(), WaveformFragment.WaveFormListener {
    /**
     * Set only by showHideTranscription, which runs in Full mode alone, so it stays null in Basic
     * mode and for welcome messages; the posted height check reads it with !!.
     */
    private var transTV: TextView? = null
    /**
     * Root view returned by the base onCreateView; hideTranscription checks it for null so it can
     * be called before the view exists.
     */
    private var mRootView: View? = null
    /**
     * Remembers a hide request made before the view existed so that
     * initializeLayoutForNormalVoiceMail can apply it once the layout is built.
     */
    private var hideTranscription = false
    /**
     * Result of the asynchronous spammer lookup; the unmark action in the report-spam menu uses it
     * only when it is non-null.
     */
    private var mSpammer: Spammer? = null
    /**
     * Kept so that onResume's contact refresh and setDisplaySuspectedSpam can change the "not
     * spammer" entry after the menu was inflated.
     */
    private var notSpamMenuItem: MenuItem? = null
    /**
     * The caller-name, icon and spam-label views are stored as fields only in Full mode, so
     * onResume can hand them to refreshContact; in Basic mode they stay null.
     */
    private var fromView: TextView? = null
    private var mIvIcon: ImageView? = null
    private var tvSpamLabel: TextView? = null
    private lateinit var viewModel: VoiceMailDialogFragmentViewModel
    /**
     * Assigned in the init block at the end of the class; showHideTranscription posts it and
     * onDismiss removes it from mHandler.
     */
    private val checkAndEnableLongTextTask: Runnable
    /**
     * Layout setup registers this listener only when the voicemail's duration is not positive, so
     * the end time can come from the decoded file. A zero or negative length, or a fragment that
     * is already detached, leaves the end time unchanged.
     */
    override fun onFinishOpeningFile(seconds: Double) {
        if(!isDetached && seconds>0){
        setEndTime(seconds.toLong())}
    }
    /**
     * Each waveform redraw refreshes the playback display through the base class.
     */
    override fun waveformDraw() {
        updateDisplay()
    }

    /**
     * The "voiceMailFile" key is the one newInstance writes, so the voicemail can be restored when
     * the system recreates the fragment; without arguments the dialog is dismissed right away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(VoiceMailDialogFragmentViewModel::class.java)
        if (arguments != null && requireArguments().containsKey("voiceMailFile")) {
            mVoiceMail = requireArguments().getSerializable("voiceMailFile") as VoiceMail?
        } else {
            dismiss()
        }
    }

    /**
     * Any touch that ends or drags on the waveform seeks playback to the touched x position.
     * ACTION_DOWN alone does nothing. The listener returns false so the waveform view still gets
     * the event for its own handling.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWaveformView.setListener(this)
        this.mWaveformView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) {
                playAt(event.x)
            }
            false
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not just the first, so the listener is asked to mark the voicemail
        // read each time the dialog becomes visible.
        mListener?.onRequestMarkVoiceMailRead(mVoiceMail)
        // Basic mode switches the speakerphone back on each time the form starts again.
        if (mMode != Mode.Full) {
            if (am != null) {
                am.isSpeakerphoneOn = true
            }
        }
    }

    /**
     * Undoes onStart's speakerphone switch for Basic mode; Full mode leaves the speaker to the
     * speaker button and to onDismiss.
     */
    override fun onStop() {
        super.onStop()
        if (mMode != Mode.Full) {
            if (am != null && am.isSpeakerphoneOn) {
                am?.isSpeakerphoneOn = false
            }
        }
    }

    /**
     * Only Full mode has stored the caller views, so the contact refresh is skipped in Basic mode.
     * Running it on every resume picks up a contact the user may have just added through
     * addToContact.
     */
    override fun onResume() {
        super.onResume()
        if (mMode == Mode.Full) {
            refreshContact(
                    mVoiceMail,
                    mIvIcon,
                    fromView,
                    tvSpamLabel,
                    notSpamMenuItem
            )
        }
    }

    private fun refreshContact(
            voiceMail: VoiceMail,
            ivIcon: ImageView?,
            tvCallerName: TextView?,
            tvSuspectedSpamLabel: TextView?,
            notSpamMenuItem: MenuItem?
    ) {
        // The contact lookup runs on the IO dispatcher in the fragment's lifecycle scope, so it is
        // cancelled when this fragment goes away.
        lifecycleScope.launch(Dispatchers.IO) {
            // Passes the coroutine scope, the fragment and the views on to refreshContactBlock,
            // which decides what to update.
            refreshContactBlock(this,
                    voiceMail,
                    this@VoiceMailWaveFormFragment,
                    tvCallerName,
                    ivIcon,
                    tvSuspectedSpamLabel,
                    notSpamMenuItem
            )
        }
    }

    /**
     * Returns early unless both the automatic spam detection setting and the spam filtering
     * setting are on. With both on, the label shows only for suspected-spam content from a sender
     * with no Android contact: a null contact id becomes -1 and counts as missing. For example, a
     * null androidContactId with isSuspectedSpamContent true shows the label. The "not spammer"
     * menu entry is then made visible exactly when the label is.
     */
    fun setDisplaySuspectedSpam(
            voiceMail: VoiceMail,
            textViewLabelSuspectedSpam: TextView?,
            notSpamMenuItem: MenuItem?
    ) {
        if (!WorldVoiceMail.appInstance().isEnabledAutomaticSpamDetectionFunction) return
        if (!WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures) return
        val contactId = voiceMail.androidContactId ?:-1L
        val missingContact = contactId < 0L
        textViewLabelSuspectedSpam?.visibility =
                if (voiceMail.isSuspectedSpamContent == true && missingContact) View.VISIBLE else View.GONE
        notSpamMenuItem?.isVisible = textViewLabelSuspectedSpam?.visibility == View.VISIBLE
    }

    /**
     * Welcome messages play a fixed welcome_audio_file.mp3 from the Voicemails folder of the app's
     * external files directory; every other voicemail plays its own filePath.
     */
    override fun getFileName(): String {
        return if (mVoiceMail.isWelcomeMessage == true) {

            "${WorldVoiceMail.appInstance().getExternalFilesDir(null)}/Voicemails/welcome_audio_file.mp3"
        } else mVoiceMail.filePath
    }

    /**
     * Pausing goes through the base class's handlePause.
     */
    fun stopPlaying() {
        handlePause()
    }

    /**
     * Does nothing until the waveform holds a decoded sound file. The pixel is turned into
     * milliseconds and negative results are clamped to 0. While playing, the player simply seeks.
     * Otherwise the tap only moves the markers: a tap at 12,500 ms gives newEnd 12 (integer
     * division by 1000), and with a duration of 30 the start becomes 30 - 12 = 18.
     */
    private fun playAt(selectedPixelPosition: Float) {
        if (mWaveformView.hasSoundFile()) {
            selectedTimePositionToPlay = mWaveformView.pixelsToMillisecs(selectedPixelPosition.roundToInt())
            Log.d(
                    "VoiceMailWaveFormFragment",
                    "Selected Pixel position: $selectedPixelPosition - selected tvCallTime position to play: $selectedTimePositionToPlay"
            )
            if (selectedTimePositionToPlay < 0) {
                selectedTimePositionToPlay = 0
            }
            if (mPlayer != null && mPlayer.isPlaying) {
                mPlayer.seekTo(selectedTimePositionToPlay)
                updateDisplay()
            } else {
                val newEnd = (selectedTimePositionToPlay / 1000).toLong()
                val newStart = mVoiceMail.duration - newEnd
                setEndTime(newEnd)
                setStartTime(newStart)
                mWaveformView.playback = selectedPixelPosition.toInt()
                mWaveformView.setParameters(mStartPos, mEndPos, mOffset)
                mWaveformView.invalidate()
            }
        }
    }

    /**
     * SHOW_OR_CREATE_CONTACT with a tel: URI lets the contacts app open the matching contact or
     * offer to create one for the number.
     */
    private fun addToContact(voiceMail: VoiceMail) {
        val intent = Intent()
        intent.action = ContactsContract.Intents.SHOW_OR_CREATE_CONTACT
        intent.data = Uri.fromParts("tel", voiceMail.senderPhoneNumber, null)
        startActivity(intent)
    }

    /**
     * The sms_body string is used as a format pattern with the store-link string filled in, and
     * the "sms_body" extra pre-fills the message in the messaging app.
     */
    private fun sendMessage(voiceMail: VoiceMail) {
        val smsIntent = Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + voiceMail.senderPhoneNumber))
        var smsBody = getString(R.string.sms_body)
        val obtainedString = getString(R.string.pref_link_open_app_on_google_play_store)
        smsBody = String.format(smsBody, obtainedString)
        smsIntent.putExtra("sms_body", smsBody)
        startActivity(smsIntent)
    }

    /**
     * isWelcomeMessage was set by newInstance, so the choice of layout setup follows the voicemail
     * passed when the fragment was created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = super.onCreateView(inflater, container, savedInstanceState)
        if (!isWelcomeMessage) {
            initializeLayoutForNormalVoiceMail(mRootView)
        } else {
            initializeLayoutForWelcomeMessage(mRootView)
        }
        return mRootView
    }

    /**
     * Sets up the welcome-message layout. For an already-deleted message, delete asks for
     * confirmation and then removes it for good; otherwise delete goes through the normal
     * soft-delete dialog. The date, volume, speaker, greeting and recover controls are wired the
     * same way as in Full mode.
     */
    private fun initializeLayoutForWelcomeMessage(mRootView: View?) {
        val delete = mRootView!!.findViewById<ImageButton>(R.id.delete)
        val playLoud = mRootView.findViewById<ImageButton>(R.id.speaker)
        val btnRecover = mRootView.findViewById<ImageButton>(R.id.buttonRecover)
        val tvCreateGreeting = mRootView.findViewById<Button>(R.id.create_custom_greeting)
        val volumeSlider = mRootView.findViewById<View>(R.id.llVolumeSlider)
        val volumeSeekBar = mRootView.findViewById<SeekBar>(R.id.volumeSeekBar)
        val mSender = mRootView.findViewById<TextView>(R.id.tv_caller_name)
        val tvTranscription = mRootView.findViewById<TextView>(R.id.tv_transcription)
        if (mVoiceMail.isDeleted) {
            delete.setOnClickListener {
                AlertDialog.Builder(activity, R.style.MyDialogTheme)
                        .setTitle(getString(R.string.title_dialog_fully_delete))
                        .setMessage(getString(R.string.message_dialog_fully_delete))
                        .setPositiveButton(getString(R.string.button_ok)) { dialog, which ->
                            dismiss()
                            mListener!!.onRequestRemoveVoiceMailForever(mVoiceMail)
                        }
                        .setNegativeButton(getString(R.string.label_button_cancel), null)
                        .show()
            }
        } else {
            delete.setOnClickListener { delete() }
        }

        val tvCallTime = mRootView.findViewById<TextView>(R.id.tv_call_time)
        // The AM/PM marker is lowercased after formatting; in locales whose marker is not exactly
        // "AM" or "PM" the replace calls leave the text unchanged.
        val fmt = SimpleDateFormat("d MMM yyyy 'at' hh:mm aaa", Locale.getDefault())
        val tvCallTimeText: String = if (mVoiceMail.receivedDate != null) {
            fmt.format(mVoiceMail.receivedDate).replace("AM", "am").replace("PM", "pm")
        } else {
            getString(R.string.time_is_not_availaible)
        }
        tvCallTime.text = tvCallTimeText

        if (!mVoiceMail.isWelcomeMessage!!) {
            mSender.text = mVoiceMail.displayContact
        }
        val mIvIcon = mRootView.findViewById<ImageView>(R.id.iv_icon)
        if (WorldVoiceMail.appInstance().isEnableShowContactPhoto()) {
            mIvIcon.setContactImage(mVoiceMail)
        } else {
            mIvIcon.visibility = View.GONE
        }
        // The seek bar's range is taken from the voice-call stream. The minimum is only set on API
        // 28 and later, where getStreamMinVolume exists, so older devices keep the seek bar's
        // default minimum of 0.
        val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
        volumeSeekBar.max = maxVolume
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            volumeSeekBar.min= am.getStreamMinVolume(AudioManager.STREAM_VOICE_CALL)
        }
        volumeSeekBar.progress = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
        volumeSeekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                Log.d("VoiceMailWaveFormFragment", "New Volume:$progress")
                // Flag 0 changes the stream volume without showing the system volume panel. Every
                // progress change is applied at once, including the initial progress set just
                // above.
                am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // A known positive duration sets the end marker now; otherwise this fragment waits for
        // onFinishOpeningFile to supply it.
        if (mVoiceMail.duration > 0) {
            setEndTime(mVoiceMail.duration)
        } else {
            setWaveFormListener(this)
        }
        if (mVoiceMail?.isWelcomeMessage == false) {
            tvTranscription.text = mVoiceMail.transcription
        }
        setStateOfSpeaker(playLoud, volumeSlider, WorldVoiceMail.appInstance().playLoud)
        // playLoud is stored on the application instance, so the choice carries over to later
        // forms, and setStateOfSpeaker applies it to the icon, the speakerphone and the slider.
        playLoud.setOnClickListener {
            WorldVoiceMail.appInstance().playLoud = !WorldVoiceMail.appInstance().playLoud
            setStateOfSpeaker(playLoud, volumeSlider, WorldVoiceMail.appInstance().playLoud)
        }
        // The dialog is dismissed before the greeting screen is started.
        tvCreateGreeting.setOnClickListener {
            dismiss()
            startActivity(Intent(context, MyGreetingActivity::class.java))
        }
        // A deleted welcome message offers only recovery; a live one offers the speaker and
        // greeting buttons instead.
        if (mVoiceMail.isDeleted) {
            btnRecover!!.visibility = View.VISIBLE
            playLoud!!.visibility = View.GONE
            tvCreateGreeting.visibility = View.GONE
        } else {
            btnRecover!!.visibility = View.GONE
            playLoud!!.visibility = View.VISIBLE
            tvCreateGreeting.visibility = View.VISIBLE
        }
        btnRecover.setOnClickListener { recoverVoiceMail() }

        mRootView.setOnTouchListener { _, _ -> false }
        // onCreateDialog turns off cancel-on-outside-touch, so this decor-view listener does the
        // dismissing instead, and only while nothing is playing. Returning false lets the touch
        // carry on to the views below.
        this.dialog?.window?.peekDecorView()?.setOnTouchListener {_, _ ->
            if (mPlayer == null || !mPlayer.isPlaying) {
                this.dialog?.dismiss()
            }
            false
        }
    }

    /**
     * In Full mode this wires every control and stores the caller views for onResume; in Basic
     * mode it hides everything except the waveform and restyles the card. Both paths then set the
     * end time, reapply a pending transcription hide and apply urgent styling.
     */
    private fun initializeLayoutForNormalVoiceMail(mRootView: View?) {
        if (mMode == Mode.Full) {
            val delete = mRootView!!.findViewById<TextView>(R.id.delete)
            val playLoud = mRootView.findViewById<TextView>(R.id.speaker)
            val senderButton = mRootView.findViewById<TextView>(R.id.reply_back)
            val addContact = mRootView.findViewById<ImageButton>(R.id.goToContactButton)
            val share = mRootView.findViewById<TextView>(R.id.download)
            val recover = mRootView.findViewById<TextView>(R.id.recover)
            val notSpam = mRootView.findViewById<TextView>(R.id.notSpam)
            val volumeSlider = mRootView.findViewById<View>(R.id.llVolumeSlider)
            val volumeSeekBar = mRootView.findViewById<SeekBar>(R.id.volumeSeekBar)
            tvSpamLabel = mRootView.findViewById(R.id.textView_label_suspected_spam)
            buttonSpeedControl = mRootView.findViewById(R.id.button_speed_control)
            val replyBackSpace = mRootView.findViewById<Space>(R.id.reply_back_space)
            val shareSpace = mRootView.findViewById<Space>(R.id.share_space)
            // With the button-labels setting off, the action buttons show only their icons.
            if (!WorldVoiceMail.appInstance().isEnableShowButtonLabelsMode()) {
                delete.text = ""
                playLoud.text = ""
                senderButton.text = ""
                share.text = ""
                recover.text = ""
                notSpam.text = ""
            }
            // Prepare popup menu
            val actionsMenu = PopupMenu(context, delete)
            actionsMenu.menuInflater.inflate(R.menu.actions_menu, actionsMenu.menu)
            // The entry starts visible only for voicemails labelled as spam;
            // setDisplaySuspectedSpam may change it later.
            notSpamMenuItem = actionsMenu.menu.findItem(R.id.markNotSpammer)
            notSpamMenuItem?.isVisible = mVoiceMail.isLabeledSpam
            val reportSpamMenu = PopupMenu(context, notSpam)
            reportSpamMenu.menuInflater.inflate(R.menu.not_spam_menu, reportSpamMenu.menu)
            // Known numbers are looked up asynchronously through the view model, and the menus are
            // adjusted in the callback. Until it answers, both entries keep their inflated
            // visibility. Both entries also need the spam filtering setting on.
            if (!WorldVoiceMail.appInstance().mAnonymousChecker.isPhoneNumberAnonymous(mVoiceMail.senderPhoneNumber)) {
                viewModel.isSenderSpammer(mVoiceMail.senderPhoneNumber) { spammer: Spammer? ->
                    mSpammer = spammer
                    actionsMenu.menu.findItem(R.id.markCallerAsSpammer)
                            .isVisible =
                            mSpammer == null && WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures
                    // getItem(0) picks the unmark entry by position, so it has to stay first in
                    // not_spam_menu; the click handler below matches it by id.
                    val unmarkCallerAsSpammer = reportSpamMenu.menu.getItem(0)
                    unmarkCallerAsSpammer.isVisible =
                            mSpammer != null && WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures
                }
            } else {
                // For anonymous senders no lookup is made. If anonymous calls are already marked
                // as spam automatically, only unmarking is offered; otherwise only marking is
                // offered.
                actionsMenu.menu.findItem(R.id.markCallerAsSpammer)
                        .isVisible =
                        !WorldVoiceMail.appInstance().isEnableMarkAnonymousCallsAsSpam && WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures
                val unmarkCallerAsSpammer = reportSpamMenu.menu.getItem(0)
                unmarkCallerAsSpammer.isVisible =
                        WorldVoiceMail.appInstance().isEnableMarkAnonymousCallsAsSpam && WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures
            }
            actionsMenu.menu.findItem(R.id.moveToSpamFolder)
                    .isVisible =
                    WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures
            // Each spam action tells the listener and then dismisses the form. Delete takes the
            // permanent path for voicemails that are already deleted. Returning true marks the
            // click as handled.
            actionsMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.deleteVoiceMail -> if (mVoiceMail.isDeleted) {
                        fullyDelete()
                    } else {
                        delete()
                    }
                    R.id.markCallerAsSpammer -> {
                        mListener?.onRequestMarkSpammer(mVoiceMail)
                        this@VoiceMailWaveFormFragment.dismiss()
                    }
                    R.id.markNotSpammer -> {
                        mListener?.onRequestMarkNotSpammer(mVoiceMail)
                        this@VoiceMailWaveFormFragment.dismiss()
                    }
                    R.id.moveToSpamFolder -> {
                        mListener?.onRequestMoveVoiceMailToSpamFolder(mVoiceMail)
                        this@VoiceMailWaveFormFragment.dismiss()
                    }
                }
                true
            }
            reportSpamMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // The spammer is unmarked only when the lookup found one, but the voicemail
                    // always moves to the inbox.
                    R.id.unmarkCallerAsSpammer -> {
                        mSpammer?.let { mListener?.onRequestUnMarkCallerAsSpammer(it) }
                        if (mListener != null) mListener!!.onRequestMoveToInbox(mVoiceMail)
                        this@VoiceMailWaveFormFragment.dismiss()
                    }
                    R.id.moveToInbox -> {
                        mListener?.onRequestMoveToInbox(mVoiceMail)
                        this@VoiceMailWaveFormFragment.dismiss()
                    }
                }
                true
            }
            // True for a voicemail that is not deleted and is either not spam or viewed with spam
            // filtering off. For example, a spam voicemail with filtering on gives false: share
            // and reply are hidden and "not spam" is shown. A deleted non-spam voicemail gets the
            // recover button instead.
            val shouldBeSetAsUserCheckedVoiceMail = !mVoiceMail.isDeleted
                    && (!mVoiceMail.isSpamVoiceMail!!
                    || !WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures)
            if (!shouldBeSetAsUserCheckedVoiceMail) {
                share.visibility = View.GONE
                senderButton.visibility = View.GONE
                replyBackSpace.visibility = View.GONE
                shareSpace.visibility = View.GONE
                if (mVoiceMail.isSpamVoiceMail == true) {
                    notSpam.visibility = View.VISIBLE
                    // When the unmark entry is hidden, the menu would only offer moving to the
                    // inbox, so that move is done directly.
                    notSpam.setOnClickListener {
                        val unmarkCallerAsSpammer = reportSpamMenu.menu.getItem(0)
                        if (unmarkCallerAsSpammer.isVisible) {
                            reportSpamMenu.show()
                        } else {
                            mListener?.onRequestMoveToInbox(mVoiceMail)
                            this@VoiceMailWaveFormFragment.dismiss()
                        }
                    }
                } else {
                    recover.visibility = View.VISIBLE
                    recover.setOnClickListener { recoverVoiceMail() }
                }
            }

            // handle delete click
            delete.setOnClickListener {
                WorldVoiceMail.appInstance().sendLogToServer(
                        "User click on delete button",
                        "DEBUG")
                if (!mVoiceMail.isDeleted
                        && mVoiceMail.isSpamVoiceMail == false) {
                    if (WorldVoiceMail.appInstance().isEnableFilteringSpamFeatures) {
                        actionsMenu.show()
                    } else {
                        delete()
                    }
                } else if (mVoiceMail.isSpamVoiceMail == true) {
                    delete()
                } else {
                    fullyDelete()
                }
            }

            // Set listener to show or create the sender's contact
            val isLandLine = mVoiceMail.senderPhoneNumber.isValidLandLineNUmber()
            // The add-contact button is shown only for voicemails that isAbleToReply accepts with
            // the app's anonymous checker.
            if (mVoiceMail.isAbleToReply(WorldVoiceMail.appInstance().mAnonymousChecker)) {
                addContact.setOnClickListener { addToContact(mVoiceMail) }
            } else {
                addContact.visibility = View.GONE
            }
            // Handle call back click
            val replyMenu = PopupMenu(context, recover)
            replyMenu.menuInflater.inflate(R.menu.reply_menu, replyMenu.menu)
            // For landline numbers the entry at position 1 of reply_menu is hidden and the reply
            // button dials directly. Otherwise the button opens the menu to choose between calling
            // and texting.
            if (isLandLine) {
                replyMenu.menu.getItem(1).isVisible = false
                senderButton.setOnClickListener {
                    callBack()
                }
            } else {
                replyMenu.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.callSender -> callBack()
                        R.id.sendMessage -> sendMessage(mVoiceMail)
                    }
                    true
                }
                senderButton.setOnClickListener { replyMenu.show() }
            }
            // A deleted voicemail keeps the speaker button in its layout state; the toggle below
            // still works and applies the setting on first press.
            if (!mVoiceMail.isDeleted) {
                setStateOfSpeaker(playLoud, volumeSlider, WorldVoiceMail.appInstance().playLoud)
            }
            playLoud.setOnClickListener {
                activity?.runOnUiThread {
                    WorldVoiceMail.appInstance().playLoud = !WorldVoiceMail.appInstance().playLoud
                    setStateOfSpeaker(playLoud, volumeSlider, WorldVoiceMail.appInstance().playLoud)
                }
            }

            //add call date
            val tvCallTime = mRootView.findViewById<TextView>(R.id.tv_call_time)
            val fmt = SimpleDateFormat("d MMM yyyy 'at' hh:mm aaa", Locale.getDefault())
            val tvCallTimeText: String = if (mVoiceMail.receivedDate != null) {
                fmt.format(mVoiceMail.receivedDate).replace("AM", "am").replace("PM", "pm")
            } else {
                getString(R.string.time_is_not_availaible)
            }
            tvCallTime.text = tvCallTimeText
            //share voicemail start
            val fFrom = mVoiceMail.formattedSenderPhoneNumber
            // Both share options use the sender as formatted for display and the same time text
            // shown in the dialog.
            val actions = PopupMenu(context, share)
            actions.menuInflater.inflate(R.menu.share_menu, actions.menu)
            actions.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.shareAudio -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // We are running Android 7.0 or newer..
                            try {
                                val m = StrictMode::class.java.getMethod("disableDeathOnFileUriExposure")
                                m.invoke(null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        shareAsAudio(fFrom, tvCallTimeText)
                    }
                    R.id.shareTranscript -> shareAsText(fFrom, tvCallTimeText)
                }
                true
            }
            share.setOnClickListener { actions.show() }
            showHideTranscription()
            // Setting Sender name
            fromView = mRootView.findViewById(R.id.tv_caller_name)
            // Anonymous senders show the "no caller id" string instead of their contact name or
            // number.
            if (mVoiceMail.isVoiceMailSenderAnonymous(WorldVoiceMail.appInstance().mAnonymousChecker)) {
                fromView?.text = getString(R.string.no_caller_id)
            } else {
                fromView?.text = mVoiceMail.displayContact
            }
            fromView?.setTypeface(null, Typeface.BOLD)
            mIvIcon = mRootView.findViewById(R.id.iv_icon)
            if (WorldVoiceMail.appInstance().isEnableShowContactPhoto()) {
                mIvIcon?.let { it.setContactImage(mVoiceMail) }
            } else {
                mIvIcon?.visibility = View.GONE
            }
            val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)
            volumeSeekBar.max = maxVolume
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                volumeSeekBar.min= am.getStreamMinVolume(AudioManager.STREAM_VOICE_CALL)
            }
            volumeSeekBar.progress = am.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
            volumeSeekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
                override fun onProgressChanged(volumeSeekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    Log.d("VoiceMailWaveFormFragment", "New Volume:$progress")
                    am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0)
                }

                override fun onStartTrackingTouch(volumeSeekBar: SeekBar) {}
                override fun onStopTrackingTouch(volumeSeekBar: SeekBar) {}
            })

            // The control is shown only on API 23 and later. The label starts from
            // defaultSpeedLevel, and each press moves currentSpeedLevel forward, wrapping past the
            // last entry: with four levels, index 3 becomes 4 and then resets to 0. A new speed
            // reaches the player only if it is playing when the button is pressed.
            if (isAndroidVersionSupportSpeedControl) {
                buttonSpeedControl!!.visibility = View.VISIBLE
                setLabelSpeedControlButton(buttonSpeedControl!!, speedLevels[defaultSpeedLevel])
                buttonSpeedControl!!.setOnClickListener { v: View ->
                    currentSpeedLevel++
                    if (currentSpeedLevel > (speedLevels.size - 1)) {
                        currentSpeedLevel = 0
                    }
                    setLabelSpeedControlButton(v as TextView, speedLevels[currentSpeedLevel])
                    if (mPlayer != null && mPlayer.isPlaying) {
                        mPlayer.setSpeed(speedLevels[currentSpeedLevel])
                    }
                }
            } else {
                buttonSpeedControl!!.visibility = View.GONE
            }

            mRootView.setOnTouchListener { v: View?, event: MotionEvent? -> false }
            // Same outside-touch dismissal as the welcome layout; while audio is playing, touches
            // on the window do not close the dialog.
            dialog?.window?.peekDecorView()?.setOnTouchListener { _, _ ->
                if (mPlayer == null || !mPlayer.isPlaying) {
                    dialog?.dismiss() // to Touch outside the screen
                }
                false
            }
        } else {
            // Basic mode hides the caller, time, control and speed views and turns the
            // speakerphone on. The cast requires the inflated root to be a CardView; its
            // elevation, margins and padding are zeroed and it takes the app background, so it
            // sits flat in its host.
            mRootView!!.findViewById<View>(R.id.senderlay).visibility = View.GONE
            mRootView.findViewById<View>(R.id.tv_caller_name).visibility = View.GONE
            mRootView.findViewById<View>(R.id.tv_call_time).visibility = View.GONE
            mRootView.findViewById<View>(R.id.lay_controls).visibility = View.GONE
            mRootView.findViewById<View>(R.id.button_speed_control).visibility = View.GONE
            if (am != null) {
                am.isSpeakerphoneOn = true
            }
            val mRootVoiceMailView = mRootView as CardView?
            mRootVoiceMailView!!.cardElevation = 0F
            val lpLayoutView = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lpLayoutView.setMargins(0, 0, 0, 0);
            mRootVoiceMailView.layoutParams = lpLayoutView;
            val mLayVoiceMail : View = mRootVoiceMailView.findViewById(R.id.lay_root)
            mLayVoiceMail.setPadding(0,0,0,0)
            mLayVoiceMail.setBackgroundColor(resources.getColor(R.color.app_background));
        }
        // Same rule as the welcome layout: a positive stored duration sets the end marker now,
        // otherwise onFinishOpeningFile supplies it once the file is opened.
        if (mVoiceMail.duration > 0) {
            setEndTime(mVoiceMail.duration)
        } else {
            setWaveFormListener(this)
        }
        if (hideTranscription) {
            hideTranscription()
        }
        // Urgent styling applies only when the voicemail is neither suspected spam nor labelled
        // spam, and each colour has a dark-mode variant. transTV is null in Basic mode, so only
        // the background changes there.
        val isUrgentVoiceMail: Boolean = mVoiceMail.isUrgent == true
        val isSuspectedSpam = mVoiceMail.isSuspectedSpamContent == true
        val isLabeledSpam = mVoiceMail.isSpamVoiceMail == true
        val darkMode = WorldVoiceMail.appInstance().isEnabledDarkMode()
        if (isUrgentVoiceMail && !isSuspectedSpam && !isLabeledSpam) {
            val background: View = mRootView.findViewById(R.id.lay_root)
            if (!darkMode) {
                background.setBackgroundColor(resources.getColor(R.color.background_color_urgent_voice_mail_dialog))
            } else {
                background.setBackgroundColor(resources.getColor(R.color.background_color_urgent_voice_mail_dialog_night))
            }
            if (!darkMode) {
                transTV?.setTextColor(resources.getColor(R.color.text_color_urgent_transcription_text))
            } else {
                transTV?.setTextColor(resources.getColor(R.color.text_color_urgent_transcription_text_night))
            }
        }
    }

    /**
     * Clears isDeleted on the local object before handing it to the listener, so the listener
     * receives it already marked as not deleted. Cancelling or tapping outside the dialog changes
     * nothing.
     */
    private fun recoverVoiceMail() {
        AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(getString(R.string.title_dialog_recover))
                .setMessage(getString(R.string.message_dialog_recover))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.label_button_recover)) { dialog, which ->
                    mVoiceMail.isDeleted = false
                    mListener!!.onRequestRecoverVoiceMail(mVoiceMail)
                    this@VoiceMailWaveFormFragment.dismiss()
                }
                .setNegativeButton(getString(R.string.label_button_cancel), null)
                .show()
    }

    /**
     * Overload for the welcome layout's ImageButton, which swaps its icon. When am is null,
     * nothing changes, not even the icon. When enabled, the speakerphone is turned on and the
     * volume slider is shown; when disabled, both are turned off and hidden.
     */
    private fun setStateOfSpeaker(iView: ImageButton, llVolumeSlider: View, isEnabled: Boolean) {
        if (am != null) {
            if (isEnabled) {
                iView.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_enabled_24dp))
                am.isSpeakerphoneOn = true
                llVolumeSlider.visibility = View.VISIBLE
            } else {
                iView.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_disable_24dp))
                am.isSpeakerphoneOn = false
                llVolumeSlider.visibility = View.GONE
            }
        }
    }

    /**
     * Overload for Full mode's labelled TextView, which changes its top compound drawable and text
     * colour; the speakerphone and slider rules are the same as the ImageButton overload.
     */
    private fun setStateOfSpeaker(iView: TextView, llVolumeSlider: View, isEnabled: Boolean) {
        if (am != null) {
            if (isEnabled) {
                iView.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.ic_volume_up_enabled_24dp), null, null)
                iView.setTextColor(resources.getColor(R.color.speaker_enabled_state))
                am.isSpeakerphoneOn = true
                llVolumeSlider.visibility = View.VISIBLE
            } else {
                iView.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.ic_volume_up_disable_24dp), null, null)
                iView.setTextColor(resources.getColor(R.color.color_default_button))
                am.isSpeakerphoneOn = false
                llVolumeSlider.visibility = View.GONE
            }
        }
    }

    /**
     * Matches the speed exactly against the four known constants; any other value leaves the
     * current label unchanged.
     */
    private fun setLabelSpeedControlButton(buttonSpeedControl: TextView, speedLevel: Float)  {
        when (speedLevel) {
            SPEED_0_8x -> {
                buttonSpeedControl.text = getString(R.string.label_0_8x)
            }
            SPEED_1x -> {
                buttonSpeedControl.text = getString(R.string.label_1x)
            }
            SPEED_1_5x -> {
                buttonSpeedControl.text = getString(R.string.label_1_5x)
            }
            SPEED_2x -> {
                buttonSpeedControl.text = getString(R.string.label_2x)
            }
            else -> return
        }
    }

    /**
     * Speed control is offered on API 23 and later; only this getter gates it.
     */
    private val isAndroidVersionSupportSpeedControl: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Sends the transcription as plain text, with the sender and time in the subject, through a
     * chooser.
     */
    private fun shareAsText(fFrom: String?, timeString: String) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            setType("text/plain")
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_body_text) + fFrom + getString(R.string.at) + timeString)
            putExtra(Intent.EXTRA_TEXT, mVoiceMail.transcription)
        }
        startActivity(Intent.createChooser(sendIntent, getString(R.string.chooser_title)))
    }

    private fun shareAsAudio(fFrom: String?, timeString: String) {
        //put the file path to a variable and pass it on Uri.parse()
        val voiceMailPathUri = Uri.parse(
                "file://" + mVoiceMail.filePath
        )
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND

            // to grant permission temporally to open files in other apps
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setType("audio/*")
            putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_body_text) + fFrom + getString(R.string.at) + timeString)
            putExtra(Intent.EXTRA_STREAM, voiceMailPathUri)
        }
        startActivity(Intent.createChooser(sendIntent, getString(R.string.chooser_title)))
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
     * needed.
     */
    private fun callBack() {
        startActivity(
                Intent(
                        Intent.ACTION_DIAL,
                        Uri.fromParts("tel", mVoiceMail.senderPhoneNumber, null)
                )
        )
    }

    /**
     * Soft delete. On confirmation, markDeleted runs on the IO dispatcher while the listener call
     * and dismiss happen right away on the main thread, without waiting for it. The dialog cannot
     * be cancelled by back or an outside touch.
     */
    private fun delete() {
        AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(getString(R.string.delete))
                .setMessage(getString(R.string.vm_delete))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.button_ok)) { dialog, which ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        mVoiceMail.markDeleted()
                    }
                    if (mListener != null) {
                        mListener!!.onRequestRemoveVoiceMail(mVoiceMail)
                    }
                    this@VoiceMailWaveFormFragment.dismiss()
                }
                .setNegativeButton(getString(R.string.label_button_cancel), null)
                .show()
    }

    /**
     * Permanent delete. The form is dismissed before the listener is told to remove the voicemail
     * for good.
     */
    private fun fullyDelete() {
        AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(getString(R.string.title_dialog_fully_delete))
                .setMessage(getString(R.string.message_dialog_fully_delete))
                .setPositiveButton(getString(R.string.button_ok)) { dialog, which ->
                    this@VoiceMailWaveFormFragment.dismiss()
                    mListener!!.onRequestRemoveVoiceMailForever(mVoiceMail)
                }
                .setCancelable(false)
                .setNegativeButton(getString(R.string.label_button_cancel), null)
                .show()
    }

    /**
     * The dialog starts with an empty RelativeLayout, no title, full width and wrap-content
     * height. Outside touches do not cancel it, which leaves dismissal to the decor-view touch
     * listeners set in the layout setup.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = RelativeLayout(activity)
        val dialog = Dialog(requireActivity(), R.style.VoiceMailDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(v)
        val window = dialog.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * Chooses one of three states from transState. Values below 3, including 0 and negatives, show
     * the progress view and keep the text hidden.
     */
    private fun showHideTranscription() {
        transTV = mRootView!!.findViewById(R.id.tv_transcription)
        val pb = mRootView!!.findViewById<View>(R.id.transcription_progress)
        val transState = mVoiceMail.transState
        when {
            // 3: transcription is ready, above 3: transcription not available
            transState == 3 -> {
                pb.visibility = View.GONE
                // Removes a space that directly follows a line break, so continuation lines in the
                // transcription are not indented.
                transTV?.text = mVoiceMail.transcription.replace("\n ".toRegex(), "\n")
                transTV?.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The height check runs 100 ms later, after the new text has had a chance to
                    // be laid out, because it compares measuredHeight. It is only posted on API 23
                    // and later, where the scroll-change listener it sets is available.
                    mHandler.postDelayed(checkAndEnableLongTextTask, 100)
                }
            }
            transState > 3 -> {
                pb.visibility = View.GONE
                transTV?.setText(R.string.label_transcription_not_available)
                transTV?.visibility = View.VISIBLE
            }
            else -> {
                pb.visibility = View.VISIBLE
                transTV?.setText(R.string.label_transcription_pending)
                transTV?.visibility = View.GONE
            }
        }
    }

    /**
     * Removes any pending height check so it cannot run after the dialog is gone, and always turns
     * the speakerphone off, whichever mode was used.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Log.d("VoiceMailWaveFormFragment", "Dismiss voicemail dialog")
        mHandler.removeCallbacks(checkAndEnableLongTextTask)
        if (am != null) {
            am.isSpeakerphoneOn = false
        }
    }

    /**
     * A measured height exactly equal to max_height_tv_transcription is taken to mean the text was
     * capped, so scrolling is enabled and the background tracks the scroll position. For example,
     * with a height of 300: scrollY 5 uses the bottom background, 150 the plain one, and 350 the
     * top one.
     */
    private fun checkAndEnableLongText(tvTranscription: TextView) {
        val context = WorldVoiceMail.appInstance()
        val maxHeightInPixels = context.resources.getDimensionPixelSize(R.dimen.max_height_tv_transcription)
        val transHeightInPixels = tvTranscription.measuredHeight
        if (transHeightInPixels == maxHeightInPixels) {
            setBackground(tvTranscription, R.drawable.drawable_text_view_transcription_background_bottom)
            tvTranscription.movementMethod = ScrollingMovementMethod()
            tvTranscription.setOnScrollChangeListener { v, _, scrollY, _, _ ->
                if (scrollY < 10) {
                    setBackground(v, R.drawable.drawable_text_view_transcription_background_bottom)
                } else if (scrollY > tvTranscription.measuredHeight) {
                    setBackground(v, R.drawable.drawable_text_view_transcription_background_top)
                } else {
                    setBackground(v, R.drawable.drawable_text_view_transcription_background)
                }
            }
        }
    }

    /**
     * Saves the padding before setting the background and restores it afterwards, because a
     * background drawable's padding can replace the view's own padding. A null view is ignored.
     */
    private fun setBackground(v: View?, resId: Int) {
        val paddingLeft = v?.paddingLeft ?: 0
        val paddingTop = v?.paddingTop ?: 0
        val paddingRight = v?.paddingRight ?: 0
        val paddingBottom = v?.paddingBottom ?: 0
        v?.setBackgroundResource(resId)
        v?.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    }

    /**
     * Sets the flag first, so a call made before the view exists is applied later by
     * initializeLayoutForNormalVoiceMail.
     */
    private fun hideTranscription() {
        hideTranscription = true
        if (mRootView != null) {
            val tvTranscription = mRootView!!.findViewById<TextView>(R.id.tv_transcription)
            tvTranscription?.visibility = View.GONE
        }
    }

    /**
     * Full shows the complete form with all its controls; Basic shows a flat card with only the
     * waveform and turns the speakerphone on.
     */
    enum class Mode {
        Full, Basic
    }

    /**
     * Fling, zoom and marker callbacks from the waveform are ignored by this form.
     */
    override fun waveformFling(x: Float) {}
    override fun waveformZoomIn() {}
    override fun waveformZoomOut() {}
    override fun markerEnter(marker: MarkerView) {}
    override fun markerFocus(marker: MarkerView) {}
    override fun markerKeyUp() {}

    companion object {
        /**
         * These live in the companion object, so every instance shares them and they hold the
         * values from the most recent newInstance call.
         */
        private var mMode = Mode.Full
        private var mListener: FormListener? = null

        /**
         * Create a new instance of Full Mode Voice mail fragment displaying voice
         * mail information
         */
        fun newInstance(voiceMail: VoiceMail?, listener: FormListener?): VoiceMailWaveFormFragment {
            // Shortcut for the Full-mode form.
            return newInstance(voiceMail, Mode.Full, listener)
        }

        /**
         * Create a new instance of a voice mail form in the requested mode.
         */
        @JvmStatic
        fun newInstance(
                voiceMail: VoiceMail?,
                mode: Mode,
                listener: FormListener?,
        ): VoiceMailWaveFormFragment {
            // The voicemail, mode, listener, welcome flag and layout id are all assigned before
            // the fragment is constructed, so the layout choice is already made when onCreateView
            // runs. The voicemail is also serialised into the arguments for onCreate.
            mVoiceMail = voiceMail
            mMode = mode
            mListener = listener
            isWelcomeMessage = mVoiceMail.isWelcomeMessage == true
            layoutID = if (!isWelcomeMessage) {
                R.layout.fragment_waveform
            } else {
                R.layout.fragment_welcome_voicemail
            }
            val fragment = VoiceMailWaveFormFragment()
            val args = Bundle()
            args.putSerializable("voiceMailFile", voiceMail)
            fragment.arguments = args
            return fragment
        }
    } // end of companion object

    /**
     * The runnable reads transTV when it runs, not when it is created, so it sees the view that
     * showHideTranscription assigned.
     */
    init {
        val runnable = Runnable { checkAndEnableLongText(transTV!!) }
        checkAndEnableLongTextTask = runnable
    }
}
