/*
 * ProgramException raised when a template cannot be compiled. SimpleParser.compile wraps read
 * IOExceptions in it, and every constructor passes its arguments straight to the parent.
 */
package coop.bancocredicoop.templating;

import coop.bancocredicoop.common.exception.ProgramException;

public class CompilationException extends ProgramException {

    public CompilationException() {
        super();
    }

    public CompilationException(String message) {
        super(message);
    }

    public CompilationException(String message, Throwable cause) {
        super(message, cause);
    }

    public CompilationException(Throwable cause) {
        super(cause);
    }
}
