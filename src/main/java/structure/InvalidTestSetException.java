package structure;

/**
 * This exception is thrown when the given test set is not valid
 */
public class InvalidTestSetException extends Exception {
	
	/**
	 * Checked, so callers must catch or declare it.
	 */
	public InvalidTestSetException(String message) {
		super(message);
	}
	
}
