/*
 * Abstract base that leaves holds for each condition subclass to define.
 */
package de.dfki.visp.graph.impl.condition;

import de.dfki.visp.graph.Condition;

public abstract class ConditionImpl implements Condition {

    public abstract boolean holds();
}
