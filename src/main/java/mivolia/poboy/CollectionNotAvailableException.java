/*
 * Runtime exception carrying just a message, so callers need not declare it.
 */
package mivolia.poboy;

public class CollectionNotAvailableException extends RuntimeException {
    public CollectionNotAvailableException(String s) {
        super(s);
    }
}
// eof
