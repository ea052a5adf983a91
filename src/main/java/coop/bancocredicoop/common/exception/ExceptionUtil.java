/*
 * Small checks that throw ProgramException; assertTrue simply forwards to
 * ProgramException.assertTrue.
 */
package coop.bancocredicoop.common.exception;

/**
 * Assertions that fail with a ProgramException. The message may be any object, such as a
 * PreFormattedMessage, and is only turned into text when the assertion fails.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * A null message becomes the text "null" through String.valueOf.
     */
    public static void assertNotNull(Object value, Object message) {
        if (value == null)
            throw new ProgramException(String.valueOf(message));
    }

    public static void assertTrue(boolean condition, String message) {
        ProgramException.assertTrue(condition, message);
    }
}
