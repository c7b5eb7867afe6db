package de.dfki.visp.graph;

/**
 * This type of probabilistic transition leaves a state with a 
 * specific probability.
 */
public interface ProbabilisticEdge extends Edge {
    /**
    returns the value of the probability of the occurence of the transition.
     */
    float getProbability();
}
