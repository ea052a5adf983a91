/*
 * Signals a failure while a factory builds an object. ExceptionThrowerFactory.create throws it
 * without declaring it, so it is used as an unchecked exception. Each constructor passes its
 * message and cause on to ProgramException.
 */
package coop.bancocredicoop.common.factory;

import coop.bancocredicoop.common.exception.ProgramException;

/**
 *
 *  Exception that represents any error during factoring an object
 *
 */
public class CreationException extends ProgramException
{
    public CreationException()
    {
        super();
    }

    public CreationException(String message)
    {
        super(message);
    }

    public CreationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public CreationException(Throwable cause)
    {
        super(cause);
    }
}
