/*
 * A factory that never returns a product: every create call throws CreationException. The message
 * is the constructor's template, formatted with the specification's string form.
 */
package coop.bancocredicoop.common.factory;

import coop.bancocredicoop.common.text.MessageFormatter;

/**
 *
 *  A factory that throws an exception when given a specification
 *
 */
public class ExceptionThrowerFactory extends AbstractFactory
{
    private MessageFormatter messageFormatter;

    public ExceptionThrowerFactory(String exceptionMessage)
    {
        this.messageFormatter = new MessageFormatter(exceptionMessage);
    }

    public Object create(Object specification)
    {
        // A null specification fails with NullPointerException at toString before any
        // CreationException is built.
        throw new CreationException(messageFormatter.format(specification.toString()));
    }
}
