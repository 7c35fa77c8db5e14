/*
 * Plays a voicemail audio file in a dialog while drawing its waveform, and downloads the file
 * first when it is not on disk. onCreate sets up the handler and system services. onCreateView
 * inflates the layout chosen through layoutID, then either starts loading or, when a retained
 * instance already holds a decoded file, just redraws it. Loading posts two main-thread tasks in
 * order, one preparing the MediaPlayer and one decoding the file; the decoding task then posts
 * finishOpeningSoundFile, which sizes the waveform and reports its length to any WaveFormListener.
 * The play button, the completion callback, pausing and audio focus changes all share mPlayer and
 * selectedTimePositionToPlay, which decide where playback resumes.
 */
package com.rallelio.waveformandroid.waveform;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.data.VoiceMail;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;
import com.rallelio.waveformandroid.waveform.soundfile.CheapSoundFile;
import com.rallelio.waveformandroid.waveform.view.MarkerView;
import com.rallelio.waveformandroid.waveform.view.WaveformView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public abstract class WaveformFragment extends DialogFragment implements
        MarkerView.MarkerListener,
        WaveformView.WaveformListener,
        AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "WaveformFragment";
    /**
     * Layout inflated in onCreateView; it is static, so one value is shared by every instance of
     * every subclass, and it must name a layout containing every view id looked up below.
     */
    protected static int layoutID;

    final protected float SPEED_0_8x = (float) 0.8;
    final protected float SPEED_1x = (float) 1.0;
    final protected float SPEED_1_5x = (float) 1.5;
    final protected float SPEED_2x = (float) 2.0;

    /**
     * Both values are indexes into speedLevels, so index 1 selects SPEED_1x and playback starts at
     * normal speed.
     */
    protected int defaultSpeedLevel = 1;
    protected int currentSpeedLevel = 1;

    protected float[] speedLevels = new float[]{SPEED_0_8x, SPEED_1x, SPEED_1_5x, SPEED_2x};

    protected static VoiceMail mVoiceMail;

    /**
     * Milliseconds to seek to on the next play press; -1 means no stored position, and the play
     * handler then moves the waveform marker back to zero instead of seeking.
     */
    protected int selectedTimePositionToPlay = -1;

    protected TextView buttonSpeedControl;

    private ImageButton mPlayButton;
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;

    protected MediaPlayer mPlayer;
    protected AudioManager am;
    protected WaveformView mWaveformView;

    private TextView tvLabelNoAudioAvailable;
    private ProgressBar waveformProgress;
    private String mFilename;
    private File mFile;
    private CheapSoundFile mSoundFile;
    private CheapSoundFile.ProgressListener listener;
    private float mDensity;
    /**
     * Waveform width in pixels as reported by the view, and the end position restored by
     * resetPositions.
     */
    private int mMaxPos;
    protected int mStartPos;
    protected int mEndPos;
    protected int mOffset;
    private boolean mLoadingKeepGoing;
    protected Handler mHandler;
    private TextView tvStartIndex;
    private TextView tvEndIndex;
    protected static Boolean isWelcomeMessage;

    protected abstract String getFileName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(layoutID, container, false);
        waveformProgress = rootView.findViewById(R.id.waveform_progress);
        waveformProgress.setIndeterminate(true);
        tvEndIndex = rootView.findViewById(R.id.tv_end_index);
        tvStartIndex = rootView.findViewById(R.id.tv_start_index);
        tvLabelNoAudioAvailable = rootView.findViewById(R.id.tv_label_audio_not_available);
        loadGui(rootView);

        if (mSoundFile == null) {
            loadFromFile();
        } else {
            mHandler.post(this::finishOpeningSoundFile);
        }

        return rootView;
    }

    @Override public void markerLeft(MarkerView marker, int velocity) {}

    @Override
    public void markerRight(MarkerView marker, int velocity) {
        // implement unused listener method
    }

    @Override
    public void markerDraw() {
        // implement unused listener method
    }

    @Override
    public void markerTouchStart(MarkerView marker, float pos) {
        // implement unused listener method
    }

    @Override
    public void markerTouchMove(MarkerView marker, float pos) {
        // implement unused listener method
    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        // implement unused listener method
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps this instance across configuration changes, so onCreate does not run again,
        // mSoundFile survives, and onCreateView redraws the decoded file instead of decoding it
        // again.
        setRetainInstance(true);

        mPlayer = null;

        mFilename = getFileName();

        mSoundFile = null;

        // Bound to the looper of the thread running onCreate, the main thread, so every task
        // posted here runs on the UI thread in the order it was posted.
        mHandler = new Handler();
        am = (AudioManager) WorldVoiceMail.appInstance().getSystemService(Context.AUDIO_SERVICE);
        mPowerManager = (PowerManager) WorldVoiceMail.appInstance().getSystemService(Context.POWER_SERVICE);
    }

    @Override
    public void onDestroy() {

        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {}

        if (am != null) am.abandonAudioFocus(this);

        mSoundFile = null;
        mWaveformView = null;

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

        if (mPlayer != null && mPlayer.isPlaying())handlePause();
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        // Drops load tasks still waiting in the queue so they do not run while the fragment is
        // paused.
        mHandler.removeCallbacks(createMediaPlayerTask);
        mHandler.removeCallbacks(loadAudioFile);
    }

    //region GUI Handing Methods

    private void loadGui(View rootView) {

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen density, later handed to recomputeHeights so waveform heights scale with the
        // display.
        mDensity = metrics.density;

        mPlayButton = rootView.findViewById(R.id.play);
        mPlayButton.setOnClickListener(v -> {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    handlePause();
                } else {
                    if (selectedTimePositionToPlay < 0) {
                        mWaveformView.setPlayback(0);
                    } else {
                        mPlayer.seekTo(selectedTimePositionToPlay);
                    }

                    mPlayer.start();
                    // Speed is applied right after start with the selected level, for example
                    // index 2 gives 1.5x.
                    ExtensionsKt.setSpeed(mPlayer, this.speedLevels[currentSpeedLevel]);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "worldvoicemail:mywakeofftag");
                        // The timeout of 10*60*1000 = 600000 ms releases the lock on its own if
                        // onPause never runs; this lock type turns the screen off while the
                        // proximity sensor is covered.
                        mWakeLock.acquire(10*60*1000L /*10 minutes*/);
                    }
                }

                updateDisplay();
                // The icon follows the player's real state after the click, so a pause shows the
                // play icon again.
                setStateOfPlayButton(mPlayer.isPlaying());
            }
        });

        setStateOfPlayButton(false);

        mWaveformView = rootView.findViewById(R.id.waveform);
        mWaveformView.setSegments(getSegments());

        mMaxPos = 0;

        // Only fills the view when a retained decoded file exists and the freshly inflated view
        // has none yet.
        if (mSoundFile != null && !mWaveformView.hasSoundFile()) {

            mWaveformView.setSoundFile(mSoundFile);
            mWaveformView.recomputeHeights(mDensity);
            mMaxPos = mWaveformView.maxPos();
        }

        updateDisplay();
    }

    private List<Segment> getSegments() {
        return null;
    }

    //endregion

    private void loadFromFile() {

        mFile = new File(mFilename);

        if (mFile.exists()) {

            mLoadingKeepGoing = true;
            listener = progress -> true;

            // Posting order matters: the player is prepared before decoding starts, and both run
            // on the main thread one after the other.
            mHandler.post(createMediaPlayerTask);
            mHandler.post(loadAudioFile);

            tvLabelNoAudioAvailable.setVisibility(View.GONE);
        } else {

            tvLabelNoAudioAvailable.setText(R.string.label_downloading_audio_file);
            tvLabelNoAudioAvailable.setVisibility(View.VISIBLE);
            waveformProgress.setVisibility(View.GONE);
            // Runs on a background thread; the callbacks inside downloadAudioFileTask bring
            // control back to the UI thread.
            AsyncTask.execute(downloadAudioFileTask);
        }
    }

    private Runnable createMediaPlayerTask = () -> {
        FileInputStream stream = null;
        try {

            // Focus is requested on the voice-call stream, the same stream the player is set to
            // below.
            am.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);

            stream = new FileInputStream(mFile);
            MediaPlayer player = new MediaPlayer();
            // Passes the file descriptor rather than a path; the stream is closed in the finally
            // block once prepare has finished reading the setup.
            player.setDataSource(stream.getFD());
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            player.prepare();
            mPlayer = player;
            // Completion puts the waveform, labels and play button back to their starting state.
            mPlayer.setOnCompletionListener(mp -> handleStopPlayingState());
        } catch (Exception e) {
            Log.e(TAG, "Error while creating media player", e);
            return;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    };

    private Runnable loadAudioFile = () -> {
        try {
            mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), listener);
        } catch (Exception e) {
            Log.e(TAG, "Error while loading sound file", e);
            return;
        }

        // Only posts the final step while loading is still wanted; the decoded result stays in
        // mSoundFile either way.
        if (mLoadingKeepGoing) {
            mHandler.post(this::finishOpeningSoundFile);
        }
    };

    /**
     * On success loadFromFile runs again on the UI thread, now finding the file on disk, and the
     * server is then asked to mark the voicemail delivered; on failure the label switches to the
     * download error text.
     */
    private Runnable downloadAudioFileTask = () -> mVoiceMail.downloadVoiceMail(() -> {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::loadFromFile);
        }

        mVoiceMail.requestServerMarkDelivered(
                () -> {
                    ExtensionsKt.log(WaveformFragment.class, "Mark voicemail delivered successfully");
                    return null;
                },
                () -> {
                    ExtensionsKt.log(WaveformFragment.class,"Fail to mark voicemail delivered");
                    return null;
                }
        );

        return null;
    }, () -> {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> tvLabelNoAudioAvailable.setText(R.string.label_fail_to_download_audio_file));
        }
        return null;
    });

    private void finishOpeningSoundFile() {

        try {

            // The spinner is hidden but keeps its space in the layout, because the view is set to
            // INVISIBLE rather than GONE.
            waveformProgress.setIndeterminate(false);
            waveformProgress.setVisibility(View.INVISIBLE);

            mWaveformView.setSoundFile(mSoundFile);
            mWaveformView.recomputeHeights(mDensity);
            mMaxPos = mWaveformView.maxPos();
            mOffset = 0;
            resetPositions();
            updateDisplay();

            if (waveFormListener != null) {
                // Reports the full waveform width converted to seconds, so a listener learns the
                // playable length once decoding ends.
                waveFormListener.onFinishOpeningFile(mWaveformView.pixelsToSeconds(mMaxPos));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private WaveFormListener waveFormListener = null;

    protected void setWaveFormListener(WaveFormListener waveFormListener) {
        this.waveFormListener = waveFormListener;
    }

    /**
     * While playing, shows elapsed and remaining whole seconds: with a 30000 ms duration at
     * position 12500, the start label shows 12 and the end label shows (30000-12500)/1000 = 17. If
     * mPlayer is still null, the first check throws and the catch skips the redraw.
     */
    protected synchronized void updateDisplay() {
        try {
            if (mPlayer.isPlaying()) {

                int now = mPlayer.getCurrentPosition();
                long currentTimeSeconds = (mPlayer.getDuration() - now) / 1000;

                setEndTime(currentTimeSeconds);
                setStartTime((long) (now / 1000));

                // Converts the player position into the pixel column where the playback marker is
                // drawn.
                int frames = mWaveformView.millisecsToPixels(now);
                mWaveformView.setPlayback(frames);

            }

            mWaveformView.setParameters(mStartPos, mEndPos, mOffset);
            mWaveformView.invalidate();
        } catch (Exception e) { }
    }

    protected void setEndTime(Long currentTimeSeconds) {
        if(tvEndIndex != null) {
            tvEndIndex.setText(ExtensionsKt.formatTimeInSecondsSecondType(currentTimeSeconds));
        }
    }

    protected void setStartTime(Long currentTimeSeconds) {
        if(tvStartIndex != null) {
            tvStartIndex.setText(ExtensionsKt.formatTimeInSecondsSecondType(currentTimeSeconds));
        }
    }

    private void setStateOfPlayButton(boolean playing) {
        if(playing) {
            // Clears the current drawable before setting the new resource, and updates the content
            // description to match the icon.
            mPlayButton.setImageDrawable(null);
            mPlayButton.setImageResource(R.drawable.ic_pause_blue_36dp);
            mPlayButton.setContentDescription(getResources().getText(R.string.stop));
        }else {
            mPlayButton.setImageDrawable(null);
            mPlayButton.setImageResource(R.drawable.ic_play_arrow_blue_48dp);
            mPlayButton.setContentDescription(getResources().getText(R.string.play));
        }
    }

    /**
     * Selects the whole waveform and clears the stored resume point so the next play press starts
     * over.
     */
    private void resetPositions() {
        mStartPos = 0;
        mEndPos = mMaxPos;
        selectedTimePositionToPlay = -1;
    }

    protected synchronized void handlePause() {

        mPlayer.pause();
        // Stores the paused position so the next play press seeks back to it.
        selectedTimePositionToPlay = mPlayer.getCurrentPosition();
    }

    private void handleStopPlayingState() {

        if (mWaveformView != null) {

            mWaveformView.setPlayback(0);
            setStateOfPlayButton(false);
            setStartTime(0L);
            long duration = mVoiceMail.getDuration();
            // Uses the voicemail's own duration; a negative value falls back to the waveform width
            // in seconds.
            setEndTime(duration < 0 ? (long)mWaveformView.pixelsToSeconds(mMaxPos) : duration);
            resetPositions();
        }
    }

    //region Audio Focus Interface

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Only a permanent focus loss during playback releases the player, and mPlayer becomes
        // null, so the play button does nothing afterwards.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && mPlayer != null && mPlayer.isPlaying()) {

            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Implemented by callers that want the audio length in seconds once the waveform is ready.
     */
    public interface WaveFormListener {
        void onFinishOpeningFile(double maxTimeSeconds);
    }

    //endregion
}
