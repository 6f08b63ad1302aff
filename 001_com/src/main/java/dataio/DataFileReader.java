/*
 * Reads the sectioned data file that DataFileWriter writes, pushing each header line, section and
 * value to a Callback as it is read. readStream checks the magic bytes, then loops over record
 * tags until the end tag. readSection decodes one section's runs and calls the callback only when
 * the section was claimed. The input stream is kept until close() is called, so the caller must
 * call close() after reading.
 */
package dataio;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the sectioned data-file format that DataFileWriter writes, and hands what it reads to a
 * Callback as it goes. The file is the magic bytes "DATF", then records until the end record:
 * <ul>
 * <li>a header line: the byte 'H' and the text in modified UTF-8 (DataOutputStream.writeUTF);</li>
 * <li>a section: the byte 'S', its name as text, its type (0 Float, 1 Int) and its value count
 * (int), then runs until that many values are given: the byte 0 and one value, or the byte 1, a
 * value and how many times it repeats (int);</li>
 * <li>the end: the byte 'E'.</li>
 * </ul>
 * Numbers are big-endian. A section that the callback does not claim is read past.
 */
public class DataFileReader {
    /**
     * Shared with DataFileWriter, which writes these same bytes first, so the two classes always
     * agree on the tag.
     */
    static final byte[] MAGIC = {'D', 'A', 'T', 'F'};
    /**
     * Record tags are the ASCII codes of the letters, read back as one signed byte each.
     */
    static final int HEADER = 'H', SECTION = 'S', END = 'E';
    static final int SINGLE = 0, RUN = 1;

    /**
     * A type's ordinal is its code in the file: the writer writes ordinal(), and readSection
     * indexes values() with the code, so reordering these constants changes the format.
     */
    public enum DataType { Float, Int }

    public interface Callback {
        void onBegin();

        /**
         * A header line; sections is the number of sections read before it.
         */
        void onHeaderLine(String line, int sections);

        /**
         * Returns false to leave the section unclaimed; its values are then skipped.
         */
        boolean onSectionStart(String name, DataType type, int elementCount);

        void onFloat(float value);

        void onInt(int value);

        void onFloatRun(float value, int count);

        void onIntRun(int value, int count);

        void onSectionEnd();

        void onFinish();
    }

    /**
     * Kept only so that close() can close it; readFile opens the file here and never closes it
     * itself.
     */
    private InputStream stream;

    /**
     * Reads the whole file. Returns false when it cannot be read or is not in this format;
     * exceptions thrown by the callback reach the caller.
     */
    public boolean readFile(File file, Callback callback) {
        try {
            return readFileStream(new FileInputStream(file), callback);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean readFileStream(FileInputStream input, Callback callback) {
        return readStream(input, callback);
    }

    public boolean readStream(InputStream input, Callback callback) {
        stream = input;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(input));
            byte[] magic = new byte[MAGIC.length];
            // readFully throws EOFException, which is an IOException, when the input has fewer
            // than four bytes, so a short file ends in false rather than in a partial check.
            in.readFully(magic);
            for (int i = 0; i < MAGIC.length; i++) {
                if (magic[i] != MAGIC[i]) {
                    return false;
                }
            }
            // onBegin runs only after the magic matched; a later failure still returns false after
            // onBegin and any callbacks already made.
            callback.onBegin();
            int sections = 0;
            // A file that stops before the 'E' tag makes readByte throw EOFException, so the
            // result is false and onFinish is not called.
            for (int record = in.readByte(); record != END; record = in.readByte()) {
                if (record == HEADER) {
                    callback.onHeaderLine(in.readUTF(), sections);
                } else if (record == SECTION) {
                    readSection(in, callback);
                    // Counted after the section, so the sections value passed with a header line
                    // is the number of sections that came before it.
                    sections++;
                } else {
                    // Any unknown tag stops the read with false instead of guessing how long the
                    // record is.
                    return false;
                }
            }
            callback.onFinish();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void readSection(DataInputStream in, Callback callback) throws IOException {
        String name = in.readUTF();
        int typeCode = in.readByte();
        if (typeCode != 0 && typeCode != 1) {
            throw new IOException("Unknown section type " + typeCode);
        }
        // Safe to index only because the code was checked to be 0 or 1 just above.
        DataType type = DataType.values()[typeCode];
        int count = in.readInt();
        boolean claimed = callback.onSectionStart(name, type, count);
        // The loop counts values, not runs. Example: count 5 with a run of 7 repeated 3 times,
        // then two single values, moves read from 0 to 3, then 4, then 5, and stops.
        for (int read = 0; read < count; ) {
            int run = in.readByte();
            if (run != SINGLE && run != RUN) {
                throw new IOException("Bad run tag " + run);
            }
            int times = 1;
            if (type == DataType.Float) {
                // The value is read even when the section is unclaimed, so the stream stays
                // aligned on the next run tag.
                float value = in.readFloat();
                if (run == RUN) {
                    times = in.readInt();
                    if (claimed) callback.onFloatRun(value, times);
                } else if (claimed) {
                    callback.onFloat(value);
                }
            } else {
                int value = in.readInt();
                if (run == RUN) {
                    times = in.readInt();
                    if (claimed) callback.onIntRun(value, times);
                } else if (claimed) {
                    callback.onInt(value);
                }
            }
            // A zero or negative run length would never move read towards count, so it is rejected
            // as a format error.
            if (times <= 0) {
                throw new IOException("Bad run length " + times);
            }
            read += times;
        }
        // onSectionEnd pairs only with an onSectionStart that returned true.
        if (claimed) {
            callback.onSectionEnd();
        }
    }

    /**
     * Closes the stream that was read.
     */
    public void close() {
        if (stream != null) {
            try {
                // Close errors are dropped, and the field is cleared either way so a second close
                // does nothing.
                stream.close();
            } catch (IOException ignored) {
                // Nothing is left to release.
            }
            stream = null;
        }
    }
}
