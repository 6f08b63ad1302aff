/*
 * Unchecked error for a failed texture load, carrying the message and the underlying cause.
 */
package textureerrors;

/**
 * A texture file that could not be read or decoded.
 */
public class TextureLoadException extends RuntimeException {
    public TextureLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
