package mivolia.poboy;

/**
 * Thrown to indicate that an object can not be represented as an 
 * array of fixed-length records.
 */
public class NotUnisizedException extends RuntimeException {
    public NotUnisizedException(String message) {
	super(message);
    }
}
