/*
 * Runtime exception for PoBoy failures, carrying only a message.
 */
package mivolia.poboy;

public class PoBoyException extends RuntimeException {
    public PoBoyException(String message) {
	super(message);
    }
}
