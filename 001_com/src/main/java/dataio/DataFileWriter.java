/*
 * Writes the sectioned data file that DataFileReader reads, using the reader's tag constants so
 * both sides agree. Call open first, then any number of writeHeader, writeFloats and writeInts
 * calls, then close, which writes the end record. Each section is run-length coded: three or more
 * equal neighbouring values become one run record.
 */
package dataio;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Writes the sectioned data-file format that DataFileReader reads (see there). Runs of three or
 * more equal values are written as one run.
 */
public class DataFileWriter {
    private static final int MIN_RUN = 3;

    /**
     * Null until open succeeds and again after a failed open.
     */
    private DataOutputStream out;

    /**
     * Creates or replaces the file and writes the magic bytes; false when it cannot be written.
     */
    public boolean open(File file) {
        try {
            // FileOutputStream creates the file or cuts an existing file to zero length before
            // writing.
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.write(DataFileReader.MAGIC);
            return true;
        } catch (IOException e) {
            out = null;
            return false;
        }
    }

    public void writeHeader(String line) {
        try {
            out.writeByte(DataFileReader.HEADER);
            out.writeUTF(line);
        } catch (IOException e) {
            // Write errors go out unchecked, so callers that must recover catch
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the buffer as a Float section; a null buffer writes no section.
     */
    public void writeFloats(String name, NativeFloatBuffer buffer) {
        if (buffer == null) {
            return;
        }
        try {
            // The count written is the number of values, not of run records, which is what
            // readSection loops against.
            writeSectionStart(name, DataFileReader.DataType.Float, buffer.size());
            for (int i = 0; i < buffer.size(); ) {
                float value = buffer.get(i);
                int run = 1;
                // Values are compared by their bit patterns, so NaN matches NaN, while 0.0 and
                // -0.0 stay separate values.
                while (i + run < buffer.size() && Float.floatToIntBits(buffer.get(i + run)) == Float.floatToIntBits(value)) {
                    run++;
                }
                // Example: 5, 5, 5, 2, 2 gives one run record of 5 times 3, then two single
                // records of 2, since a run of two is below MIN_RUN.
                if (run >= MIN_RUN) {
                    out.writeByte(DataFileReader.RUN);
                    out.writeFloat(value);
                    out.writeInt(run);
                    // Skipping the whole run keeps every value in exactly one record.
                    i += run;
                } else {
                    out.writeByte(DataFileReader.SINGLE);
                    out.writeFloat(value);
                    i++;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes the buffer as an Int section; a null buffer writes no section.
     */
    public void writeInts(String name, NativeIntBuffer buffer) {
        if (buffer == null) {
            return;
        }
        try {
            writeSectionStart(name, DataFileReader.DataType.Int, buffer.size());
            for (int i = 0; i < buffer.size(); ) {
                int value = buffer.get(i);
                int run = 1;
                // Integers are compared with ==, so each run holds only identical values.
                while (i + run < buffer.size() && buffer.get(i + run) == value) {
                    run++;
                }
                if (run >= MIN_RUN) {
                    out.writeByte(DataFileReader.RUN);
                    out.writeInt(value);
                    out.writeInt(run);
                    i += run;
                } else {
                    out.writeByte(DataFileReader.SINGLE);
                    out.writeInt(value);
                    i++;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeSectionStart(String name, DataFileReader.DataType type, int count) throws IOException {
        out.writeByte(DataFileReader.SECTION);
        out.writeUTF(name);
        // The type code is the enum ordinal, which the reader maps back through DataType.values().
        out.writeByte(type.ordinal());
        out.writeInt(count);
    }

    /**
     * Writes the end record and closes the file.
     */
    public void close() {
        try {
            // The end record must come before closing; a file without it makes DataFileReader
            // return false.
            out.writeByte(DataFileReader.END);
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
