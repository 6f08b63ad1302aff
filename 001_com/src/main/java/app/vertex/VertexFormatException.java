/*
 * Unchecked error for malformed vertex data. The reader callback throws it for a missing header, a
 * negative section size or surplus section data.
 */
package app.vertex;

public class VertexFormatException extends RuntimeException {
    public VertexFormatException() {
    }

    public VertexFormatException(final String message) {
        super(message);
    }

    public VertexFormatException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public VertexFormatException(final Throwable cause) {
        super(cause);
    }
}
