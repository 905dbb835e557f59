package mivolia.poboy;

/**
 * Thrown to indicate that one or more pathname components do not 
 * exist and cannot be created.
 */
public class PathnameDoesNotExistException extends RuntimeException {
    public PathnameDoesNotExistException(String message) {
	super(message);
    }
}
