/*
 * Pairs two chunk-file keys, editable in the inspector, with a native vertex buffer that the
 * inspector does not show.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.ModelRenderer.Utils;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;

import inspector.InspectorField;

import keys.ChunkFileKey;

public class BakeReference {
    @InspectorField
    public ChunkFileKey vertexFile;
    @InspectorField
    public ChunkFileKey guid;

    public NativeFloatBuffer vertexBuffer;

}
