package de.dfki.visp.graph;

import de.dfki.visp.actions.Action;

import java.util.List;

/**
 * This interface represents the edge of the graph or Finite State Machine.
 * Every edge or transition has a reference on it's target {@link Node}, where
 * the Finite State Machine shall go, if the transition is triggered.
 * An edge may also has a {@link de.dfki.visp.actions.Action} or a set of them,
 * that are executed when the edge is triggered.
 */
public interface Edge extends GraphObject {

  /**
   * sets the target node, where the transition should end.
   * @param node  the {@link Node}, where the transition should end.
   */
  void setTargetNode(Node node);

  /**
   * returns the target node.
   * @return  the target {@link Node}.
   */
  Node getTargetNode();

  /**
   * returns the list of actions executed, if the edge is triggered.
   * @return  all {@link de.dfki.visp.actions.Action} that are attached to the transition.
   */
  List<Action> getActions();

  /**
   * adds another action, which shall be executed when transition is triggered.
   * @param action  the {@link de.dfki.visp.actions.Action}, which shall be executed.
   */
  void addAction(Action action);
}
