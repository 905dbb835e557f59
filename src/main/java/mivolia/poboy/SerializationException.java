/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package mivolia.poboy;

public class SerializationException extends RuntimeException {
  public SerializationException(String mess) {
    super(mess);
  }
}
