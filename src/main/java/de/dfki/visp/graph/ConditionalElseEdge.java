package de.dfki.visp.graph;

/**
 * This type of transition denotes the else-transition of a state, which is 
 * triggered when no other ConditionalTransition was triggered.
 */
public interface ConditionalElseEdge extends Edge {

}
