/*
 * Unchecked exception that carries only a message string.
 */
package mivolia.poboy;

public class AccessDeniedException extends RuntimeException {
    public AccessDeniedException(String s) {
        super(s);
    }
}
// eof
