/*
 * Checked exception for a malformed expression: unbalanced parentheses, a missing term or a
 * misplaced "!".
 */
package coop.bancocredicoop.common.evaluation;

public class EvaluationException extends Exception
{
    public EvaluationException()
    {
        super();
    }

    public EvaluationException(String message)
    {
        super(message);
    }
}
