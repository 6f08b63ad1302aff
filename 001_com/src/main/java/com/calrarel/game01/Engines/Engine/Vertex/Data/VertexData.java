/*
 * Carries mesh arrays by reference, without copying them. Positions and indices are fixed at
 * construction, and normals stay null until set; Vertex.computeNormals reads them back after
 * VertexBuffers.computeFaceNormals.
 */
package com.calrarel.game01.Engines.Engine.Vertex.Data;

/**
 * A mesh as plain arrays: xyz positions, triangle indices (three per triangle) and xyz normals.
 */
public class VertexData {
    private final float[] vertices;
    private final int[] indices;
    private float[] normals;

    public VertexData(float[] vertices, int[] indices) {
        this.vertices = vertices;
        this.indices = indices;
    }

    public float[] getVertices() {
        return vertices;
    }

    public int[] getIndices() {
        return indices;
    }

    public float[] getNormals() {
        return normals;
    }

    public void setNormals(float[] normals) {
        this.normals = normals;
    }
}
