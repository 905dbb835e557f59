package mivolia.poboy;

/**
 * Client will get this error when PoBoy server
 * is not running. 
 */
public class PoServerNotRunningException extends RuntimeException {
	/**
	 * Unchecked, so client methods need not declare it.
	 */
	public PoServerNotRunningException(String message) {
		super(message);
	}
}
