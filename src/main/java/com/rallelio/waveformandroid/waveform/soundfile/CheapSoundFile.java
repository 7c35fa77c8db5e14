package com.rallelio.waveformandroid.waveform.soundfile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads a sound file just far enough to draw it: the file is cut into frames of
 * getSamplesPerFrame() samples each, and every frame gets one gain value, a larger value meaning a
 * louder frame. No audio is decoded for playback.
 *
 * WAV files (RIFF/WAVE, as the greeting recorder writes them) are read by CheapWAV; anything else
 * is read as MP3 by CheapMP3.
 */
public abstract class CheapSoundFile {

    public interface ProgressListener {
        /**
         * Called while the file is read, with the fraction read so far (0 to 1). Returning false
         * stops reading; the frames read until then are kept.
         */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * May be null; then no progress is reported and reading always runs to the end.
     */
    protected ProgressListener mProgressListener;
    protected int mNumFrames;
    protected int[] mFrameGains = new int[0];
    protected int mSampleRate;

    public static CheapSoundFile create(String fileName, ProgressListener progressListener) throws IOException {
        File file = new File(fileName);
        if (!file.exists()) {
            throw new FileNotFoundException(fileName);
        }
        byte[] data = readAll(file);
        // Only the first 12 bytes pick the reader: a file that does not start with RIFF and WAVE
        // goes to CheapMP3, whatever its name.
        CheapSoundFile soundFile = CheapWAV.isWav(data) ? new CheapWAV() : new CheapMP3();
        // Set before parse, because parse reports its progress through it.
        soundFile.mProgressListener = progressListener;
        soundFile.parse(data);
        return soundFile;
    }

    /**
     * Fills mNumFrames, mFrameGains, mSampleRate and the samples per frame from the file's bytes.
     */
    protected abstract void parse(byte[] data) throws IOException;

    public int getNumFrames() {
        return mNumFrames;
    }

    /**
     * The gain of each frame; only the first getNumFrames() values count.
     */
    public int[] getFrameGains() {
        // This is the field itself, not a copy, and addFrame usually grows it past getNumFrames().
        return mFrameGains;
    }

    public abstract int getSamplesPerFrame();

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Appends one frame's gain, growing the array as needed.
     */
    protected void addFrame(int gain) {
        if (mNumFrames == mFrameGains.length) {
            // Capacity goes 256, 512, 1024 and so on, so appending stays cheap for long files.
            mFrameGains = Arrays.copyOf(mFrameGains, Math.max(256, mNumFrames * 2));
        }
        mFrameGains[mNumFrames++] = gain;
    }

    /**
     * Reports progress every 64 frames; false means the listener asked to stop.
     */
    protected boolean keepGoing(int position, int length) {
        // Reports only when mNumFrames is a multiple of 64, so a caller that calls this once after
        // each addFrame reports at frames 64, 128, 192.
        if (mProgressListener == null || mNumFrames % 64 != 0) {
            return true;
        }
        // An empty input counts as complete instead of giving a division by zero.
        return mProgressListener.reportProgress(length == 0 ? 1.0 : (double) position / length);
    }

    private static byte[] readAll(File file) throws IOException {
        // The whole file is held in memory; readFully throws EOFException if the file is shorter
        // than its length said.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return data;
    }
}
