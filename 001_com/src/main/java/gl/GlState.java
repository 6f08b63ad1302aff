/*
 * Static wrappers over single GLES20 calls, so each one must run on the thread that holds the
 * current GL context.
 */
package gl;

import android.opengl.GLES20;

/**
 * GL state changes the engine makes between draws: program, uniforms, clearing and blending.
 */
public class GlState {
    public static void clear(int mask) {
        GLES20.glClear(mask);
    }

    public static void useProgram(int program) {
        GLES20.glUseProgram(program);
    }

    /**
     * Returns -1 when the name is not an active uniform of the program; GL silently ignores
     * uniform writes to location -1.
     */
    public static int getUniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public static void setUniform1f(int location, float x) {
        GLES20.glUniform1f(location, x);
    }

    public static void setUniform2f(int location, float x, float y) {
        GLES20.glUniform2f(location, x, y);
    }

    public static void setUniform3f(int location, float x, float y, float z) {
        GLES20.glUniform3f(location, x, y, z);
    }

    public static void setUniform4f(int location, float x, float y, float z, float w) {
        GLES20.glUniform4f(location, x, y, z, w);
    }

    public static void enableBlending() {
        GLES20.glEnable(GLES20.GL_BLEND);
    }

    public static void disableBlending() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Alpha blending: the source over what is drawn, by its alpha.
     */
    public static void setNormalBlend() {
        // Result = src * srcAlpha + dst * (1 - srcAlpha), so white at alpha 0.25 over black gives
        // 0.25. The mode acts only while blending is enabled.
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * The source, weighted by its alpha, is added to what is drawn.
     */
    public static void setAdditiveBlend() {
        // Example: dst 0.5 plus a source of 0.8 at alpha 0.5 gives 0.9.
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    }

    /**
     * The source, weighted by its alpha, is taken from what is drawn.
     */
    public static void setSubtractiveBlend() {
        // Reverse subtract gives dst - src * srcAlpha, so dst 0.5 minus a source of 0.8 at alpha
        // 0.5 leaves 0.1.
        GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    }
}
