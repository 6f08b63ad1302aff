/*
 * Reads and writes whole files as UTF-8 through java.nio.file.Files. readStream reuses
 * FileLoader.readStream and closes the stream afterwards, unlike FileLoader's version.
 */
package files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes text files as UTF-8.
 */
public class TextFiles {
    /**
     * Writes the text to the file, replacing what it held; missing parent folders are made.
     */
    public static void write(String text, File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            // The mkdirs result is not checked; if the folders could not be made, Files.write
            // fails below with an IOException.
            parent.mkdirs();
        }
        // With no options, Files.write creates the file or cuts it to zero length first, so the
        // old content is replaced.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The rest of the stream as text; the stream is closed. A read error is thrown as an
     * UncheckedIOException.
     */
    public static String readStream(InputStream in) {
        // Binding the stream in the resource clause is what closes it, on success and on failure
        // alike.
        try (InputStream stream = in) {
            return FileLoader.readStream(stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
