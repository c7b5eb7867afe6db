package de.dfki.visp.graph.impl;

import de.dfki.visp.graph.Condition;
import de.dfki.visp.graph.InterruptEdge;
import de.dfki.visp.graph.Node;

/**
 * This edge leaves a {@link Supernode} to jump to another node(state or supernode) if the condition holds.
 */
public class InterruptEdgeImpl extends ConditionalEdgeImpl implements InterruptEdge 
{

  /**
   * A ConditionalEdge subtype. A supernode's interrupt edges are checked before each node's own
   * edges.
   */
  protected InterruptEdgeImpl(Node target, Condition condition) {
    super(target, condition);
  }

  @Override
  public String getTypeName()
  {
    return "I-Edge";  
  }
}
