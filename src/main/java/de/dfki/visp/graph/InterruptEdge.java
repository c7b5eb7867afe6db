package de.dfki.visp.graph;

/**
 * This type of transition leaves a state if one or more conditions hold.
 */
public interface InterruptEdge extends ConditionalEdge {

}
