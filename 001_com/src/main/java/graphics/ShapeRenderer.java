/*
 * Builds plain float triangle lists on the CPU for meshes, boxes, spheres and swept shapes, then
 * hands each list to draw, which uploads it with one shared color shader. The shader program is
 * compiled on the first draw and kept in a static field, so all calls must run on the GL thread.
 * Nothing is cached between draws: each call allocates its arrays and a direct buffer anew.
 */
package graphics;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Native.Base.NativeFloatBuffer;
import com.calrarel.game01.Engines.Native.Base.NativeIntBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import programs.ShaderProgram;

/**
 * Draws debug shapes in one color each, as triangles with the camera's matrix of the RenderState.
 * Round shapes have fewer segments at higher levels of detail: 24 around at level 0, halved at
 * each level, at least 4.
 */
public class ShapeRenderer {
    private static final String VERTEX_SOURCE =
            "uniform mat4 u_MVPMatrix;\n"
                    + "attribute vec3 a_Position;\n"
                    + "void main() {\n"
                    + "    gl_Position = u_MVPMatrix * vec4(a_Position, 1.0);\n"
                    + "}\n";
    private static final String FRAGMENT_SOURCE =
            "precision mediump float;\n"
                    + "uniform vec4 u_color;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = u_color;\n"
                    + "}\n";

    /**
     * Built on first use by draw; it stays null while building fails, so each draw tries again.
     */
    private static ShaderProgram program;

    public static void renderMesh(RenderState state, NativeFloatBuffer vertices, NativeIntBuffer indices, int color, int lod, RenderPass pass) {
        // Each index picks one vertex of three floats, so every three indices form one triangle;
        // index 4 reads floats 12, 13 and 14.
        float[] triangles = new float[indices.size() * 3];
        for (int i = 0; i < indices.size(); i++) {
            for (int k = 0; k < 3; k++) {
                triangles[i * 3 + k] = vertices.get(indices.get(i) * 3 + k);
            }
        }
        draw(state, triangles, color, pass);
    }

    /**
     * The box center +- axes[0] +- axes[1] +- axes[2].
     */
    public static void renderOrientedBox(RenderState state, float[] center, float[][] axes, int color, int lod, RenderPass pass) {
        float[] corners = new float[24];
        for (int i = 0; i < 8; i++) {
            for (int k = 0; k < 3; k++) {
                // Corner 6 (bits 1 and 2 set) is center - axes[0] + axes[1] + axes[2].
                corners[i * 3 + k] = center[k] + ((i & 1) != 0 ? 1 : -1) * axes[0][k] + ((i & 2) != 0 ? 1 : -1) * axes[1][k] + ((i & 4) != 0 ? 1 : -1) * axes[2][k];
            }
        }
        // Two triangles for each face, by corner number (bit 0: +axis 0, bit 1: +axis 1, bit 2: +axis 2).
        int[] faces = {0, 2, 3, 0, 3, 1, 4, 5, 7, 4, 7, 6, 0, 1, 5, 0, 5, 4, 2, 6, 7, 2, 7, 3, 0, 4, 6, 0, 6, 2, 1, 3, 7, 1, 7, 5};
        float[] triangles = new float[faces.length * 3];
        for (int i = 0; i < faces.length; i++) {
            System.arraycopy(corners, faces[i] * 3, triangles, i * 3, 3);
        }
        draw(state, triangles, color, pass);
    }

    public static void renderSphere(RenderState state, float[] center, float radius, int color, int lod, RenderPass pass) {
        // Levels 0 to 3 give 24, 12, 6 and 4 segments; 24 >> 3 = 3 is raised to 4, and a negative
        // lod counts as 0.
        int segments = Math.max(4, 24 >> Math.max(0, lod));
        int rings = segments / 2;
        // Each quad holds two triangles of three corners with three floats each, 18 floats; at lod
        // 1 that is 12 x 6 quads, 1296 floats.
        float[] triangles = new float[segments * rings * 18];
        int at = 0;
        for (int ring = 0; ring < rings; ring++) {
            for (int segment = 0; segment < segments; segment++) {
                float[][] quad = new float[4][];
                for (int corner = 0; corner < 4; corner++) {
                    // Bit 1 of the corner steps to the next ring, with theta running from 0 at +y
                    // to pi at -y; bit 0 steps to the next segment around y.
                    double theta = Math.PI * (ring + (corner >> 1)) / rings;
                    double phi = 2.0 * Math.PI * (segment + (corner & 1)) / segments;
                    quad[corner] = new float[]{
                            center[0] + radius * (float) (Math.sin(theta) * Math.cos(phi)),
                            center[1] + radius * (float) Math.cos(theta),
                            center[2] + radius * (float) (Math.sin(theta) * Math.sin(phi))};
                }
                for (int corner : new int[]{0, 2, 3, 0, 3, 1}) {
                    System.arraycopy(quad[corner], 0, triangles, at, 3);
                    at += 3;
                }
            }
        }
        draw(state, triangles, color, pass);
    }

    /**
     * A box of half size radius moved from start to end: oriented along the segment.
     */
    public static void renderSweptBox(RenderState state, float[] start, float[] end, float radius, int color, int lod, RenderPass pass) {
        // Passing radius as extra stretches the box by radius past each end, so it covers the
        // whole sweep.
        renderOrientedBox(state, middle(start, end), segmentAxes(start, end, radius, radius), color, lod, pass);
    }

    /**
     * A sphere of radius moved from start to end: a capsule of two spheres and the box between.
     */
    public static void renderSweptSegment(RenderState state, float[] start, float[] end, float radius, int color, int lod, RenderPass pass) {
        renderSphere(state, start, radius, color, lod, pass);
        renderSphere(state, end, radius, color, lod, pass);
        // With no extra, the box reaches exactly from one sphere center to the other and joins the
        // two spheres.
        renderOrientedBox(state, middle(start, end), segmentAxes(start, end, 0.0f, radius), color, lod, pass);
    }

    private static float[] middle(float[] a, float[] b) {
        return new float[]{(a[0] + b[0]) / 2.0f, (a[1] + b[1]) / 2.0f, (a[2] + b[2]) / 2.0f};
    }

    /**
     * Half axes of a box along the segment: half its length plus extra along it, radius across.
     */
    private static float[][] segmentAxes(float[] start, float[] end, float extra, float radius) {
        float[] along = {end[0] - start[0], end[1] - start[1], end[2] - start[2]};
        // Half the segment length, taken before normalize turns along into a unit vector.
        float half = (float) Math.sqrt(along[0] * along[0] + along[1] * along[1] + along[2] * along[2]) / 2.0f;
        Matrix3Ops.normalize(along);
        // Equal start and end leave along zero after normalize, so the x axis is used as its
        // direction.
        if (half == 0.0f) {
            along[0] = 1.0f;
        }
        // A helper axis that is not nearly parallel to along, so the cross product below stays far
        // from zero.
        float[] side = Math.abs(along[1]) < 0.9f ? new float[]{0.0f, 1.0f, 0.0f} : new float[]{1.0f, 0.0f, 0.0f};
        float[] across = new float[3];
        Matrix3Ops.cross(across, along, side);
        Matrix3Ops.normalize(across);
        float[] third = new float[3];
        // along and across are unit and perpendicular, so their cross product already has length
        // 1.
        Matrix3Ops.cross(third, along, across);
        float[][] axes = {along, across, third};
        // Example: start (0,0,0), end (4,0,0), extra 1 and radius 1 give axes (3,0,0), (0,0,1) and
        // (0,-1,0) around center (2,0,0).
        float[] lengths = {half + extra, radius, radius};
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                axes[i][k] *= lengths[i];
            }
        }
        return axes;
    }

    /**
     * Draws triangles (xyz per corner) in the color (ARGB); the Outline pass draws their edges.
     */
    static void draw(RenderState state, float[] triangles, int color, RenderPass pass) {
        if (program == null) {
            ShaderProgram.ShaderBuilder builder = new ShaderProgram.ShaderBuilder();
            builder.begin();
            builder.setVertexSource(VERTEX_SOURCE);
            builder.setFragmentSource(FRAGMENT_SOURCE);
            builder.compileVertex();
            builder.compileFragment();
            program = builder.build();
            if (program == null) {
                return;
            }
        }
        int id = program.getProgram().program;
        GLES20.glUseProgram(id);
        // Matrix and color are set after glUseProgram, because uniforms go to the program in use.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(id, "u_MVPMatrix"), 1, false, state.viewProjection, 0);
        // ARGB is unpacked into RGBA: 0x80FF0000 gives red 1, green 0, blue 0 and alpha 128/255,
        // about 0.5.
        GLES20.glUniform4f(GLES20.glGetUniformLocation(id, "u_color"), ((color >> 16) & 0xFF) / 255.0f,
                ((color >> 8) & 0xFF) / 255.0f, (color & 0xFF) / 255.0f, ((color >>> 24) & 0xFF) / 255.0f);
        float[] data = triangles;
        int mode = GLES20.GL_TRIANGLES;
        if (pass == RenderPass.Outline) {
            // Each triangle of nine floats becomes three line segments of two corners, eighteen
            // floats, so the array doubles.
            data = new float[triangles.length * 2];
            for (int t = 0; t + 8 < triangles.length; t += 9) {
                for (int edge = 0; edge < 3; edge++) {
                    System.arraycopy(triangles, t + edge * 3, data, t * 2 + edge * 6, 3);
                    // The modulo closes the loop: edge 2 runs from the third corner back to the
                    // first.
                    System.arraycopy(triangles, t + (edge + 1) % 3 * 3, data, t * 2 + edge * 6 + 3, 3);
                }
            }
            mode = GLES20.GL_LINES;
        }
        // A direct buffer in native byte order, because GL reads the vertex data from native
        // memory; position 0 makes it read from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * Float.BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        int position = GLES20.glGetAttribLocation(id, "a_Position");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glDrawArrays(mode, 0, data.length / 3);
        // The attribute array is disabled again, so later draws by other code do not read this
        // buffer.
        GLES20.glDisableVertexAttribArray(position);
    }
}
