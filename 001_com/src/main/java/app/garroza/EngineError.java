package app.garroza;

/**
 * 
 * Use Error for errors which cannot be restore
 * 
 *
 */
public class EngineError extends Error {
	
	 public EngineError() {
	        super();
	    }

	    public EngineError(String message) {
	        super(message);
	    }

	}
