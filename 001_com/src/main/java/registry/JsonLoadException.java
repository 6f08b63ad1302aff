package registry;

/**
 * A component that could not be read from its saved form.
 */
public class JsonLoadException extends RuntimeException {
    public JsonLoadException(Throwable cause) {
        super(cause);
    }
}
