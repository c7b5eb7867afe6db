package de.dfki.visp.graph;

/**
 * This type of transition leaves a state if one or more conditions hold.
 */
public interface ConditionalEdge extends Edge {
  /**
   * Callers call holds() on the result without a null check.
   */
  Condition getCondition();
}
