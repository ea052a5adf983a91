/*
 * Evaluates an operation string, either with the implementation's own translator or with one
 * passed in.
 */
package coop.bancocredicoop.common.evaluation;

public interface OperationEvaluator
{
    public Object evalOperation(String operation)
        throws EvaluationException,
        TranslationException;
    public Object evalOperation(Translator translator, String operation)
        throws EvaluationException,
        TranslationException;
}
