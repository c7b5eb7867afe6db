package de.dfki.visp.graph.impl;

import de.dfki.visp.graph.EpsilonEdge;
import de.dfki.visp.graph.Node;

/**
 * An empty edge or transition that is <b>never</b> depending on any <b>condition</b>.
 * If two empty edges leave a state, the first one in
 * the {@link List} is chosen.
 */
public class EpsilonEdgeImpl extends EdgeImpl implements EpsilonEdge
{

  /**
   * Adding one sets the node type to EPSILON, which always fires the node's first edge in the
   * list.
   */
  protected EpsilonEdgeImpl(Node target)
  {
    super(target);
  }

  @Override
  public String getTypeName()
  {
    return "E-Edge";
 
  }
}
