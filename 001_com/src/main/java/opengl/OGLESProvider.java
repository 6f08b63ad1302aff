/*
 * Holds one OGLES, created when the class loads, and get returns that same instance.
 */
package opengl;

import JAVARuntime.OGLES;

/**
 * The engine's one OGLES, for the GL thread.
 */
public class OGLESProvider {
    private static final OGLES ogles = new OGLES();

    public static OGLES get() {
        return ogles;
    }
}
