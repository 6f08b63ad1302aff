/*
 * Sets GL ES 2.0 state for a draw. withShader makes a program current and restarts the
 * texture-unit count. The uniform and attribute methods look up each location by name in that
 * program on every call, and releaseShader turns off every attribute array enabled since then and
 * unbinds the program. All of them share shader, textureQuantity and enabledAttributes, so
 * withShader must come first: before it, or after releaseShader, shader is null and these methods
 * throw NullPointerException.
 */
package JAVARuntime;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws with a shader through GL for scripts and the engine, naming uniforms and attributes by
 * their GLSL names. Texture uniforms take the next texture unit of the shader in use. Used on the
 * GL thread only.
 */
@ClassCategory(cat = "Shaders")
public class OGLES {
    private Shader shader;
    /**
     * Units taken since withShader; uniformTexture uses it as the unit and then adds one, so after
     * two textures it is 2 and a third goes to GL_TEXTURE2.
     */
    private int textureQuantity;
    private boolean ignoreAttributeException;
    /**
     * Each location enabled since the last release, held once, so releaseShader disables exactly
     * these.
     */
    private final List<Integer> enabledAttributes = new ArrayList<>();

    /**
     * When set, an attribute that the shader does not have is passed over instead of throwing.
     */
    public void setIgnoreAttributeException(boolean ignore) {
        ignoreAttributeException = ignore;
    }

    /**
     * Draws from now on with shader; its texture units start at 0.
     */
    public void withShader(Shader shader) {
        this.shader = shader;
        // Reset so the first texture of this shader lands on unit 0.
        textureQuantity = 0;
        GLES20.glUseProgram(shader.program);
    }

    /**
     * Ends drawing with the shader: its attribute arrays are turned off.
     */
    public void releaseShader() {
        // Enabled arrays are global GL state, not part of the program, so without this loop they
        // would stay on for whatever is drawn next.
        for (int location : enabledAttributes) {
            GLES20.glDisableVertexAttribArray(location);
        }
        enabledAttributes.clear();
        GLES20.glUseProgram(0);
        shader = null;
    }

    /**
     * The number of texture units taken, which is the next free unit.
     */
    public int getShaderTextureQuantity() {
        return textureQuantity;
    }

    /**
     * Moves the next unit: after setting 3, the next uniformTexture binds on GL_TEXTURE3.
     */
    public void setShaderTextureQuantity(int quantity) {
        textureQuantity = quantity;
    }

    /**
     * A column-major 4x4 matrix.
     */
    public void uniformMatrix4(String name, float[] matrix) {
        // GL gives location -1 for a name the program lacks, and a uniform call at -1 is ignored,
        // so an unknown name silently does nothing.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(shader.program, name), 1, false, matrix, 0);
    }

    public void uniformInt(String name, int value) {
        GLES20.glUniform1i(GLES20.glGetUniformLocation(shader.program, name), value);
    }

    /**
     * Binds the GL texture on the next free unit and points the sampler at it.
     */
    public void uniformTexture(String name, int textureId) {
        // Post-increment: the unit taken is the old count, and the count moves on for the next
        // texture.
        int unit = textureQuantity++;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(shader.program, name), unit);
    }

    public void attributeVector2(String name, FloatBuffer values) {
        attribute(name, 2, values);
    }

    public void attributeVector3(String name, FloatBuffer values) {
        attribute(name, 3, values);
    }

    public void attributeVector4(String name, FloatBuffer values) {
        attribute(name, 4, values);
    }

    private void attribute(String name, int size, FloatBuffer values) {
        int location = GLES20.glGetAttribLocation(shader.program, name);
        // A negative location means the linked program has no active attribute by that name.
        if (location < 0) {
            if (ignoreAttributeException) {
                return;
            }
            throw new IllegalArgumentException("The shader has no attribute " + name);
        }
        GLES20.glEnableVertexAttribArray(location);
        // Stride 0 means the values are tightly packed, size floats per vertex.
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 0, values);
        // Setting the same attribute again, such as every frame, does not add a second entry to
        // the list.
        if (!enabledAttributes.contains(location)) {
            enabledAttributes.add(location);
        }
    }
}
