/*
 * Combines conditions with logical and: conditions are added one by one, and holds evaluates all
 * of them against each other.
 */
package de.dfki.visp.graph.impl.condition;

import de.dfki.visp.graph.Condition;

import java.util.ArrayList;
import java.util.List;

public class ConditionAnd extends ConditionImpl implements Condition {
    private List<Condition> _conditions = new ArrayList<Condition>();

    public void addCondition(Condition c) {
        _conditions.add(c);
    }
    public boolean holds() {
        // An empty list is false, the opposite of ConditionOr.
        if(_conditions.size() == 0){
            return false;
        }
        boolean result = true;
        // Every child is evaluated even after one fails.
        for(Condition c : _conditions) {
            if(!c.holds()) result = false;
        }
        return result;
    }
}
