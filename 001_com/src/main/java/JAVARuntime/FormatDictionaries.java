/*
 * Holds the shader file extensions as constants; the private constructor stops anyone making an
 * instance.
 */
package JAVARuntime;

/**
 * The file extensions of the engine's file kinds.
 */
public final class FormatDictionaries {
    public static final String VERTEX_GLSL = ".vglsl";
    public static final String FRAGMENT_GLSL = ".fglsl";

    private FormatDictionaries() {
    }
}
