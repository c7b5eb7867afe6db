package de.dfki.visp.graph.impl;

import de.dfki.visp.graph.Node;
import de.dfki.visp.graph.RandomWaitEdge;

/**
 * This class represents a random wait edge or transition. The node it leaves
 * waits a random time between min and max milliseconds before it fires.
 */
public class RandomWaitEdgeImpl extends EdgeImpl implements RandomWaitEdge {

    private int _min;
    private int _max;

    protected RandomWaitEdgeImpl(Node target, int min, int max) {
        super(target);
        setRandom(min, max);
    }

    @Override
    public void setRandom(int min, int max) {
        _min = min;
        _max = max;
    }

    @Override
    public void setMin(int min) {
        _min = min;
    }

    @Override
    public void setMax(int max) {
        _max = max;
    }

    @Override
    public int getMin() {
        return _min;
    }

    @Override
    public int getMax() {
        return _max;
    }

    @Override
    public String getTypeName() {
        return "R-Edge";
    }
}
