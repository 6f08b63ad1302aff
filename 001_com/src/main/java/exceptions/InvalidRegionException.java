/*
 * An unchecked exception for texture regions lying outside the texture.
 */
package exceptions;

/**
 * A region of a texture that does not lie inside it.
 */
public class InvalidRegionException extends RuntimeException {
    public InvalidRegionException(String message) {
        super(message);
    }
}
