package de.dfki.visp.graph.impl;

import de.dfki.visp.graph.Condition;
import de.dfki.visp.graph.ConditionalEdge;
import de.dfki.visp.graph.Node;

/**
 * This class represents a Conditional edge or transition, which leaves a state
 * if one or more conditions hold.
 */
public class ConditionalEdgeImpl extends EdgeImpl implements ConditionalEdge {

  private Condition _condition;

  /**
   * The condition is stored unchecked, and holds() is later called on it during edge selection.
   */
  protected ConditionalEdgeImpl(Node target, Condition condition) {
    super(target);
    _condition = condition;
  }

  public Condition getCondition() {
      return _condition;
  }

  @Override
  public String getTypeName()
  {
    // The tag used in event strings.
    return "C-Edge";
  }
}
