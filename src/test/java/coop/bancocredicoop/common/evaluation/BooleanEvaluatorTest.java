/*
 * Evaluates text expressions built from &&, ||, ! and parentheses to a Boolean. The one-argument
 * evalOperation reads the words true and false itself, while the two-argument form hands each term
 * to the caller's translator. Grammar errors surface as EvaluationException, and a term the
 * translator cannot read surfaces as TranslationException.
 */
package coop.bancocredicoop.common.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BooleanEvaluatorTest {

    private final BooleanEvaluator evaluator = new BooleanEvaluator();

    @Test
    public void evaluatesNestedGroupsWithTheSimpleTranslator() throws Exception {
        assertEquals(Boolean.TRUE, evaluator.evalOperation("(true || false) && !(false || (false && true))"));
        assertEquals(Boolean.FALSE, evaluator.evalOperation("true && (false || (true && false))"));
    }

    @Test
    public void andBindsTighterThanOrAndNotRepeats() throws Exception {
        // Read as (false && true) || true this is true; if || bound tighter it would be false &&
        // (true || true), which is false.
        assertEquals(Boolean.TRUE, evaluator.evalOperation("false && true || true"));
        assertEquals(Boolean.FALSE, evaluator.evalOperation("!!false"));
    }

    @Test
    public void termsGoThroughTheCallersTranslator() throws Exception {
        final Map<String, Boolean> vars = new HashMap<String, Boolean>();
        vars.put("mayor", Boolean.TRUE);
        vars.put("moroso", Boolean.FALSE);
        // Each term goes through the map, so moroso gives false, its negation gives true, and true
        // && true gives true.
        assertEquals(Boolean.TRUE, evaluator.evalOperation(op -> vars.get(op), "mayor && !(moroso)"));
    }

    @Test
    public void rejectsMalformedExpressionsAndUnknownTerms() throws Exception {
        // Each string breaks the grammar: an unclosed or unopened parenthesis, two terms with no
        // operator between them, and an operator with no right side.
        for (String bad : new String[] {"(true", "true)", "true !false", "true &&"}) {
            try {
                evaluator.evalOperation(bad);
                fail(bad);
            } catch (EvaluationException expected) {
            }
        }
        try {
            evaluator.evalOperation("true && quizas");
            fail();
        } catch (TranslationException expected) {
        }
    }
}
