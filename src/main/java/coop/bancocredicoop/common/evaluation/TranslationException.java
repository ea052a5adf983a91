/*
 * Checked exception for when a Translator cannot turn a term into a value.
 */
package coop.bancocredicoop.common.evaluation;

public class TranslationException extends Exception
{
    public TranslationException()
    {
        super();
    }

    public TranslationException(String message)
    {
        super(message);
    }
}
