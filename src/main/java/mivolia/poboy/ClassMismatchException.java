/*
 * Unchecked exception that holds only a message, with no extra state.
 */
package mivolia.poboy;

public class ClassMismatchException extends RuntimeException {
    public ClassMismatchException(String s) {
        super(s);
    }
}
// eof
