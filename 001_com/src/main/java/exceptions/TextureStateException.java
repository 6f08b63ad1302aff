/*
 * An unchecked exception for texture operations the texture's state forbids.
 */
package exceptions;

/**
 * An operation that the texture's present state does not allow.
 */
public class TextureStateException extends RuntimeException {
    public TextureStateException(String message) {
        super(message);
    }
}
