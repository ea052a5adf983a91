/*
 * Holds a MessageFormat and its arguments, so that building the text costs nothing until someone
 * asks for it, as ExceptionUtil.assertNotNull does on failure.
 */
package coop.bancocredicoop.common.text;

import java.text.MessageFormat;

/**
 * A message whose values are fixed and whose text is only formatted when toString is called.
 */
public class PreFormattedMessage {

    private final MessageFormat format;
    private final String[] values;

    public PreFormattedMessage(MessageFormat format, String[] values) {
        this.format = format;
        this.values = values;
    }

    public String toString() {
        return format.format(values);
    }
}
