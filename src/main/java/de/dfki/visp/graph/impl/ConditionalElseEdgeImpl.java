package de.dfki.visp.graph.impl;

import de.dfki.visp.graph.ConditionalElseEdge;
import de.dfki.visp.graph.Node;

/**
 * This class represents a conditional-else-edge, that leaves a state if no one
 * of the conditional transitions leaving this state matched.
 */
public class ConditionalElseEdgeImpl extends EdgeImpl implements ConditionalElseEdge {

  /**
   * Not a ConditionalEdge, so adding it leaves the node type unchanged. It is chosen only after
   * all conditions fail.
   */
  public ConditionalElseEdgeImpl(Node target) {
    super(target);
  }

  @Override
  public String getTypeName() {
    return "Else-Edge";
  }

}
