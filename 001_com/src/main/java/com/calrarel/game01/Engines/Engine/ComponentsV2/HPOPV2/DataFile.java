/*
 * Reads and writes an HPOPV2's stored copies as one JSON document through FileLoader's Gson. load
 * rebuilds the transient regionMap from regionList, since only the list is stored. save writes the
 * whole object back to a file-system path.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import files.FileLoader;

/**
 * The stored copies of an HPOPV2 (JSON): its regions with their chunks and copies, the number of
 * copies, and the chunk settings the regions were made with. A chunk's copies may also come from
 * a chunk file of their own (see ChunkSerializer).
 */
public class DataFile {
    public List<Region> regionList = new ArrayList<>();
    /**
     * The regions by their place; made from regionList on load.
     */
    public transient Map<Coords, Region> regionMap = new HashMap<>();
    public int hpoCount;
    public int activeWidth, activeMaxVerticesPerChunk, activeMaxElementsPerChunk;
    /**
     * The id the next new chunk gets; ids are unique in the file.
     */
    public int nextChunkId;

    /**
     * The data file at path (as files.FileLoader takes it), or null when it can't be read. A JSON
     * file of another kind gives an empty data file.
     */
    public static DataFile load(String path) {
        DataFile file;
        try {
            // Any runtime failure, whether in reading or in parsing, gives null instead of an
            // exception.
            file = FileLoader.getGson().fromJson(FileLoader.readText(path), DataFile.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        if (file == null) {
            return null;
        }
        // JSON without regionList leaves it null, so it is replaced with an empty list before the
        // map is built.
        if (file.regionList == null) {
            file.regionList = new ArrayList<>();
        }
        // The map is transient and rebuilt here. Two regions with equal coords keep only the later
        // one in the map.
        file.regionMap = new HashMap<>();
        for (Region region : file.regionList) {
            file.regionMap.put(region.coords, region);
        }
        return file;
    }

    /**
     * Writes the data file to the file system path.
     */
    public void save(String path) throws IOException {
        // Writes the whole file in UTF-8, replacing any earlier content; the transient regionMap
        // is not written.
        Files.write(Paths.get(path), FileLoader.getGson().toJson(this).getBytes(StandardCharsets.UTF_8));
    }
}
