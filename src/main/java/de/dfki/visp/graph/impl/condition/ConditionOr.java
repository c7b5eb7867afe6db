/*
 * Combines conditions with logical or, returning as soon as one child holds.
 */
package de.dfki.visp.graph.impl.condition;

import de.dfki.visp.graph.Condition;

import java.util.ArrayList;
import java.util.List;

public class ConditionOr extends ConditionImpl implements Condition {
    private List<Condition> _conditions = new ArrayList<Condition>();

    public void addCondition(Condition c) {
        _conditions.add(c);
    }
    public boolean holds() {
        if(_conditions.size() == 0){
            // An empty list holds, the opposite of ConditionAnd, which returns false when empty.
            return true;
        }
        for(Condition c : _conditions) {
            if(c.holds()) return true;
        }
        return false;
    }
}
