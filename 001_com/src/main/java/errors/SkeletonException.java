/*
 * An exception thrown when a skin joint's matrix can't be worked out.
 */
package errors;

/**
 * A skin joint whose matrix can't be worked out.
 */
public class SkeletonException extends Exception {
    public SkeletonException(String message) {
        super(message);
    }
}
