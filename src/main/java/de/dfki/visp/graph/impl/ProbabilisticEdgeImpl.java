package de.dfki.visp.graph.impl;

import de.dfki.visp.graph.Node;
import de.dfki.visp.graph.ProbabilisticEdge;

/**
 * This class represents a probabilistic edge or transition. If the transition
 * is triggered the agent moves to the to- state specified in the transition.
 */
public class ProbabilisticEdgeImpl extends EdgeImpl implements ProbabilisticEdge {

    private float _prob = 0f;

    protected ProbabilisticEdgeImpl(Node target, float probability) {
        super(target);
        // Not range-checked. Nodes sum these values in list order against a draw in [0,1), so the
        // sum should cover the intended range.
        _prob = probability;
    }

    @Override
    public float getProbability() {
        return _prob;
    }

    @Override
    public String getTypeName() {
        return "P-Edge";
    }
}
