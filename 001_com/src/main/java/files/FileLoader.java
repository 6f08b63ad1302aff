/*
 * Opens and reads the engine's files and holds the shared Gson instance. Paths with the
 * AppPaths.ASSET prefix go through the app's AssetManager with the prefix cut off, and any other
 * path is opened from the file system. open returns null on failure, readText throws
 * UncheckedIOException, and readStream decodes bytes as UTF-8. The overloads without a Context use
 * AppContext.getContext().
 */
package files;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import app.AppContext;
import paths.AppPaths;

/**
 * Reads the engine's files and keeps its Gson. A path that starts with AppPaths.ASSET is read from
 * the app's assets.
 */
public class FileLoader {
    /**
     * One instance is shared, since Gson objects can be reused for many conversions.
     */
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    public static InputStream openStream(String path, Context context) throws IOException {
        if (path.startsWith(AppPaths.ASSET))
            return context.getAssets().open(path.substring(AppPaths.ASSET.length()));
        return new FileInputStream(path);
    }

    public static InputStream openStream(String path) throws IOException {
        return openStream(path, AppContext.getContext());
    }

    /**
     * The file opened, or null when it can't be opened.
     */
    public static InputStream open(String path) {
        try {
            return openStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readText(String path, Context context) {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = openStream(path, context)) {
            return readStream(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The rest of the stream as UTF-8 text; the stream is left open.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end, which ends the loop; with a non-empty buffer it never
        // returns 0.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        // The bytes are collected first and decoded once, so a multi-byte character split across
        // two reads is still decoded whole.
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public static String readText(String path) {
        return readText(path, AppContext.getContext());
    }
}
