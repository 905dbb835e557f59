/*
 * Runtime exception carrying only a message.
 */
package mivolia.poboy;

public class FiFoStackOutOfBoundsException extends RuntimeException {
    public FiFoStackOutOfBoundsException(String s) {
        super(s);
    }
}
// eof
