package com.rallelio.waveformandroid.waveform.soundfile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Walks the frames of an MPEG audio Layer III file (MPEG-1, MPEG-2 and MPEG-2.5) without decoding
 * them. Each frame's gain is the largest global_gain of its granules, read from the frame's side
 * information; granules that carry no Huffman data (part2_3_length 0, i.e. silence) count as 0.
 * global_gain is the quantizer step, so it follows the frame's loudness on a logarithmic scale.
 */
class CheapMP3 extends CheapSoundFile {

    // Layer III bitrates in kbit/s by bitrate index; index 0 (free format) and 15 are not used.
    private static final int[] BITRATES_MPEG1 =
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0};
    /**
     * Used for both MPEG-2 and MPEG-2.5.
     */
    private static final int[] BITRATES_MPEG2 =
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0};

    // Sample rates by sample rate index, for MPEG-1; MPEG-2 halves them and MPEG-2.5 quarters them.
    private static final int[] SAMPLE_RATES_MPEG1 = {44100, 48000, 32000, 0};

    // The version field of the header.
    private static final int VERSION_2_5 = 0;
    private static final int VERSION_1 = 3;

    /**
     * Set from the first audio frame and left at 0 if there is none.
     */
    private int mSamplesPerFrame;

    @Override
    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    @Override
    protected void parse(byte[] data) throws IOException {
        // If the ID3v2 size reaches past the end of the data, the loop does not run and parse
        // throws below.
        int pos = skipId3v2(data);
        // True while pos is the end of the previous frame, where the next frame must start.
        boolean inSync = false;
        // A header takes 4 bytes.
        while (pos + 4 <= data.length) {
            int header = readInt(data, pos);
            int frameLength = frameLength(header);
            // A frame found after a gap must be followed by another frame (or the end of the
            // file), so that stray sync bits in tags or junk are not taken for a frame.
            if (frameLength == 0 || (!inSync && !frameFollows(data, pos + frameLength))) {
                // Resyncs one byte at a time and asks the next candidate to prove itself again.
                pos++;
                inSync = false;
                continue;
            }
            // A channel mode of 3 means mono. A protection bit of 0 means a 16-bit CRC follows the
            // header.
            int version = (header >> 19) & 3;
            boolean mono = ((header >> 6) & 3) == 3;
            boolean crc = ((header >> 16) & 1) == 0;
            int sideInfoStart = pos + 4 + (crc ? 2 : 0);
            // Side information lengths from the standard: 17 or 32 bytes for MPEG-1, 9 or 17 for
            // MPEG-2 and 2.5.
            int sideInfoLength = version == VERSION_1 ? (mono ? 17 : 32) : (mono ? 9 : 17);
            // A truncated last frame ends the walk; frames already added are kept.
            if (sideInfoStart + sideInfoLength > data.length) {
                break;
            }
            // The Xing/Info frame of an encoder holds stream information, not audio. Its tag
            // follows the side information; LAME leaves the CRC out of that offset.
            if (mNumFrames == 0 && (isInfoFrame(data, sideInfoStart + sideInfoLength)
                    || isInfoFrame(data, pos + 4 + sideInfoLength))) {
                // Skipped without counting it as a frame, and sync is kept. This is only checked
                // before the first audio frame.
                pos += frameLength;
                inSync = true;
                continue;
            }
            // Sample rate and frame size come from the first audio frame only. Layer III has 1152
            // samples per frame in MPEG-1 and 576 in MPEG-2 and 2.5.
            if (mNumFrames == 0) {
                mSampleRate = sampleRate(header);
                mSamplesPerFrame = version == VERSION_1 ? 1152 : 576;
            }
            addFrame(frameGain(data, sideInfoStart, version == VERSION_1, mono ? 1 : 2));
            pos += frameLength;
            inSync = true;
            // Returning here skips the check below; by then at least one frame has been passed to
            // addFrame.
            if (!keepGoing(pos, data.length)) {
                return;
            }
        }
        // This includes a file whose only frame is an Xing/Info frame.
        if (mNumFrames == 0) {
            throw new IOException("No MPEG audio Layer III frames found");
        }
    }

    /**
     * The length in bytes of the frame whose header this is, or 0 if it is not a Layer III frame
     * header this reader can use.
     */
    private static int frameLength(int header) {
        // The unsigned shift matters because a header starting with the sync bits is a negative
        // int; a signed shift would never give 0x7FF.
        if ((header >>> 21) != 0x7FF) {
            return 0;
        }
        int version = (header >> 19) & 3;
        int layer = (header >> 17) & 3;
        int bitrateIndex = (header >> 12) & 15;
        int sampleRateIndex = (header >> 10) & 3;
        // Version 1 is reserved; layer 1 is the code for Layer III.
        if (version == 1 || layer != 1 || sampleRateIndex == 3) {
            return 0;
        }
        int bitrate = (version == VERSION_1 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex];
        // Free-format streams (index 0) are rejected, as is index 15.
        if (bitrate == 0) {
            return 0;
        }
        int padding = (header >> 9) & 1;
        int bytesPerSecondFactor = version == VERSION_1 ? 144000 : 72000;
        // Example: MPEG-1 at 128 kbit/s and 44100 Hz gives 144000 × 128 / 44100 = 417 bytes, or
        // 418 with padding. The largest product, 144000 × 320, fits in an int.
        return bytesPerSecondFactor * bitrate / sampleRate(header) + padding;
    }

    private static int sampleRate(int header) {
        int version = (header >> 19) & 3;
        int rate = SAMPLE_RATES_MPEG1[(header >> 10) & 3];
        if (version == VERSION_1) {
            return rate;
        }
        // Example: sample rate index 0 gives 22050 Hz for MPEG-2 and 11025 Hz for MPEG-2.5.
        return version == VERSION_2_5 ? rate / 4 : rate / 2;
    }

    private static boolean frameFollows(byte[] data, int pos) {
        // With no room for a header, the frame counts as followed only if it ends at or before the
        // end of the data; a frame running past the end is rejected.
        if (pos + 4 > data.length) {
            return pos <= data.length;
        }
        return frameLength(readInt(data, pos)) != 0;
    }

    private static boolean isInfoFrame(byte[] data, int pos) {
        if (pos + 4 > data.length) {
            return false;
        }
        // ISO-8859-1 maps each byte to one char, so this compares the raw bytes.
        String tag = new String(data, pos, 4, StandardCharsets.ISO_8859_1);
        return tag.equals("Xing") || tag.equals("Info");
    }

    /**
     * Reads the side information (ISO 11172-3 2.4.1.7, ISO 13818-3 2.4.1.7) and returns the
     * largest global_gain among the granules that hold data.
     */
    private static int frameGain(byte[] data, int sideInfoStart, boolean mpeg1, int channels) {
        // The fields read add up to exactly the side information length. For MPEG-1 stereo that is
        // 9 + 3 + 8 + 4 × 59 bits = 256 bits = 32 bytes, so reads stay inside the bounds checked
        // in parse.
        BitReader bits = new BitReader(data, sideInfoStart);
        int granules;
        if (mpeg1) {
            bits.skip(9);                            // main_data_begin
            bits.skip(channels == 1 ? 5 : 3);        // private_bits
            bits.skip(4 * channels);                 // scfsi
            granules = 2;
        } else {
            bits.skip(8);                            // main_data_begin
            bits.skip(channels == 1 ? 1 : 2);        // private_bits
            granules = 1;
        }
        // Stays 0 when every granule is silent.
        int gain = 0;
        for (int granule = 0; granule < granules; granule++) {
            for (int channel = 0; channel < channels; channel++) {
                int part23Length = bits.read(12);
                bits.skip(9);                        // big_values
                int globalGain = bits.read(8);
                bits.skip(mpeg1 ? 4 : 9);            // scalefac_compress
                // Either value of the flag selects 22 bits: block type, mixed flag, two table
                // selects and three subblock gains, or three table selects and two region counts.
                bits.skip(1 + 22);                   // window_switching_flag and the fields it selects
                bits.skip(mpeg1 ? 3 : 2);            // (preflag,) scalefac_scale, count1table_select
                if (part23Length > 0 && globalGain > gain) {
                    gain = globalGain;
                }
            }
        }
        return gain;
    }

    private static int skipId3v2(byte[] data) {
        if (data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
            return 0;
        }
        // The tag size is a 28-bit "synchsafe" number: 7 bits per byte.
        int size = ((data[6] & 0x7F) << 21) | ((data[7] & 0x7F) << 14)
                | ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
        // A footer adds another 10 bytes after the tag.
        boolean footer = (data[5] & 0x10) != 0;
        return 10 + size + (footer ? 10 : 0);
    }

    private static int readInt(byte[] data, int pos) {
        // Big-endian, as MPEG headers are stored.
        return ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16)
                | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
    }

    private static class BitReader {
        private final byte[] data;
        private int bitPos;

        BitReader(byte[] data, int bytePos) {
            this.data = data;
            // Counts bits from the start of the whole array, not of the side information.
            this.bitPos = bytePos * 8;
        }

        int read(int count) {
            int value = 0;
            for (int i = 0; i < count; i++, bitPos++) {
                // Bits are taken most significant first within each byte.
                int bit = (data[bitPos >> 3] >> (7 - (bitPos & 7))) & 1;
                value = (value << 1) | bit;
            }
            return value;
        }

        void skip(int count) {
            bitPos += count;
        }
    }
}
