/*
 * Turns a path into a FileTexture. loadTexture first looks in a static cache shared by all
 * callers, then opens the file through FileLoader, decodes it with BitmapFactory, wraps the bitmap
 * and stores it under its path. load wraps loadTexture for callers that would rather get null than
 * an exception.
 */
package textureloading;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import files.FileLoader;
import textureerrors.TextureLoadException;
import textures.FileTexture;
import textures.EngineTexture;

/**
 * Reads image files (a path as files.FileLoader takes it) into textures, through Android's
 * BitmapFactory. Each path is read once; later loads share its texture.
 */
public class TextureLoader {
    /**
     * Maps each path to its texture and is shared across threads; every access locks on the map
     * itself.
     */
    private static final Map<String, FileTexture> loaded = new HashMap<>();

    /**
     * Throws TextureLoadException when the file can't be read or is not an image.
     */
    public static FileTexture loadTexture(String path) {
        // Only the lookup holds the lock, so the file read and decode below run without blocking
        // other loads.
        synchronized (loaded) {
            FileTexture texture = loaded.get(path);
            // A disposed texture counts as absent, so its path is read again and the new texture
            // replaces the old entry.
            if (texture != null && !texture.isGarbage()) {
                return texture;
            }
        }
        Bitmap bitmap;
        try (InputStream in = FileLoader.openStream(path)) {
            // decodeStream returns null instead of throwing when the data is not a decodable
            // image, hence the null check below.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            throw new TextureLoadException("Can't read the texture file " + path, e);
        }
        if (bitmap == null) {
            throw new TextureLoadException("Not an image: " + path, null);
        }
        FileTexture texture = new FileTexture(path, bitmap);
        synchronized (loaded) {
            loaded.put(path, texture);
        }
        return texture;
    }

    /**
     * Like loadTexture, but a missing path or a file that can't be loaded gives null (the error
     * is printed).
     */
    public static EngineTexture load(String path) {
        // With no path nothing is opened or printed; the caller just gets null.
        if (path == null || path.isEmpty()) {
            return null;
        }
        try {
            return loadTexture(path);
        } catch (TextureLoadException e) {
            e.printStackTrace();
            return null;
        }
    }
}
