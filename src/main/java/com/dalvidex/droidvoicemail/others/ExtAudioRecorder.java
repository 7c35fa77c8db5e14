package com.dalvidex.droidvoicemail.others;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.dalvidex.droidvoicemail.widget.RecordingWaveformView;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Records the microphone with AudioRecord into an uncompressed WAV file: 16-bit PCM, mono, at
 * 44100 Hz, the one rate that every Android device supports. While recording, each buffer's peak
 * level goes to a RecordingWaveformView. Calls go getInstanse, setOutputFile, prepare, start,
 * stop, release; start returns at once, since the samples are read on a thread of this recorder.
 */
public class ExtAudioRecorder {

    private static final String TAG = "ExtAudioRecorder";

    private static final int SAMPLE_RATE = 44100;
    private static final short CHANNELS = 1;
    private static final short BITS_PER_SAMPLE = 16;
    /**
     * A WAV header is 44 bytes: 12 for the RIFF descriptor, 24 for the fmt chunk and 8 for the
     * data chunk header, before the first sample.
     */
    private static final int HEADER_SIZE = 44;
    // Each read takes 50 ms of sound, which is also how often the level display moves.
    private static final int SAMPLES_PER_READ = SAMPLE_RATE / 20;

    /**
     * Calls must follow these states in order. Each public method checks the state it needs and
     * throws IllegalStateException otherwise. After STOPPED only release() is left.
     */
    private enum State { INITIALIZING, READY, RECORDING, STOPPED }

    private final AudioRecord audioRecord;
    private final RecordingWaveformView waveformView;
    private String outputFile;
    private RandomAccessFile fileWriter;
    private Thread recordingThread;
    /**
     * This is volatile because stop() clears it on the caller's thread, and the recording thread
     * must see the change to leave its loop.
     */
    private volatile boolean recording;
    /**
     * Only the recording thread writes this. stop() reads it only after join(), which makes those
     * writes visible.
     */
    private int payloadSize;
    private State state;

    /**
     * recordingCompressed asks for a compressed recording; this recorder only makes uncompressed
     * WAV files, so it must be false. waveformView shows the level while recording and may be
     * null.
     */
    public static ExtAudioRecorder getInstanse(boolean recordingCompressed, RecordingWaveformView waveformView) {
        if (recordingCompressed) {
            throw new IllegalArgumentException("Only uncompressed (WAV) recording is supported");
        }
        return new ExtAudioRecorder(waveformView);
    }

    private ExtAudioRecorder(RecordingWaveformView waveformView) {
        this.waveformView = waveformView;
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the device cannot record in this
        // format.
        if (minBufferSize <= 0) {
            throw new IllegalStateException("Recording at " + SAMPLE_RATE + " Hz is not supported");
        }
        // Room for a few reads, so that a late read loses nothing.
        int bufferSize = Math.max(minBufferSize, 4 * SAMPLES_PER_READ * BITS_PER_SAMPLE / 8);
        // One read is 2205 samples, so four reads are 4 * 2205 * 2 = 17640 bytes. The device
        // minimum is used when it is larger.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            // An AudioRecord that failed to initialise still holds native resources, so it is
            // released before throwing.
            audioRecord.release();
            throw new IllegalStateException("The microphone could not be opened");
        }
        state = State.INITIALIZING;
    }

    public void setOutputFile(String path) {
        if (state != State.INITIALIZING) {
            throw new IllegalStateException("setOutputFile() must come before prepare()");
        }
        outputFile = path;
    }

    /**
     * Opens the output file, emptying it, and writes a WAV header whose sizes stop() fills in.
     */
    public void prepare() throws IOException {
        if (state != State.INITIALIZING || outputFile == null) {
            throw new IllegalStateException("prepare() needs an output file and must come before start()");
        }
        fileWriter = new RandomAccessFile(outputFile, "rw");
        // This truncates any earlier recording at this path. Otherwise a shorter take would keep
        // the old tail after its data.
        fileWriter.setLength(0);
        writeHeader(0);
        payloadSize = 0;
        state = State.READY;
    }

    public void start() {
        if (state != State.READY) {
            throw new IllegalStateException("start() must come after prepare()");
        }
        if (waveformView != null) {
            waveformView.clear();
        }
        audioRecord.startRecording();
        // This is set before the thread starts, so the loop cannot see false and exit at once.
        recording = true;
        recordingThread = new Thread(this::record, TAG);
        recordingThread.start();
        state = State.RECORDING;
    }

    private void record() {
        short[] samples = new short[SAMPLES_PER_READ];
        byte[] bytes = new byte[SAMPLES_PER_READ * 2];
        try {
            while (recording) {
                int read = audioRecord.read(samples, 0, samples.length);
                // A negative count is an AudioRecord error code. The thread ends, and the file
                // keeps what was written; stop() still completes the header.
                if (read < 0) {
                    Log.e(TAG, "Reading the microphone failed: " + read);
                    return;
                }
                int peak = 0;
                for (int i = 0; i < read; i++) {
                    // WAV samples are little-endian.
                    bytes[2 * i] = (byte) samples[i];
                    // For example, the sample -2 (0xFFFE) is written as the bytes FE FF.
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    // The short is widened to int before abs, so -32768 gives 32768. The peak is
                    // always in 0..32768.
                    peak = Math.max(peak, Math.abs(samples[i]));
                }
                fileWriter.write(bytes, 0, read * 2);
                // This counts bytes, not samples: a full 50 ms read adds 4410.
                payloadSize += read * 2;
                // A read of zero samples adds no point to the display.
                if (waveformView != null && read > 0) {
                    waveformView.addAmplitude(peak);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Writing the recording failed", e);
        }
    }

    /**
     * Ends the recording and completes the WAV file.
     */
    public void stop() {
        if (state != State.RECORDING) {
            throw new IllegalStateException("stop() called while not recording");
        }
        recording = false;
        try {
            // The thread ends after its current read, at most 50 ms of sound.
            recordingThread.join();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
        // The AudioRecord is stopped only once the reading thread has ended.
        audioRecord.stop();
        try {
            // prepare() wrote zero sizes. Now the real ones go in: 10 s of sound gives 882000 data
            // bytes and a RIFF size of 882036.
            writeHeader(payloadSize);
        } catch (IOException e) {
            Log.e(TAG, "Completing the WAV header failed", e);
        }
        closeFile();
        state = State.STOPPED;
    }

    /**
     * Frees the microphone, stopping first if still recording. The recorder cannot be used after.
     */
    public void release() {
        if (state == State.RECORDING) {
            stop();
        }
        // This also closes a file that was prepared but never started. After stop() the file is
        // already null, and nothing happens.
        closeFile();
        audioRecord.release();
    }

    private void closeFile() {
        if (fileWriter == null) {
            return;
        }
        try {
            fileWriter.close();
        } catch (IOException e) {
            Log.e(TAG, "Closing the recording failed", e);
        }
        fileWriter = null;
    }

    private void writeHeader(int dataSize) throws IOException {
        // 1 channel * 16 bits / 8 = 2 bytes per frame, so the byte rate is 88200 per second.
        int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: the 36 remaining header bytes
        // plus the data.
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII))
                .putInt(HEADER_SIZE - 8 + dataSize)
                .put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16)                             // size of the fmt chunk
                .putShort((short) 1)                    // PCM
                .putShort(CHANNELS)
                .putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * blockAlign)       // bytes per second
                .putShort((short) blockAlign)
                .putShort(BITS_PER_SAMPLE)
                .put("data".getBytes(StandardCharsets.US_ASCII))
                .putInt(dataSize);
        // Seeks to 0 so the header overwrites the one from prepare(), wherever the write position
        // is.
        fileWriter.seek(0);
        fileWriter.write(header.array());
    }
}
