/*
 * Unchecked engine failure type; each constructor forwards its message and cause unchanged to
 * RuntimeException, so callers need no throws clause.
 */
package app.error;

/**
 * 
 * For exception for engine
 * 
 */
public class EngineException extends RuntimeException {

	
	 public EngineException() {
	        super();
	    }

	    public EngineException(String message) {
	        super(message);
	    }

	    public EngineException(String message, Throwable cause) {
	        super(message, cause);
	    }

	    public EngineException(Throwable cause) {
	        super(cause);
	    }
	
}
