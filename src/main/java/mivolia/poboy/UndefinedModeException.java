/*
 * Unchecked exception that carries only the message it is given.
 */
package mivolia.poboy;

public class UndefinedModeException extends RuntimeException
{
    public UndefinedModeException(String n)
    {
	super(n);
    }

}
