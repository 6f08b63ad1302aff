/*
 * Loads a chunk's copies from a chunk file's JSON stream into an existing chunk, replacing the
 * copies it held. Each copy is re-added through Chunk.add, so it is linked to the chunk and the
 * chunk is marked for a rebake. Read and parse failures are only printed, and the listener is then
 * told the work is complete.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;

import files.FileLoader;

/**
 * Chunk files: a chunk's copies kept in a file of their own, named OWNER:ID.chunk beside the
 * data file. Its JSON is that of the chunk in the data file.
 */
public class ChunkSerializer {
    public interface ProgressListener {
        void setProgress(float progress);
    }

    /**
     * Reads the copies in the chunk file's stream into chunk, in place of its own, and closes the
     * stream. A null stream (no file) or a damaged file leaves the chunk as it is.
     */
    public static void readChunk(InputStream in, Chunk chunk, ProgressListener listener) {
        if (in == null) {
            return;
        }
        // try-with-resources closes the stream even when reading or parsing fails.
        try (InputStream stream = in) {
            Chunk read = FileLoader.getGson().fromJson(FileLoader.readStream(stream), Chunk.class);
            if (read != null && read.objects != null) {
                // Only the clearing is done under the lock here; each add then takes the lock
                // itself and marks the chunk dirty.
                synchronized (chunk.lock) {
                    chunk.objects.clear();
                }
                for (HPOInstance object : read.objects) {
                    chunk.add(object);
                }
            }
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
        // Progress reaches 1 after any read, whether it worked or failed; a null stream returns
        // earlier and reports nothing.
        listener.setProgress(1.0f);
    }
}
