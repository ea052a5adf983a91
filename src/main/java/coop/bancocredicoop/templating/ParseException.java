/*
 * Wraps an underlying failure as a ProgramException, keeping it as the cause.
 */
package coop.bancocredicoop.templating;

import coop.bancocredicoop.common.exception.ProgramException;

/**
 * A failure while writing a compiled template out.
 */
public class ParseException extends ProgramException {

    public ParseException(Throwable cause) {
        super(cause);
    }
}
