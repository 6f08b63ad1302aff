/*
 * Holds one HPOPV2 copy and keeps its chunk's bake up to date. Each setter copies the given values
 * into the copy's own vectors or quaternion and marks the holding chunk dirty. getMatrix turns the
 * stored parts into a new column-major array that the chunk uses when baking.
 */
package com.calrarel.game01.Engines.Engine.ComponentsV2.HPOPV2;

import com.calrarel.game01.Engines.Engine.Quaternion.Quaternion;
import com.calrarel.game01.Engines.Engine.Vector.Vector3;

import math.Matrix4;
import scene.render.ChunkObject;

/**
 * A stored copy of an HPOPV2's model: its position, rotation and scale in the owner's space.
 */
public class HPOInstance extends ChunkObject {
    public Vector3 position = new Vector3();
    public Quaternion rotation = new Quaternion();
    public Vector3 scale = new Vector3(1.0f);
    /**
     * The chunk that holds the copy.
     */
    public transient Chunk chunk;

    public HPOInstance() {
    }

    public HPOInstance(Vector3 position) {
        // The given vector's values are copied instead of keeping the vector itself.
        this.position.setFromVector(position);
    }

    @Override
    public boolean isInChunk(Chunk chunk) {
        return this.chunk == chunk;
    }

    @Override
    public Vector3 getPosition() {
        return position;
    }

    @Override
    public void setPosition(Vector3 position) {
        // Values are copied into the existing vector, so earlier results of getPosition see the
        // change. The chunk is then marked for a rebake.
        this.position.setFromVector(position);
        invalidateChunk();
    }

    @Override
    public Quaternion getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(Quaternion rotation) {
        this.rotation.copyFrom(rotation);
        invalidateChunk();
    }

    @Override
    public Vector3 getScale() {
        return scale;
    }

    @Override
    public void setScale(Vector3 scale) {
        this.scale.setFromVector(scale);
        invalidateChunk();
    }

    /**
     * The copy's place in its chunk, or -1 outside any.
     */
    @Override
    public int getIndex() {
        // This searches the chunk's list on each call.
        return chunk != null ? chunk.objects.indexOf(this) : -1;
    }

    /**
     * The copy's matrix in the owner's space (column-major).
     */
    public float[] getMatrix() {
        Matrix4 matrix = new Matrix4();
        matrix.setTransform(position, rotation, scale);
        // A new array is made on each call, so a bake snapshot is not changed by later moves.
        return matrix.toArray(new float[16]);
    }

    private void invalidateChunk() {
        if (chunk != null) {
            chunk.invalidate();
        }
    }
}
