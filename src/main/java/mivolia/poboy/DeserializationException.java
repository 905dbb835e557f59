/*
 * Unchecked exception whose only content is a message string.
 */
package mivolia.poboy;

public class DeserializationException extends RuntimeException {
    public DeserializationException(String s) {
        super(s);
    }
}
// eof
