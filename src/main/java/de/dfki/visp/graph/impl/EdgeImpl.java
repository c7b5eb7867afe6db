package de.dfki.visp.graph.impl;

import de.dfki.visp.actions.Action;
import de.dfki.visp.graph.Edge;
import de.dfki.visp.graph.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a general edge or transition of the finite state machine.
 * @see EpsilonEdge
 * @see ConditionalEdge
 * @see ConditionalElseEdge
 * @see InterruptEdge
 * @see ProbabilisticEdge
 * @see RandomWaitEdge
 */
public abstract class EdgeImpl implements Edge {

  protected Node _target;
  protected List<Action> _actions;

  protected EdgeImpl(Node target) {
    // Every edge starts with an empty, mutable action list.
    _actions = new ArrayList<Action>();
    _target = target;
  }

  @Override
  public void setTargetNode(Node node) {
    _target = node;
  }

  @Override
  public Node getTargetNode() {
    return _target;
  }

  @Override
  public List<Action> getActions() {
    // Returns the live list, so changes made by the caller change this edge's actions.
    return _actions;
  }

  @Override
  public void addAction(Action action) {
    _actions.add(action);
  }
}
