/*
 * Holds a mesh's triangle indices as a list of parts, each owning one slice of them. Both setters
 * clear the old parts and stamp createdWithChunkSise with maxChunkSize, so isSingleChunk is true
 * after either one; releaseBuffers passes through to every part.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Primitives;

import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import inspector.InspectorField;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Indices implements Serializable {
    public final int maxChunkSize = 33554432;

    @InspectorField
    public List<Part> parts = new LinkedList<>();
    @InspectorField
    public int createdWithChunkSise = 0;

    public void addPart(Part part) {
        getParts().add(part);
    }

    /**
     * Recreates the list when parts is null, so addPart and the setters still work on such an
     * instance.
     */
    public List<Part> getParts() {
        if (parts == null) parts = new LinkedList<>();
        return parts;
    }

    public void releaseBuffers() {
        for (Part p : parts) p.releaseBuffer();
    }

    public boolean isSingleChunk() {
        return createdWithChunkSise == maxChunkSize;
    }

    public void setFromBuffer(NativeIntBuffer nativeIndices) {
        createdWithChunkSise = maxChunkSize;
        getParts().clear();
        addPart(new Part(nativeIndices));
    }

    public void setFromArray(int[] indices) {
        createdWithChunkSise = maxChunkSize;
        getParts().clear();
        int start = 0;
        // Each part takes up to three times maxChunkSize ints: an array of 12 indices yields one
        // part holding all 12, and an empty array yields no parts.
        int chunksize = maxChunkSize * 3;
        while (start < indices.length) {
            addPart(new Part(Arrays.copyOfRange(indices, start, Math.min(indices.length, start + chunksize))));
            start += chunksize;
        }
    }

}
