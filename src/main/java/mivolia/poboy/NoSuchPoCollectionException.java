package mivolia.poboy;

/**
 * Thrown to indicate that a required file, storing a PoBoy 
 * collection, cannot be located.
 */
public class NoSuchPoCollectionException extends RuntimeException {
    public NoSuchPoCollectionException(String message) {
	super(message);
    }
}
