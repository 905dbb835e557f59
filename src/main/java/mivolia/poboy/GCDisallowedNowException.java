/*
 * Unchecked exception that holds only its message.
 */
package mivolia.poboy;

public class GCDisallowedNowException extends RuntimeException {
    public GCDisallowedNowException(String s) {
        super(s);
    }
}
// eof
