/*
 * Turns sectioned data files into Vertex meshes and writes them back. The three loadFrom methods
 * share one path: a DataFileReader drives a callback from createReader, which checks the header,
 * creates a buffer for each known section, fills it within bounds and reports progress. After a
 * successful read, the mesh is refreshed, marked unmodified and passed to applyPendingChanges.
 * load builds its shared cache on top of loadFromInputStream, and saveToFile writes the nine
 * sections that the callback's progress counts.
 */
package app.vertex;

import com.calrarel.game01.Engines.Engine.Vertex.Vertex;
import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.AppContext;
import dataio.DataFileReader;
import dataio.DataFileWriter;
import engine.EngineHost;
import files.FileLoader;
import paths.AppPaths;

/**
 * Reads and writes Vertex data in the sectioned data-file format. The loaders return null on any
 * failure instead of throwing. It also keeps the meshes in use: load shares one Vertex per path,
 * and a mesh stays registered until unload.
 */
public class VertexLoader {

    /**
     * Maps a load key to its shared mesh; asset keys carry the AppPaths.ASSET prefix. This map is
     * also the lock that guards both collections.
     */
    private static final Map<String, Vertex> cache = new HashMap<>();
    /**
     * This set compares by identity, so two equal but separate Vertex objects are tracked apart. A
     * mesh registered without a path is held only here.
     */
    private static final Set<Vertex> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Receives a fraction from 0 to 1 while sections are read.
     */
    public interface ProgressListener {

        void setProgress(float progress);
    }

    /**
     * The mesh of a .vertex file, from the app's assets when fromAssets is set, else from the
     * file system (AppPaths.ASSET marks asset paths, as everywhere). Meshes are shared: a path
     * loaded before gives the same Vertex, unless unique asks for a copy of its own, which is not
     * registered. Returns null when the file cannot be read.
     */
    public static Vertex load(String path, boolean fromAssets, boolean unique, ProgressListener progressCallback) {
        // The key is also what FileLoader opens and what filePath records, so an asset and a file
        // with the same path never share an entry.
        String key = fromAssets ? AppPaths.ASSET + path : path;
        // The lock is held only for the lookup; the file is read without it.
        synchronized (cache) {
            Vertex cached = cache.get(key);
            if (cached != null && !unique) {
                return cached;
            }
        }
        Vertex vertex;
        // try-with-resources closes the stream in every case. An IOException, including one thrown
        // by close, is printed and null is returned.
        try (InputStream in = FileLoader.openStream(key)) {
            vertex = loadFromInputStream(in, progressCallback);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // A null mesh from an unreadable file is returned as it is and never cached, so the next
        // load tries the file again.
        if (vertex != null) {
            // The name keeps only the last path segment, so models/car.vertex gives car.vertex,
            // while filePath keeps the whole key.
            vertex.name = new File(path).getName();
            vertex.filePath = key;
            if (!unique) {
                register(key, vertex);
            }
        }
        return vertex;
    }

    /**
     * Returns true only for the exact object that was passed to register or cached by load.
     */
    public static boolean isRegistered(Vertex vertex) {
        synchronized (cache) {
            return registered.contains(vertex);
        }
    }

    /**
     * Keeps the mesh as one in use; with a path, load gives it for that path from now on.
     */
    public static void register(String path, Vertex vertex) {
        synchronized (cache) {
            registered.add(vertex);
            if (path != null) {
                cache.put(path, vertex);
            }
        }
    }

    /**
     * Forgets the mesh; the next load of its path reads the file again.
     */
    public static void unload(Vertex vertex) {
        synchronized (cache) {
            registered.remove(vertex);
            // Compares by identity and drops every key that maps to this mesh, including when the
            // mesh was registered under several paths.
            cache.values().removeIf(cached -> cached == vertex);
        }
    }

    /**
     * Last step of each successful loadFrom read; it runs applyPendingChanges.
     */
    public static void finish(Vertex vertex) {
        applyPendingChanges(vertex);
    }

    public static Vertex loadFromFile(File inputFile, ProgressListener progressCallback) {
        // A missing file gives null before any Vertex is built.
        if (!inputFile.exists())
            return null;

        Vertex vertex = new Vertex();

        vertex.name = inputFile.getName();

        boolean res;
        DataFileReader reader = new DataFileReader();

        try {
            // res is false when the reader reports failure. In that case no post-processing runs
            // and null is returned.
            res = reader.readFile(inputFile, createReader(vertex, progressCallback));
            if (res) {
                reader.close();
                // setModified(false) comes after refresh, so the mesh leaves the loader flagged as
                // unmodified whatever refresh did.
                vertex.refresh();
                vertex.setModified(false);
                finish(vertex);
            }

            return res ? vertex : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The file this reader opened is closed on failure too.
            reader.close();
        }
    }

    /**
     * Follows the same steps as loadFromFile, but with no existence check and no name set on the
     * mesh.
     */
    public static Vertex loadFromStream(FileInputStream inputStream, ProgressListener progressCallback) {

        Vertex vertex = new Vertex();

        boolean res;
        DataFileReader reader = new DataFileReader();

        try {
            res = reader.readFileStream(inputStream, createReader(vertex, progressCallback));
            if (res) {
                reader.close();
                vertex.refresh();
                vertex.setModified(false);
                finish(vertex);
            }

            return res ? vertex : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Used by load. No name is set here, so load fills in name and filePath afterwards.
     */
    public static Vertex loadFromInputStream(InputStream inputStream, ProgressListener progressCallback) {

        Vertex vertex = new Vertex();

        boolean res;
        DataFileReader reader = new DataFileReader();

        try {
            res = reader.readStream(inputStream, createReader(vertex, progressCallback));
            if (res) {
                reader.close();
                vertex.refresh();
                vertex.setModified(false);
                finish(vertex);
            }

            return res ? vertex : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * For example, 300 vertex floats with 300 normal floats but no tangents trigger apply. With
     * all three buffers at 300, nothing happens, and a mesh without vertices is left untouched.
     */
    public static void applyPendingChanges(Vertex vertex) {
        /*Apply when any per-vertex buffer is missing or its size doesn't match the vertices*/
        if(vertex.getVertices() != null && (
                vertex.getNormals() == null || vertex.getNormals().size() != vertex.getVertices().size() ||
                vertex.getTangents() == null || vertex.getTangents().size() != vertex.getVertices().size() ||
                vertex.getBitangents() == null || vertex.getBitangents().size() != vertex.getVertices().size())) {

            vertex.apply();
        }


    }

    /*UTILS*/
    public static DataFileReader.Callback createReader(Vertex vertex, ProgressListener progressCallback) {
        // The callback keeps state across calls (header flag, current buffer, counters), so each
        // read needs a new one. It fills the given Vertex in place as each section starts.
        return new DataFileReader.Callback() {
            // Becomes true once the header text written by saveToFile is seen.
            public boolean headerValid = false;

            // Buffer of the float section currently open; it is cleared at each section end.
            public NativeFloatBuffer nativeFloatBuffer;

            public NativeIntBuffer nativeIntBuffer;

            // onBegin fixes sectionCount at 9, matching saveToFile's nine sections. sectionIndex
            // counts the sections that have ended.
            public int sectionCount;
            public int sectionIndex;
            // Counts the values written into the current section and resets to 0 at each section
            // end. In onSectionStart, a parameter with the same name hides this field and holds
            // the declared size.
            public int elementCount;

            @Override
            public boolean onSectionStart(String name, DataFileReader.DataType type, int elementCount) {
                // A section that arrives before the header line means the data is not vertex data.
                if(!headerValid) {
                    throw new VertexFormatException("Corrupted file or is not a Vertex data file!");
                }

                // A negative size is rejected before any buffer is allocated.
                if(elementCount < 0) {
                    throw new VertexFormatException("Invalid section size: " + elementCount);
                }

                // Each known float section gets a new buffer of exactly the declared size,
                // positioned at 0, and the buffer is handed to the Vertex at once. Names are
                // matched ignoring case.
                if(type == DataFileReader.DataType.Float) {
                    if(name.equalsIgnoreCase("vertices")) {
                        nativeFloatBuffer = new NativeFloatBuffer(elementCount);
                        nativeFloatBuffer.position(0);
                        vertex.setVertices(nativeFloatBuffer);
                        return true;
                    }
                    if(name.equalsIgnoreCase("normals")) {
                        nativeFloatBuffer = new NativeFloatBuffer(elementCount);
                        nativeFloatBuffer.position(0);
                        vertex.setNormals(nativeFloatBuffer);
                        return true;
                    }
                    if(name.equalsIgnoreCase("uvs")) {
                        nativeFloatBuffer = new NativeFloatBuffer(elementCount);
                        nativeFloatBuffer.position(0);
                        vertex.setUVs(nativeFloatBuffer);
                        return true;
                    }
                    if(name.equalsIgnoreCase("tangents")) {
                        nativeFloatBuffer = new NativeFloatBuffer(elementCount);
                        nativeFloatBuffer.position(0);
                        vertex.setTangents(nativeFloatBuffer);
                        return true;
                    }
                    if(name.equalsIgnoreCase("bitangents")) {
                        nativeFloatBuffer = new NativeFloatBuffer(elementCount);
                        nativeFloatBuffer.position(0);
                        vertex.setBitangents(nativeFloatBuffer);
                        return true;
                    }
                    if(name.equalsIgnoreCase("colors")) {
                        nativeFloatBuffer = new NativeFloatBuffer(elementCount);
                        nativeFloatBuffer.position(0);
                        vertex.setColors(nativeFloatBuffer);
                        return true;
                    }
                    if(name.equalsIgnoreCase("joints")) {
                        nativeFloatBuffer = new NativeFloatBuffer(elementCount);
                        nativeFloatBuffer.position(0);
                        vertex.setJoints(nativeFloatBuffer);
                        return true;
                    }
                    if(name.equalsIgnoreCase("weights")) {
                        nativeFloatBuffer = new NativeFloatBuffer(elementCount);
                        nativeFloatBuffer.position(0);
                        vertex.setWeights(nativeFloatBuffer);
                        return true;
                    }
                } else {
                    // Only the triangles section is read as ints.
                    if(type == DataFileReader.DataType.Int) {
                        if(name.equalsIgnoreCase("triangles")) {
                            nativeIntBuffer = new NativeIntBuffer(elementCount);
                            nativeIntBuffer.position(0);
                            vertex.setTriangles(nativeIntBuffer);
                            return true;
                        }
                    }
                }

                // Any other name, or a type that does not match, gets no buffer and returns false.
                return false;
            }

            @Override
            public void onFloatRun(float value, int count) {
                // A run of count copies must fit the space left. For example, capacity 12 with 10
                // written allows at most 2.
                if(count < 0 || count > nativeFloatBuffer.size() - elementCount) {
                    throw new VertexFormatException("Section data exceeds its declared size!");
                }

                nativeFloatBuffer.putRepeated(value, count);

                elementCount += count;

                if (progressCallback != null) {
                    // Progress is sectionIndex/9 plus this section's fill times 1/9. For example,
                    // the third section (index 2) half filled gives 2/9 + 0.5/9 ≈ 0.28.
                    float pr = (elementCount) / ((float) nativeFloatBuffer.size());
                    progressCallback.setProgress(sectionIndex / ((float) sectionCount) + pr * (1.0f / sectionCount));
                }
            }

            @Override
            public void onSectionEnd() {
                // Both buffers are dropped so that the finished section is not written again.
                nativeFloatBuffer = null;
                nativeIntBuffer = null;

                sectionIndex += 1;
                elementCount = 0;

                if (progressCallback != null) {
                    progressCallback.setProgress(sectionIndex / ((float) sectionCount));
                }
            }

            @Override
            public void onFinish() {
                // Jumps to the end even if fewer than nine sections were read, so the final report
                // is always 1.
                sectionIndex = sectionCount;

                if (progressCallback != null) {
                    progressCallback.setProgress(1.0f);
                }
            }

            @Override
            public void onHeaderLine(String line, int sections) {
                // The paint tag is tested before the validity check, so it counts wherever it
                // appears, and saveToFile writes it last. Only the value 1 sets the flag; any
                // other value leaves it unchanged.
                if(line.contains("isUVPaintPrepared:")) {
                    int tagIndex = line.indexOf("isUVPaintPrepared:");
                    // 18 is the length of the tag, so value is everything that follows the tag on
                    // the line.
                    String value = line.substring(tagIndex + 18);

                    if(value.equals("1")) {
                        vertex.uvPaintPrepared = true;
                    }
                } else {
                    // Any other header line, such as the version, only matters when it contains
                    // the header text that saveToFile writes first.
                    if(!headerValid) {
                        if(line.contains("ITsMagic vertex data file")) {
                            headerValid = true;
                        }
                    }
                }
            }

            @Override
            public void onBegin() {
                sectionCount = 9;
            }

            @Override
            public void onFloat(float value) {
                // The bound is strict: once a section holds its declared size, one more value
                // throws.
                if(elementCount >= nativeFloatBuffer.size()) {
                    throw new VertexFormatException("Section data exceeds its declared size!");
                }

                nativeFloatBuffer.put(value);
                elementCount += 1;

                if (progressCallback != null) {
                    float pr = (elementCount) / ((float) nativeFloatBuffer.size());
                    progressCallback.setProgress(sectionIndex / ((float) sectionCount) + pr * (1.0f / sectionCount));
                }
            }

            @Override
            public void onInt(int value) {
                // Same strict bound as onFloat, applied to the triangle section.
                if(elementCount >= nativeIntBuffer.size()) {
                    throw new VertexFormatException("Section data exceeds its declared size!");
                }

                nativeIntBuffer.put(value);
                elementCount += 1;

                if (progressCallback != null) {
                    float pr = (elementCount) / ((float) nativeIntBuffer.size());
                    progressCallback.setProgress(sectionIndex / ((float) sectionCount) + pr * (1.0f / sectionCount));
                }
            }

            @Override
            public void onIntRun(int value, int count) {
                // Same rule as onFloatRun: a negative count, or more copies than the space left,
                // throws.
                if(count < 0 || count > nativeIntBuffer.size() - elementCount) {
                    throw new VertexFormatException("Section data exceeds its declared size!");
                }

                nativeIntBuffer.putRepeated(value, count);

                elementCount += count;

                if (progressCallback != null) {
                    float pr = (elementCount) / ((float) nativeIntBuffer.size());
                    progressCallback.setProgress(sectionIndex / ((float) sectionCount) + pr * (1.0f / sectionCount));
                }
            }
        };
    }

    /**
     * Resolves name under the app's base path and creates any missing parent directories and an
     * empty file. Failures are printed rather than thrown, so the returned File may not exist.
     */
    public static File getCacheFile(String name) {
        String path = EngineHost.normalizePath(AppPaths.getBasePath(AppContext.getContext()) + "/" + name);
        String dirPath = EngineHost.getParentPath(path);
        File cacheDir = new File(dirPath);

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File result = new File(path);

        if(!result.exists()) {
            try {
                result.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns false only when the file cannot be opened. Once it is open, the result is true
     * without checking the individual writes.
     */
    public static boolean saveToFile(File outputFile, Vertex vertex) {
        Objects.requireNonNull(vertex, "vertex can't be null");

        boolean result = false;
        DataFileWriter writer = new DataFileWriter();

        if(writer.open(outputFile)) {
            // The header lines come before any section, as onSectionStart requires. The nine
            // sections follow in the order that the loader's progress assumes.
            writer.writeHeader("ITsMagic vertex data file");
            writer.writeHeader("Version 1.0");
            writer.writeFloats("vertices", vertex.getVertices());
            writer.writeFloats("normals", vertex.getNormals());
            writer.writeFloats("uvs", vertex.getUVs());
            writer.writeFloats("tangents", vertex.getTangents());
            writer.writeFloats("bitangents", vertex.getBitangents());
            writer.writeFloats("colors", vertex.getColors());
            writer.writeFloats("joints", vertex.getJoints());
            writer.writeFloats("weights", vertex.getWeights());
            writer.writeInts("triangles", vertex.getTriangles());
            // Written as 1 or 0; only 1 sets the flag again on load.
            writer.writeHeader("isUVPaintPrepared:" + (vertex.uvPaintPrepared ? "1" : "0"));

            writer.close();
            result = true;
        }

        return result;
    }

}
