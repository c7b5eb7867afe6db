package de.dfki.visp.graph;

import de.dfki.visp.exception.NodeNotExistException;

import java.util.List;

/**
 * <h1>A Supernode Represents an Abstraction on Finite State Machines.</h1>
 * <p>
 * This means in this particular case it contains itself a node-edge-like graph. The execution of a Supernode is a most imporatant concept of this library.<br>
 * If a {@link Supernode} instance is executed as a {@link Thread} automatically, the very most simple single node inside the {@link Supernode} is selected, namely the <b>start node.</b> <p>
 * <hr>
 * <h2>Execution Algorithm</h2>
 * On that start node, the {@link Node#getActions()} are executed <b>immediately</b>, and a suitable <b>{@link Edge} is selected</b> based on its <b>{@link Condition}</b> and then taken, even if its <b>target node</b> has not finished its execution. <p>
 * Now the actions of that target state are executed, a next edge is selected to travers and so on...<p>
 * In case a node has no outgoing edge left to traverse the execution of this {@link Supernode} is finished.
 */
public interface Supernode extends Node {

  /**
   * starts the execution of the FSM as a Thread. The {@link Thread} fetches the start node and executes all actions that are
   * added. Moreover, each node can have a set of edges leaving the state. In most cases the edges have a condition that must hold in order to traverse the edge(transition).
   * @return The created {@link Thread}.
   */
  Thread start();

  /**
   * sets the start node for the superstate. Every Supernode as a hierarchical submodule needs a start node to start execution.
   * @param startNode  a {@link Node}.
   */
  void setStartNode(Node startNode);

  /**
   * returns the start node of a state machine.
   * @return  the {@link Node} which is configured as a starting point.
   */
  Node getStartNode();

  /**
   * creates and adds a new regular empty state (node) to the graph.
   * @param stateName  the name hat identifies the node.
   * @return  the newly created state
   */
  Node createNode(String stateName);

  /**
   * creates and adds a new empty Supernode to the graph.
   * @param stateName  the name that identifies the node.
   * @return  the newly created Supernode
   */
  Supernode createSupernode(String stateName);

  /**
   * creates and adds a new empty transition.
   * @param from  name of the node, where the new transition should be added.
   * @param to  name of the node, where the new transition should end.
   * @throws NodeNotExistException  if one or both of the given nodes does not exist
   */
  EpsilonEdge createEpsilonEdge(Node from, Node to) throws NodeNotExistException;

  /**
   * creates and adds a new probabilistic transition.
   * @param from  name of the node, where the new transition should be added.
   * @param to  name of the node, where the new transition should end.
   * @param probability  the probability with which the transition should be triggered.
   * @throws NodeNotExistException  if one or both of the given nodes does not exist
   */
  ProbabilisticEdge createProbabilisticEdge(Node from, Node to, float probability) throws NodeNotExistException;

  /**
   * creates and adds a new Conditional transition.
   * @param from  name of the node, where the new transition should be added.
   * @param to  name of the node, where the new transition should end.
   * @param condition  the condition that needs to be fired in order to choose to select to trigger the edge(=transition=this conditional Edge)
   * @throws NodeNotExistException  if one or both of the given nodes does not exist
   */
  ConditionalEdge createConditionalEdge(Node from, Node to, Condition condition) throws NodeNotExistException;

  /**
   * creates and adds a new Conditional - else - transition.
   * @param from  name of the node, where the new transition should be added.
   * @param to  name of the node, where the new transition should end.
   * @throws NodeNotExistException  if one or both of the given nodes does not exist.
   * @return  the newly created transition.
   */
  ConditionalElseEdge createConditionalElseEdge(Node from, Node to) throws NodeNotExistException;

  /**
   * creates and adds a new transition from a super-state (i.e. sub graph) to the specified {@link Node}.
   * @param from  name of the larger or super state from that the transition should start (can be the UnderspecifiedSuperState)
   * @param to  name of the node, where the new transition should end
   * @param condition  the condition that needs to be fired in order to choose to select to trigger the edge( = transition = this InterrupEdge)
   * @throws NodeNotExistException  if one or both the states does not exist
   */
  InterruptEdge createInterruptEdge(Supernode from, Node to, Condition condition)
          throws NodeNotExistException;

  /**
   * creates a random wait edge.
   * @param from  name of the node, where the new transition should be added.
   * @param to  name of the node, where the new transition should end.
   * @param min  the TTL for this timer.
   * @param max  the TTL for this timer.
   * @throws NodeNotExistException  if one or both the states does not exist.
   */
  RandomWaitEdge createRandomWaitEdge(Node from, Node to, int min, int max) throws NodeNotExistException;

  /**
   * returns a types {@link List} of all interrupt edges
   * @return  list that contains all {@link InterruptEdge}s.
   */
  List<InterruptEdge> getInterruptEdges();

  /**
   * set the current nodes, which is the first node of the  graph.
   * This method permits to switch the node and start to execute the node of a graph
   * @param node  the node to add to the supernode
   */
  void setNode(Node node);
  
  /**
   * Check, whether the supernode is just executed.
   * @return true when this supernode is executed.
   */
  boolean isAlive();
  
  /**
   * InterruptManager calls this and then polls isAlive() every 100 ms until the execution has
   * ended. Before calling it, the manager stores the firing InterruptEdge in the parent supernode,
   * so the parent knows where to continue.
   */
  void interrupt();

  /**
   * While this returns true, InterruptManager skips this supernode's interrupt edges, so a
   * finishing execution is not interrupted again.
   */
  boolean isFinishing();

  /**
   * MachineImpl registers itself here to receive the STARTING and FINISHED events. It uses them to
   * push supernodes onto the interrupt manager's stack and pop them off again.
   */
  void addListener(SupernodeListener listener);

  /**
   * Removes a listener that was added with addListener, so it no longer receives state change
   * events.
   */
  void removeListener(SupernodeListener listener);

  /**
   * Looks a node up by its name and throws NodeNotExistException when no such node exists.
   */
  Node getNode(String name) throws NodeNotExistException;
}
