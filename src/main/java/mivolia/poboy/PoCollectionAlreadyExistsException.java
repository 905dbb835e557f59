package mivolia.poboy;

/**
 * Thrown to indicate that a local-to-this-client PoBoy collection
 * has been created and not yet closed.
 */
public class PoCollectionAlreadyExistsException extends RuntimeException {
    public PoCollectionAlreadyExistsException(String message) {
	super(message);
    }
}
