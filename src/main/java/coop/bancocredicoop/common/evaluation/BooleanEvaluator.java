/*
 * Evaluates boolean expressions built from ||, && and a leading !, with parentheses for grouping.
 * evalOperation finds the top-level parenthesized groups and evaluates each group recursively. It
 * puts the result back into the text behind a marker prefix, then evaluates the flattened text
 * with evaluate. evaluate splits recursively on operators and hands each bare term to translate.
 * Marked results are resolved directly there, and other terms go to the Translator.
 */
package coop.bancocredicoop.common.evaluation;

import coop.bancocredicoop.common.util.Segment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class BooleanEvaluator implements OperationEvaluator
{
    /**
     * Marks a term that is already the result of a parenthesized group, so translate resolves it
     * without calling the Translator.
     */
    private static final String TRANSLATEPREFIX   = "#?";

    public Object evalOperation(String operation)
        throws EvaluationException, TranslationException
    {
        return evalOperation(new SimpleBooleanTranslator(), operation);
    }

    private String transformComplexOperation(
        Collection subOperations,
        Translator translator,
        String operation)
        throws TranslationException, EvaluationException
    {
        StringBuffer returnValue = new StringBuffer("");
        Segment      segment;
        Iterator     i;
        int          lastEnd = 0;

        i = subOperations.iterator();
        while (i.hasNext())
        {
            segment = (Segment) i.next();
            // The segment starts just after '(', so start - 1 is the '(' itself and is left out.
            // lastEnd then skips past ')'.
            returnValue.append(operation.substring(lastEnd, segment.getStart() - 1));
            returnValue.append(
                TRANSLATEPREFIX + evalOperation(translator, segment.getSegmentText()));
            lastEnd = segment.getEnd() + 1;
        }
        returnValue.append(operation.substring(lastEnd, operation.length()));

        return returnValue.toString();
    }

    private Object evalSimpleOperation(Translator translator, String operation)
        throws TranslationException, EvaluationException
    {
        return evaluate(translator, operation);
    }

    /**
     * Expresiones sin parentesis: ||, && y ! unario
     */
    public boolean evaluate(Translator translator, String expression)
        throws TranslationException, EvaluationException
    {
        // Splitting on the first "||" before looking for "&&" makes && bind tighter. For example
        // "a || b && c" becomes "a" or ("b" and "c"). Java's short-circuit operators mean the
        // right side, and its Translator calls, run only when the left side does not already
        // decide the result.
        int index = expression.indexOf("||");
        if (index == -1)
        {
            index = expression.indexOf("&&");
            if (index == -1)
            {
                expression = expression.trim();
                // After trimming, '!' is accepted only as the first character; "!a" negates "a",
                // while "a!b" raises EvaluationException.
                index = expression.indexOf('!');
                if (index == -1)
                    return translate(translator, expression.trim());
                else if (index == 0)
                    return !evaluate(translator, expression.substring(index + 1));
                else
                    throw new EvaluationException("! is an unary operator");
            }
            else
                return evaluate(
                    translator,
                    expression.substring(0, index))
                    && evaluate(
                        translator,
                        expression.substring(index + 2));
        }
        else
            return evaluate(
                translator,
                expression.substring(0, index))
                || evaluate(
                    translator,
                    expression.substring(index + 2));
    }

    private boolean translate(Translator translator, String value)
        throws TranslationException, EvaluationException
    {
        value = value.trim();

        if (value.length() == 0)
            throw new EvaluationException("Missing term");
        if (value.equals(TRANSLATEPREFIX + "true"))
            return true;
        if (value.equals(TRANSLATEPREFIX + "false"))
            return false;

        // Any term other than a marked result must be translated to a Boolean, or the cast fails.
        return ((Boolean) translator.translate(value)).booleanValue();
    }

    /**
     * A partir de una operacion formada por operadores, conseguir las sub
     * operaciones marcadas con parentesis.
     */
    private Collection getSubOperations(String operation)
        throws EvaluationException
    {
        int        level = 0;
        Segment    subOperation = null;
        Collection subOperations = new ArrayList();
        char       actual;

        // The level counts open parentheses. Only a '(' at level 0 starts a segment, and only the
        // matching ')' closes it. Nested groups stay inside the segment text and are handled by
        // the recursive evalOperation call.
        for (int i = 0; i < operation.length(); i++)
        {
            actual = operation.charAt(i);
            if (actual == '(')
            {
                if (level == 0)
                    subOperation = new Segment(operation, i + 1, i + 1);
                level++;
            }
            else if (actual == ')')
            {
                if (level == 1)
                {
                    subOperation.setEnd(i);
                    subOperations.add(subOperation);
                }
                level--;
            }
            // A ')' with no open '(' drops the level below zero and stops the scan at that index.
            if (level < 0)
                throw new EvaluationException("Left parentesis expected at char ("
                    + i + ")");
        }
        // Parentheses left open at the end are reported at the string's length.
        if (level > 0)
            throw new EvaluationException("Rigth parentesis expected at char ("
                + operation.length() + ")");

        return subOperations;
    }

    public Object evalOperation(Translator translator, String operation)
        throws TranslationException, EvaluationException
    {
        Collection subOperations;

        subOperations = getSubOperations(operation);
        // With no groups the text goes straight to evaluate. Otherwise "a && (b || c)" first
        // becomes "a && #?true" or "a && #?false", and that text is then evaluated.
        if (subOperations.size() == 0)
            return evalSimpleOperation(translator, operation);
        else
            return evalSimpleOperation(
                translator,
                transformComplexOperation(subOperations, translator, operation));
    }
}
