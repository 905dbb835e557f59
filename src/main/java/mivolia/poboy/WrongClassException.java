package mivolia.poboy;

/**
 * Unchecked exception that carries only the message it is given.
 */
public class WrongClassException extends RuntimeException
{
    public WrongClassException(String n)
    {

	super(n);
    }

}
