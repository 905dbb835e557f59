package mivolia.poboy;

/**
 * Thrown to indicate that a class cannot be represented as a 
 * sequence of bytes. 
 */
public class NotByteArrayRepresentableException extends RuntimeException {
    public NotByteArrayRepresentableException(String message) {
	super(message);
    }
}
