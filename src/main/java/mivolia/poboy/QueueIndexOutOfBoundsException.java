/*
 * Unchecked exception that carries only a caller-supplied message.
 */
package mivolia.poboy;

public class QueueIndexOutOfBoundsException
extends RuntimeException
    {
    public QueueIndexOutOfBoundsException (
            String message
            ){
        super( message );
        }
    }
