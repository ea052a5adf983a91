/*
 * Matches exact, case-sensitive text to the Boolean constants; "TRUE" or " true" fails with a
 * TranslationException.
 */
package coop.bancocredicoop.common.evaluation;

/**
 * Translates the terms "true" and "false"; any other term is an error.
 */
public class SimpleBooleanTranslator implements Translator {

    public Object translate(String op) throws TranslationException {
        if ("true".equals(op))
            return Boolean.TRUE;
        if ("false".equals(op))
            return Boolean.FALSE;
        throw new TranslationException("Not a boolean: " + op);
    }
}
