/*
 * Tests two operands for equality, resolving any operand that is an Expression each time holds is
 * called and comparing other values as given.
 */
package de.dfki.visp.graph.impl.condition;

import de.dfki.visp.graph.Condition;
import de.dfki.visp.graph.Expression;

public class ConditionEquals extends ConditionImpl implements Condition {

    private Object _left;
    private Object _right;

    public ConditionEquals(Object left, Object right) {
        _left = left;
        _right = right;
    }

    public boolean holds() {
        Object left = _left instanceof Expression ?
                ((Expression) _left).resolve() : _left;
        Object right = _right instanceof Expression ?
                ((Expression) _right).resolve() : _right;

        // Two nulls are equal and a single null is unequal; otherwise left.equals decides, so
        // Integer 1 against Long 1 is false.
        if (left == null && right == null) {
            return true;
        }        
        if (left != null && right != null) {
            return left.equals(right);
        }
        return false;
    }
}
