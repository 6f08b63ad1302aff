/*
 * Puts a texture on a numbered texture unit and points a sampler uniform at that unit; callers
 * chain units by passing each return value to the next call.
 */
package texturing;

import android.opengl.GLES20;

import textures.EngineTexture;

/**
 * Hands textures to shaders on numbered texture units.
 */
public class TextureUnits {
    /**
     * Binds texture on unit and points the sampler uniform at location to it; returns the next
     * free unit.
     */
    public static int bind(int unit, EngineTexture texture, int location) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        texture.bind();
        // The sampler gets the unit index, not the texture name; glUniform1i writes to the program
        // currently in use.
        GLES20.glUniform1i(location, unit);
        return unit + 1;
    }
}
