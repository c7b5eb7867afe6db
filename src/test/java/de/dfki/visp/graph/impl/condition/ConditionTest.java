/*
 * Checks the condition classes with constant lambda conditions. ConditionEquals accepts a plain
 * value or an Expression on either side and compares the expression's result. Two nulls count as
 * equal, while one null against a value does not. The tests expect an empty ConditionAnd not to
 * hold and an empty ConditionOr to hold, with each added condition then changing the result.
 */
package de.dfki.visp.graph.impl.condition;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.dfki.visp.graph.Condition;
import de.dfki.visp.graph.Expression;

import org.junit.Test;

public class ConditionTest {

    /**
     * Lambdas work here because holds() is the only method a Condition needs, and constants make
     * the results predictable.
     */
    private static final Condition TRUE = () -> true;
    private static final Condition FALSE = () -> false;

    @Test
    public void equalsComparesValuesExpressionsAndNulls() {
        assertTrue(new ConditionEquals("a", "a").holds());
        assertFalse(new ConditionEquals("a", "b").holds());
        Expression a = () -> "a";
        assertTrue(new ConditionEquals(a, "a").holds());
        assertTrue(new ConditionEquals("a", a).holds());
        assertTrue(new ConditionEquals(null, null).holds());
        assertFalse(new ConditionEquals(null, "a").holds());
        assertFalse(new ConditionEquals("a", null).holds());
    }

    @Test
    public void andNeedsAllAndOrNeedsOne() {
        ConditionAnd and = new ConditionAnd();
        // An empty ConditionAnd is expected to be false; adding TRUE makes it hold, and adding
        // FALSE breaks it again.
        assertFalse(and.holds());
        and.addCondition(TRUE);
        assertTrue(and.holds());
        and.addCondition(FALSE);
        assertFalse(and.holds());

        ConditionOr or = new ConditionOr();
        // An empty ConditionOr is expected to be true; FALSE alone fails, and adding TRUE makes it
        // hold.
        assertTrue(or.holds());
        or.addCondition(FALSE);
        assertFalse(or.holds());
        or.addCondition(TRUE);
        assertTrue(or.holds());
    }
}
