/*
 * An unchecked exception with a fixed message for a failed texture bind.
 */
package exceptions;

/**
 * A texture that could not be bound for drawing.
 */
public class TextureBindException extends RuntimeException {
    public TextureBindException() {
        super("The texture could not be bound");
    }
}
