/*
 * Unchecked exception type whose five constructors each forward their arguments unchanged to the
 * matching RuntimeException constructor, so message, cause, suppression and stack-trace options
 * behave exactly as they do there.
 */
package branevan;

/**
 * Unchecked, so methods need not declare it.
 */
public class BraneVanException extends RuntimeException {

	public BraneVanException() {
		super();
	}

	public BraneVanException(String message) {
		super(message);
	}

	public BraneVanException(String message, Throwable cause) {
		super(message, cause);
	}

	public BraneVanException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public BraneVanException(Throwable cause) {
		super(cause);
	}

}
