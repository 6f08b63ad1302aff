/*
 * Decodes a sound file fully into memory. It streams the file through SoundStreamSource in chunks,
 * copies them into one growing array, and wraps the trimmed samples in a native buffer with the
 * source's rate.
 */
package audio;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Decodes a whole sound file to its samples (see SoundStreamSource for the files it reads).
 */
public class AudioDecoder {
    /**
     * The samples of a decoded file, one channel, and their rate.
     */
    public static class DecodeResult {
        private final NativeFloatBuffer buffer;
        private final int sampleRate;

        public DecodeResult(NativeFloatBuffer buffer, int sampleRate) {
            this.buffer = buffer;
            this.sampleRate = sampleRate;
        }

        public NativeFloatBuffer getBuffer() {
            return buffer;
        }

        public int getSampleRate() {
            return sampleRate;
        }
    }

    /**
     * The file's samples, or null when it can't be read or decoded.
     */
    public static DecodeResult decode(File file) {
        try (SoundStreamSource source = new SoundStreamSource(file, SoundStreamSource.LoadMode.STREAM)) {
            source.open();
            // Starts with room for 65536 samples and doubles when full; a chunk is never longer
            // than the array, so one doubling always makes room. The seventeenth full chunk meets
            // count 65536 and grows the array to 131072.
            float[] samples = new float[65536];
            float[] chunk = new float[4096];
            int count = 0;
            for (int n; (n = source.read(chunk)) != -1; count += n) {
                if (count + n > samples.length) {
                    samples = Arrays.copyOf(samples, samples.length * 2);
                }
                System.arraycopy(chunk, 0, samples, count, n);
            }
            return new DecodeResult(new NativeFloatBuffer(Arrays.copyOf(samples, count)), source.getSampleRate());
        } catch (IOException e) {
            // Covers a bad header as well as read errors; the try closes the source either way.
            return null;
        }
    }
}
