/*
 * Keeps outlines keyed by the frame number of their last submit and draws, for each camera, only
 * those stamped with the current frame. submit and remove may come from any thread, while render
 * draws with the shared OGLES, and all three hold the same class lock. The shader program is built
 * lazily on the first render that has work and dropped by onContextLost, so it is rebuilt on the
 * next surface.
 */
package outline;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.ComponentsV2.Camera.Camera;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import JAVARuntime.OGLES;

import java.util.HashMap;
import java.util.Map;

import engine.EngineDispatcher;
import gl.GlState;
import opengl.OGLESProvider;
import programs.ShaderProgram;
import render.ShaderLibrary;

/**
 * The outlines to draw: each camera draws those submitted in the current frame, after the
 * materials, with their back faces only so that the mesh itself stays in front.
 */
public class OutlineManager {
    /**
     * The value is the frame of the last submit; entries stay until remove, and older stamps are
     * skipped when drawing.
     */
    private static final Map<OutlineRenderer, Long> submitted = new HashMap<>();
    private static ShaderProgram program;

    public static synchronized void submit(OutlineRenderer outline) {
        submitted.put(outline, EngineDispatcher.frameCount);
    }

    public static synchronized void remove(OutlineRenderer outline) {
        submitted.remove(outline);
    }

    /**
     * Draws the outlines of this frame with the camera's matrices (column-major).
     */
    public static synchronized void render(Camera camera, float[] projection, float[] view) {
        // Returning here means no shader is built or bound while nothing is outlined in this
        // frame.
        if (!submitted.containsValue(EngineDispatcher.frameCount)) {
            return;
        }
        // A failed build leaves program null, so the next call tries again.
        if (program == null && (program = ShaderLibrary.ShaderRegistry.instance.getShader("Outline").build()) == null) {
            return;
        }
        OGLES gl = OGLESProvider.get();
        gl.withShader(program.getProgram());
        gl.uniformMatrix4("u_PMatrix", projection);
        gl.uniformMatrix4("u_VMatrix", view);
        // Front-face culling holds only for this loop; afterwards the cull face goes back to
        // GL_BACK and culling is left disabled.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_FRONT);
        for (Map.Entry<OutlineRenderer, Long> entry : submitted.entrySet()) {
            OutlineRenderer outline = entry.getKey();
            Vertex vertex = outline.vertex;
            if (entry.getValue() != EngineDispatcher.frameCount || vertex == null || vertex.getVertices() == null
                    || vertex.getNormals() == null || vertex.getTriangles() == null || !camera.isInView(vertex, outline.matrix)) {
                continue;
            }
            ColorINT color = outline.color;
            gl.uniformMatrix4("u_MMatrix", outline.matrix);
            int shader = program.getProgram().program;
            GlState.setUniform1f(GlState.getUniformLocation(shader, "u_scale"), outline.scale);
            // RGB come as floats already; alpha is 0 to 255 here, so 255 becomes 1.0 and 128 about
            // 0.5.
            GlState.setUniform4f(GlState.getUniformLocation(shader, "u_color"), color.getRedFloat(), color.getGreenFloat(), color.getBlueFloat(), color.getAlpha() / 255.0f);
            gl.attributeVector3("a_Position", vertex.getVertices().toBuffer());
            gl.attributeVector3("a_Normal", vertex.getNormals().toBuffer());
            // size() is passed as the index count, so it must count indices, not triangles.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, vertex.getTriangles().size(), GLES20.GL_UNSIGNED_INT, vertex.getTriangles().toBuffer());
        }
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        gl.releaseShader();
    }

    /**
     * A new GL surface: the program of the last one is gone.
     */
    public static synchronized void onContextLost() {
        program = null;
    }
}
