package mivolia.poboy;

/**
 * Thrown to indicate an internal error within PoBoy.
 */
public class PoBoyInternalErrorException extends RuntimeException {
    public PoBoyInternalErrorException(String message) {
	super(message);
    }
}
