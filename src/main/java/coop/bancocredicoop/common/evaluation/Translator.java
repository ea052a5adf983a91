/*
 * Turns a single term of an expression into its value, which BooleanEvaluator casts to Boolean.
 */
package coop.bancocredicoop.common.evaluation;

public interface Translator
{
    public Object translate(String op) throws TranslationException;
}
