/*
 * Streams a WAV file as mono floats. open reopens the file, walks its RIFF chunks to take the
 * format from "fmt ", stops at the start of "data" and checks the format. read turns each frame
 * into one sample by averaging its channels and counts down dataLeft, so it stops at the data
 * chunk's end. A failed open closes the stream.
 */
package audio;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import files.FileLoader;

/**
 * The samples of a WAV sound file, read as they are needed: PCM of 8, 16, 24 or 32 bits, or 32-bit
 * float. open reads the header; read then gives the samples, the channels of each frame mixed into
 * one, in [-1, 1]. The file is a path as files.FileLoader opens it, so a file of the app's assets
 * is read too.
 */
public class SoundStreamSource implements Closeable {
    /**
     * How the file is loaded: STREAM reads it while it plays.
     */
    public enum LoadMode { STREAM }

    /**
     * Format codes of the fmt chunk; an extensible file gives its real code later in the chunk.
     */
    private static final int FORMAT_PCM = 1, FORMAT_FLOAT = 3, FORMAT_EXTENSIBLE = 0xFFFE;

    private final File file;
    private DataInputStream in;
    private int format, channels, sampleRate, bitsPerSample;
    /**
     * Bytes of the data chunk still unread; read stops once fewer than one frame's worth remain.
     */
    private long dataLeft;

    public SoundStreamSource(File file, LoadMode mode) {
        this.file = file;
    }

    /**
     * Opens the file, or opens it again from its first sample, and reads its header. A file that
     * is no WAV file of a kind this reads throws IOException.
     */
    public void open() throws IOException {
        // Closing first lets open be called again to restart from the first sample.
        close();
        in = new DataInputStream(new BufferedInputStream(FileLoader.openStream(file.getPath())));
        try {
            // A negative RIFF size means the top bit of its four bytes is set, which is taken as
            // no WAV file.
            if (!"RIFF".equals(readTag()) || readIntLE() < 0 || !"WAVE".equals(readTag())) {
                throw new IOException(file + " is no WAV file");
            }
            boolean hasFormat = false;
            while (true) {
                String tag = readTag();
                long size = readIntLE() & 0xFFFFFFFFL;
                if ("fmt ".equals(tag)) {
                    format = readShortLE();
                    channels = readShortLE();
                    sampleRate = readIntLE();
                    skip(6);
                    bitsPerSample = readShortLE();
                    long rest = size - 16;
                    // In an extensible chunk the real format code sits 8 bytes into the extra
                    // part; reading it uses up 10 of the remaining bytes.
                    if (format == FORMAT_EXTENSIBLE && rest >= 10) {
                        skip(8);
                        format = readShortLE();
                        rest -= 10;
                    }
                    // Skips what is left plus the pad byte that follows a chunk of odd size; for a
                    // plain 18-byte chunk that is 2 bytes.
                    skip(rest + (size & 1));
                    hasFormat = true;
                } else if ("data".equals(tag)) {
                    if (!hasFormat) {
                        throw new IOException(file + " has its samples before their format");
                    }
                    dataLeft = size;
                    break;
                } else {
                    skip(size + (size & 1));
                }
            }
            boolean pcm = format == FORMAT_PCM && (bitsPerSample == 8 || bitsPerSample == 16 || bitsPerSample == 24 || bitsPerSample == 32);
            boolean floats = format == FORMAT_FLOAT && bitsPerSample == 32;
            if (!pcm && !floats || channels < 1 || sampleRate < 1) {
                throw new IOException(file + ": WAV format " + format + " with " + bitsPerSample + " bits and "
                        + channels + " channels can't be read");
            }
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /**
     * Samples a second; known once the file is open.
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Reads up to samples.length samples into samples, from the start; the number read, or -1 at
     * the end of the file.
     */
    public int read(float[] samples) throws IOException {
        if (in == null) {
            throw new IOException(file + " is not open");
        }
        int bytes = bitsPerSample / 8;
        int frameSize = bytes * channels;
        int count = 0;
        try {
            while (count < samples.length && dataLeft >= frameSize) {
                float sum = 0.0f;
                for (int c = 0; c < channels; c++) {
                    sum += readSample(bytes);
                }
                dataLeft -= frameSize;
                // Averaging keeps the mix in [-1, 1]: 16-bit stereo samples 16384 and -16384 give
                // 0.5 and -0.5, which mix to 0.
                samples[count++] = sum / channels;
            }
        } catch (EOFException e) {
            // A file cut short ends the samples here; the frame that was cut off is dropped.
            dataLeft = 0;
        }
        // An empty array gives 0, not -1, so a caller's end test doesn't fire on it.
        return count == 0 && samples.length > 0 ? -1 : count;
    }

    private float readSample(int bytes) throws IOException {
        if (format == FORMAT_FLOAT) {
            return Float.intBitsToFloat(readIntLE());
        }
        switch (bytes) {
            case 1:
                // 8-bit samples are unsigned around 128: 0 maps to -1 and 255 to 127/128.
                return (in.readUnsignedByte() - 128) / 128.0f;
            case 2:
                return (short) readShortLE() / 32768.0f;
            case 3:
                int low = readShortLE();
                // The signed top byte carries the sign into the 24-bit value, which is then scaled
                // by 2^23.
                return ((in.readByte() << 16) | low) / 8388608.0f;
            default:
                return readIntLE() / 2147483648.0f;
        }
    }

    @Override
    public void close() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // Nothing more is read from it either way.
            }
            in = null;
        }
    }

    private String readTag() throws IOException {
        byte[] tag = new byte[4];
        in.readFully(tag);
        return new String(tag, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private int readIntLE() throws IOException {
        // The high half is shifted by 16, so its top bit lands in the int's sign bit and the
        // result is signed.
        return readShortLE() | (readShortLE() << 16);
    }

    private int readShortLE() throws IOException {
        return in.readUnsignedByte() | (in.readUnsignedByte() << 8);
    }

    private void skip(long count) throws IOException {
        for (long left = count; left > 0; ) {
            long skipped = in.skip(left);
            // skip may move zero bytes without being at the end; reading one byte forces progress,
            // or throws EOFException at the end.
            if (skipped <= 0) {
                in.readByte();
                skipped = 1;
            }
            left -= skipped;
        }
    }
}
