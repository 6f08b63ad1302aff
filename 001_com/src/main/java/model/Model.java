/*
 * Loads an .obj mesh and a named shader source, builds the GL program when it is first needed, and
 * draws the mesh textured and tinted. Every draw ends in drawWithProgram, which binds the target,
 * sets blending, makes the program current, sets the texture unit and uniforms, passes positions
 * and UVs, and draws the indexed triangles. draw and drawTexture only supply the program and
 * convert their arguments. release deletes the program so that the next draw builds it again.
 */
package model;

import android.opengl.GLES20;

import com.calrarel.game01.Engines.Engine.Color.ColorINT;
import com.calrarel.game01.Engines.Engine.Vertex.Vertex;

import JAVARuntime.OGLES;
import display.ScreenMetrics;
import framebuffer.FrameBuffer;
import gl.GlState;
import opengl.OGLESProvider;
import programs.ShaderProgram;
import render.ShaderLibrary;
import textures.EngineTexture;

/**
 * A mesh of the assets drawn on the screen with an engine shader, as the full-screen passes draw:
 * the shader gets the texture (u_texture), a tint (u_color), and the mesh's x and y scaled
 * (u_scale) and moved (u_position) in GL's screen space, where -1 to 1 spans the target.
 */
public class Model {
    private static final String DEFAULT_SHADER = "FSQPos/texture";

    /**
     * The shader's sources; the program is built from them at the next draw after a change and
     * release.
     */
    public transient ShaderLibrary.ShaderSource shader;
    private transient Vertex mesh;
    private transient ShaderProgram program;

    /**
     * Takes the mesh of the .obj asset, drawn with the plain tinted-texture shader.
     */
    public void load(String path) {
        loadWithShader(path, DEFAULT_SHADER);
    }

    public void loadWithShader(String path, String shaderName) {
        mesh = Vertex.loadObj(path);
        shader = ShaderLibrary.ShaderRegistry.instance.getShader(shaderName);
        // Clearing the program makes the next getProgram build it from the newly chosen shader.
        program = null;
    }

    /**
     * The GL program, built when there is none; 0 when it does not build.
     */
    public int getProgram() {
        if (program == null) {
            // When build returns null, the result is 0 and the next call tries to build again.
            program = shader.build();
        }
        return program != null ? program.getProgram().program : 0;
    }

    /**
     * Draws the texture with the model's program, untinted, over what is drawn.
     */
    public void draw(EngineTexture texture, float scaleX, float scaleY, float positionX, float positionY) {
        drawWithProgram(texture, null, scaleX, scaleY, positionX, positionY, null, true, getProgram());
    }

    /**
     * Draws the texture tinted by color (null: untinted) with program into target (null: what is
     * bound), blended by alpha with what is drawn or, without blend, in its place.
     */
    public void drawWithProgram(EngineTexture texture, ColorINT color, float scaleX, float scaleY, float positionX, float positionY,
                                FrameBuffer target, boolean blend, int program) {
        // Without a program or a mesh nothing is drawn and no GL state changes.
        if (program == 0 || mesh == null) {
            return;
        }
        if (target != null) {
            target.bind();
        }
        if (blend) {
            GlState.enableBlending();
        } else {
            GlState.disableBlending();
        }
        OGLES gl = OGLESProvider.get();
        gl.setIgnoreAttributeException(true);
        // The program is made current before the uniforms are set, since glUniform writes to the
        // current program.
        gl.withShader(new JAVARuntime.Shader(program));
        // The texture goes on unit 0, and the u_texture sampler is pointed at unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        texture.bind();
        GLES20.glUniform1i(GlState.getUniformLocation(program, "u_texture"), 0);
        GlState.setUniform2f(GlState.getUniformLocation(program, "u_scale"), scaleX, scaleY);
        GlState.setUniform2f(GlState.getUniformLocation(program, "u_position"), positionX, positionY);
        ColorINT tint = color != null ? color : new ColorINT();
        // The colour channels come from ColorINT as floats, while alpha is an int scaled by 1/255,
        // so 255 gives 1.0.
        GlState.setUniform4f(GlState.getUniformLocation(program, "u_color"), tint.getRedFloat(), tint.getGreenFloat(), tint.getBlueFloat(), tint.getAlpha() / 255.0f);
        gl.attributeVector3("a_Position", mesh.getVertices().toBuffer());
        gl.attributeVector2("a_TexCoordinate", mesh.getUVs().toBuffer());
        // The count is the number of indices, three per triangle, read as unsigned ints.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.getTriangles().size(), GLES20.GL_UNSIGNED_INT, mesh.getTriangles().toBuffer());
        gl.releaseShader();
    }

    /**
     * Draws the texture tinted by color over the rectangle of the screen (pixels from the bottom
     * left) into target (null: what is bound), blended by alpha.
     */
    public void drawTexture(EngineTexture texture, ColorINT color, int width, int height, int x, int y, FrameBuffer target) {
        float screenWidth = ScreenMetrics.getWidth(), screenHeight = ScreenMetrics.getHeight();
        // Pixels are turned into GL units: on a 1080 x 1920 screen, a 540 x 960 rectangle at (0,
        // 0) gets scale (0.5, 0.5) and position (-0.5, -0.5), which covers the bottom-left
        // quarter.
        drawWithProgram(texture, color, width / screenWidth, height / screenHeight,
                (2 * x + width) / screenWidth - 1, (2 * y + height) / screenHeight - 1, target, true, getProgram());
    }

    /**
     * Frees the program; the next draw builds it again from shader.
     */
    public void release() {
        if (program != null) {
            // glDeleteProgram needs the GL context to be current on the calling thread.
            GLES20.glDeleteProgram(program.getProgram().program);
            program = null;
        }
    }
}
