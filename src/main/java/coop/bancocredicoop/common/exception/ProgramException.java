/*
 * Unchecked exception that gathers key-value details through chained addInfo calls and appends
 * them to the message each time the message is read.
 */
package coop.bancocredicoop.common.exception;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unchecked failure of the program itself: a broken assumption, a configuration error or a
 * wrapped checked exception. Additional information is listed in the message.
 */
public class ProgramException extends RuntimeException {

    /**
     * Insertion order is kept, and a repeated key replaces its value in place.
     */
    private final Map info = new LinkedHashMap();

    public ProgramException() {
        super();
    }

    public ProgramException(String message) {
        super(message);
    }

    public ProgramException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProgramException(Throwable cause) {
        super(cause);
    }

    public ProgramException addInfo(String key, Object value) {
        info.put(key, value);
        return this;
    }

    public String getMessage() {
        // With info {code=7} and message "Fallo", the message reads "Fallo {code=7}".
        return info.isEmpty() ? super.getMessage() : super.getMessage() + " " + info;
    }

    public static void assertTrue(boolean condition, String message) {
        if (!condition)
            throw new ProgramException(message);
    }

    /**
     * A ProgramException is returned as it is; any other exception becomes its cause.
     */
    public static ProgramException wrap(Exception exception) {
        // Returns the same instance, so info already added survives the wrap.
        if (exception instanceof ProgramException)
            return (ProgramException) exception;
        return new ProgramException(exception);
    }
}
