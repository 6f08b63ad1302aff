/*
 * resize sizes the native buffers for a particle count and fills the parts that never change, uvs
 * and indices; setCorner then writes each corner's position and color, and the getters hand the
 * buffers to the drawing code with getIndexCount as the draw count.
 */
package particles;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

/**
 * The particles of an emitter as camera-facing quads: four corners each, with position (xyz),
 * color (rgba, 0 to 1) and uv, and two triangles. The buffers grow as needed.
 */
public class ParticleMesh {
    /**
     * The triangles' corner indices.
     */
    public static class Indices {
        private NativeIntBuffer buffer = new NativeIntBuffer(0);

        /**
         * Draws the first count indices as the GL primitive mode, from the attributes set.
         */
        public void draw(int mode, int count) {
            GLES20.glDrawElements(mode, count, GLES20.GL_UNSIGNED_INT, buffer.toBuffer());
        }
    }

    private NativeFloatBuffer vertices = new NativeFloatBuffer(0), colors = new NativeFloatBuffer(0), uvs = new NativeFloatBuffer(0);
    private final Indices indices = new Indices();
    private int particleCount;

    /**
     * Makes room for count particles and keeps count as the number drawn.
     */
    public void resize(int count) {
        particleCount = count;
        // Buffers only grow: a smaller count keeps the larger buffers and just draws fewer.
        // Growing replaces all of them, so positions and colors written before must be written
        // again.
        if (vertices.size() < count * 12) {
            vertices = new NativeFloatBuffer(count * 12);
            colors = new NativeFloatBuffer(count * 16);
            uvs = new NativeFloatBuffer(count * 8);
            indices.buffer = new NativeIntBuffer(count * 6);
            // Two triangles per quad over its four corners; for particle 1 the indices are 4, 5,
            // 6, 4, 6, 7.
            int[] triangles = {0, 1, 2, 0, 2, 3};
            // UVs (0,0), (1,0), (1,1), (0,1) follow the corner order of setCorner.
            float[] cornerUvs = {0, 0, 1, 0, 1, 1, 0, 1};
            for (int i = 0; i < count; i++) {
                for (int k = 0; k < 6; k++) {
                    indices.buffer.set(i * 6 + k, i * 4 + triangles[k]);
                }
                for (int k = 0; k < 8; k++) {
                    uvs.set(i * 8 + k, cornerUvs[k]);
                }
            }
        }
    }

    /**
     * Writes corner (0 to 3, counter-clockwise from bottom left) of particle index.
     */
    public void setCorner(int index, int corner, float x, float y, float z, float r, float g, float b, float a) {
        // Corner v takes floats v*3 to v*3+2 and v*4 to v*4+3; particle 2 corner 1 is v = 9,
        // positions 27 to 29. index is not checked against the count.
        int v = index * 4 + corner;
        vertices.set(v * 3, x);
        vertices.set(v * 3 + 1, y);
        vertices.set(v * 3 + 2, z);
        colors.set(v * 4, r);
        colors.set(v * 4 + 1, g);
        colors.set(v * 4 + 2, b);
        colors.set(v * 4 + 3, a);
    }

    public int getParticleCount() {
        return particleCount;
    }

    public NativeFloatBuffer getVertices() {
        return vertices;
    }

    public NativeFloatBuffer getColors() {
        return colors;
    }

    public NativeFloatBuffer getUvs() {
        return uvs;
    }

    public Indices getIndices() {
        return indices;
    }

    public int getIndexCount() {
        return particleCount * 6;
    }
}
