package mivolia.poboy;

/**
 * Thrown to indicate that an I/O related error has occurred that 
 * that prevents successful completion of a PoBoyCollection method.
 */
public class PoBoyIOException extends RuntimeException {
    public PoBoyIOException(String message) {
	super(message);
    }
}
