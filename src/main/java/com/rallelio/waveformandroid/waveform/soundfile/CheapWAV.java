package com.rallelio.waveformandroid.waveform.soundfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a RIFF/WAVE file of 8- or 16-bit PCM. Frames are 20 ms long, and each frame's gain is the
 * root mean square of its samples over all channels, on the 16-bit scale (0 to 32767).
 */
class CheapWAV extends CheapSoundFile {

    private static final int FORMAT_PCM = 1;
    private static final int FORMAT_EXTENSIBLE = 0xFFFE;

    private int mSamplesPerFrame;

    static boolean isWav(byte[] data) {
        // The length check keeps both 4-byte tags, at 0 and 8, inside the array.
        return data.length >= 12 && tag(data, 0).equals("RIFF") && tag(data, 8).equals("WAVE");
    }

    @Override
    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    @Override
    protected void parse(byte[] data) throws IOException {
        int channels = 0;
        int bitsPerSample = 0;
        // Chunks start after the 12-byte RIFF header: "RIFF", the file size, "WAVE".
        int pos = 12;
        while (pos + 8 <= data.length) {
            String id = tag(data, pos);
            // Read as a signed int: a size of 2^31 or more comes out negative.
            int size = readLittleEndian(data, pos + 4, 4);
            int body = pos + 8;
            if (id.equals("fmt ")) {
                int format = readLittleEndian(data, body, 2);
                channels = readLittleEndian(data, body + 2, 2);
                mSampleRate = readLittleEndian(data, body + 4, 4);
                bitsPerSample = readLittleEndian(data, body + 14, 2);
                if ((format != FORMAT_PCM && format != FORMAT_EXTENSIBLE)
                        || (bitsPerSample != 8 && bitsPerSample != 16) || channels < 1 || mSampleRate < 1) {
                    throw new IOException("Unsupported WAV format " + format + ", " + bitsPerSample + " bits");
                }
            } else if (id.equals("data")) {
                // The fmt chunk must come first, since channels and bit depth are needed to split
                // the samples.
                if (channels == 0) {
                    throw new IOException("WAV data chunk before its fmt chunk");
                }
                // A recording that was never finished still has size 0 (or a size past the end of
                // the file) in its header: then the samples run to the end of the file.
                int end = size <= 0 || size > data.length - body ? data.length : body + size;
                readSamples(data, body, end, channels, bitsPerSample / 8);
                return;
            }
            // A negative size would move pos backwards and loop forever.
            if (size < 0) {
                break;
            }
            // Chunks are padded to an even length.
            pos = body + size + (size & 1);
        }
        throw new IOException("WAV file has no data chunk");
    }

    private void readSamples(byte[] data, int start, int end, int channels, int bytesPerSample) {
        // 20 ms frames: 44100 Hz gives 882 samples; rates under 50 Hz still get one sample per
        // frame.
        mSamplesPerFrame = Math.max(1, mSampleRate / 50);
        // 882 samples in stereo at 16 bits is 3528 bytes. The last frame may be shorter.
        int frameBytes = mSamplesPerFrame * channels * bytesPerSample;
        // The bound keeps at least one whole sample in each frame, so count is never 0 at the
        // division below.
        for (int frameStart = start; frameStart + bytesPerSample <= end; frameStart += frameBytes) {
            int frameEnd = Math.min(end, frameStart + frameBytes);
            double sumOfSquares = 0;
            int count = 0;
            for (int pos = frameStart; pos + bytesPerSample <= frameEnd; pos += bytesPerSample) {
                // 16-bit samples are signed, so the bytes 0x00 0x80 give -32768. An 8-bit 0 gives
                // -32768 and 255 gives 32512.
                int sample = bytesPerSample == 2
                        ? (short) readLittleEndian(data, pos, 2)
                        // 8-bit samples are unsigned around 128; shift them to the 16-bit scale.
                        : ((data[pos] & 0xFF) - 128) << 8;
                sumOfSquares += (double) sample * sample;
                count++;
            }
            addFrame((int) Math.sqrt(sumOfSquares / count));
            if (!keepGoing(frameEnd - start, end - start)) {
                return;
            }
        }
    }

    private static int readLittleEndian(byte[] data, int pos, int bytes) {
        int value = 0;
        // Least significant byte first: 0x10 0x27 gives 0x2710, which is 10000.
        for (int i = bytes - 1; i >= 0; i--) {
            value = (value << 8) | (data[pos + i] & 0xFF);
        }
        return value;
    }

    private static String tag(byte[] data, int pos) {
        return new String(data, pos, 4, StandardCharsets.US_ASCII);
    }
}
