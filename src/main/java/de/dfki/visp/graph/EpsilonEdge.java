package de.dfki.visp.graph;

/**
 * An empty transition or edge that is not depending on any condition. If two empty transitions leave state, the first transition in the list is chosen. 
 */
public interface EpsilonEdge extends Edge {

}
