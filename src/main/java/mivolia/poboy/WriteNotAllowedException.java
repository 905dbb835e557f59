package mivolia.poboy;

/**
 * Unchecked exception that carries only the message it is given.
 */
public class WriteNotAllowedException extends RuntimeException
{
    public WriteNotAllowedException(String n)
    {

	super(n);
    }

}
