/*
 * Wraps one slice of triangle indices, either as a native buffer or as an int array. getBuffer
 * builds the native buffer from the array on demand, and releaseBuffer drops it again so that the
 * array stays the lasting copy.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Primitives;

import app.garroza.BufferFactory;

import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import inspector.InspectorField;

import java.io.Serializable;

public class Part implements Serializable {
    /**
     * These fields are transient, so after deserialization only array remains; getBuffer rebuilds
     * the buffer and the triangle count from it.
     */
    public transient NativeIntBuffer nativeBuffer;
    public transient int triangleCount;
    public transient boolean keepBuffer;

    @InspectorField
    public int[] array;

    public Part(NativeIntBuffer buffer) {
        nativeBuffer = buffer;
        triangleCount = nativeBuffer.size() / 3;
        keepBuffer = true;
    }

    public Part(int[] indices) {
        array = indices;
        // Integer division, so 10 indices give 3 triangles and the leftover index is ignored.
        triangleCount = array.length / 3;
    }

    public NativeIntBuffer getBuffer() {
        if (nativeBuffer == null) {
            if (array != null) {
                triangleCount = array.length / 3;
                nativeBuffer = BufferFactory.wrapIntArray(array);
            }
        }
        return nativeBuffer;
    }

    public void releaseBuffer() {
        // A buffer-built part has keepBuffer true and no array, so its buffer is never dropped,
        // because nothing could recreate it.
        if (!keepBuffer) {
            if (array != null) {
                nativeBuffer = null;
            }
        }
    }
}
