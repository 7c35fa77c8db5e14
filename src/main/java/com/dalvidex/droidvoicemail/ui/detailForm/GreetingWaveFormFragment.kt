/*
 * Shows a voicemail's audio as a waveform that the user can tap or drag to choose a playback
 * position, building on the WaveformFragment base class. newInstance stores the voicemail and the
 * layout before the fragment is created, and it also puts the voicemail into the arguments.
 * onCreate reads the voicemail back from the arguments, or dismisses the fragment if it is
 * missing. The speakerphone is switched on in onStart and off in onStop.
 */
package com.dalvidex.droidvoicemail.ui.detailForm

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.dalvidex.droidvoicemail.R
import com.dalvidex.droidvoicemail.WorldVoiceMail
import com.dalvidex.droidvoicemail.data.VoiceMail
import com.rallelio.waveformandroid.waveform.WaveformFragment
import com.rallelio.waveformandroid.waveform.WaveformFragment.WaveFormListener
import com.rallelio.waveformandroid.waveform.view.MarkerView
import kotlin.math.roundToInt

class GreetingWaveFormFragment : WaveformFragment(), WaveFormListener {

    private var mRootView: View? = null
    private lateinit var viewModel: VoiceMailDialogFragmentViewModel

    override fun onFinishOpeningFile(duration: Double) {
        // Callbacks that arrive after detachment are ignored, and a non-positive duration leaves
        // the end time unchanged. The double is truncated, so 12.9 becomes 12.
        if (!isDetached) {
            if (duration > 0) {
                setEndTime(duration.toLong())
            }
        }
    }

    override fun waveformDraw() {
        updateDisplay()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(VoiceMailDialogFragmentViewModel::class.java)
        // Without the serialized voicemail argument, the fragment dismisses itself instead of
        // showing.
        if (arguments == null || !requireArguments().containsKey(ARG_VOICEMAILFILE))
            dismiss()
        else
            mVoiceMail = requireArguments().getSerializable(ARG_VOICEMAILFILE) as VoiceMail?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWaveformView.setListener(this)
        mWaveformView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_MOVE) {
                playAt(event.x)
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // receives it.
            false
        }
    }

    override fun onStart() {
        super.onStart()
        // play the sound through the speaker while this fragment is in the foreground
        if (am != null)
            am.isSpeakerphoneOn = true
    }

    override fun onStop() {
        super.onStop()
        if (am != null) {
            if (am.isSpeakerphoneOn)
                am.isSpeakerphoneOn = false
        }
    }


    fun stopPlaying() {
        handlePause()
    }

    private fun playAt(selectedPixelPosition: Float) {
        if (mWaveformView.hasSoundFile()) {
            // Converts the touched x pixel to milliseconds, and any negative result is clamped to
            // 0 below.
            selectedTimePositionToPlay = mWaveformView.pixelsToMillisecs(selectedPixelPosition.roundToInt())
            Log.d("GreetingWaveFormFragment", "Selected Pixel position: $selectedPixelPosition - selected tvCallTime position to play: $selectedTimePositionToPlay")
            if (selectedTimePositionToPlay < 0) {
                selectedTimePositionToPlay = 0
            }
            // While audio is playing, a tap only seeks. Otherwise the position is stored and drawn
            // as the playback marker without starting playback.
            if (mPlayer != null && mPlayer!!.isPlaying) {
                mPlayer?.seekTo(selectedTimePositionToPlay)
                updateDisplay()
            } else {
                // Integer division drops the fraction, so 12500 ms becomes 12 s. When no player
                // exists the duration is null, and only the end time is set.
                val totalDurationInSeconds = if (mPlayer != null) (mPlayer!!.duration / 1000).toLong() else null
                val selectedPositionInSeconds = (selectedTimePositionToPlay / 1000).toLong()
                setEndTime(selectedPositionInSeconds)
                if (totalDurationInSeconds != null) setStartTime(totalDurationInSeconds - selectedPositionInSeconds)
                mWaveformView.setPlayback(selectedPixelPosition.toInt())
                mWaveformView.setParameters(mStartPos, mEndPos, mOffset)
                mWaveformView.invalidate()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = super.onCreateView(inflater, container, savedInstanceState)
        initializeInfo()
        return mRootView
    }

    private fun initializeInfo() {
        // A known positive duration sets the end time right away. Otherwise the fragment registers
        // as listener, and onFinishOpeningFile sets the end time once the file has been opened.
        if (mVoiceMail.duration > 0) {
            setEndTime(mVoiceMail.duration)
        } else {
            setWaveFormListener(this)
        }
    }

    override fun getFileName(): String {
        // A voicemail flagged as a welcome message plays the fixed welcome file under the app's
        // external files directory, while a null or false flag uses the voicemail's own file path.
        return if (mVoiceMail.isWelcomeMessage != null && mVoiceMail.isWelcomeMessage!!) WorldVoiceMail.appInstance().getExternalFilesDir(null).toString() + "/Voicemails/welcome_audio_file.mp3"
        else mVoiceMail.filePath
    }

    /**
     * The marker, fling and zoom callbacks from the listener interface are implemented as no-ops.
     */
    override fun markerEnter(marker: MarkerView) {
    }

    override fun markerFocus(marker: MarkerView) {
    }

    override fun markerKeyUp() {
    }

    override fun waveformFling(x: Float) {}

    override fun waveformZoomIn() {}
    override fun waveformZoomOut() {
    }

    companion object {

        private const val ARG_VOICEMAILFILE = "voiceMailFile"

        @JvmStatic
        fun newInstance(voiceMail: VoiceMail): GreetingWaveFormFragment {
            // mVoiceMail and layoutID are set before the fragment is constructed. The voicemail is
            // also serialized into the arguments so that onCreate can restore it after the
            // fragment is recreated.
            mVoiceMail = voiceMail
            layoutID = R.layout.fragment_greeting_waveform
            val args = Bundle()
            args.putSerializable(
                ARG_VOICEMAILFILE,
                voiceMail
            )
            val fragment = GreetingWaveFormFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
