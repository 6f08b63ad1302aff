package app.render.batch;

/**
 * Unchecked, so it can be thrown without being declared.
 */
public class GameException extends RuntimeException {
	/** Constructs {@code GameException} with {@code null} message. */
	public GameException() { }

	/** Constructs {@code GameException} with the specified detail message. */
	public GameException(final String message) {
		super(message);
	}

	/** Constructs {@code GameException} with the specified detail message
	 * and {@code cause}. */
	public GameException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/** Constructs {@code GameException} with the specified {@code cause}. */
	public GameException(final Throwable cause) {
		super(cause);

	}
}
