package de.dfki.visp.graph;

import de.dfki.visp.actions.Action;

import java.util.List;

/**
 * <h1>The Basic Building Block or Unit Of A NodE Based VSM Controller</h1>
 * This interface represents the simplest element of the graph or finite state machine, a State and a Node have the same meaning.
 * They may have various kind of {@link Edge}s, the type of Node is usually defined by the type of {@link Edge} they have.
 * The simplest node is of the <b>Epsilon</b> type, which leaves directly at the beginning, without a condition
 * if the node is reached.
 * Nodes connect parts of the conversational or to be generated behavior like a brick into a staircase, altogether this will be called a Graph.
 */
public interface Node extends GraphObject
{
    
  /** Default, if no edges exists. this state is used, if no edge leaves this state. */
  static final int UNDEF = -1;
    
    /** Default type of state, always an {@link EpsilonEdge} will leave from it. */
    static final int EPSILON = 0;

    /* The most simple non-deterministic state(brick) its transition(edge) probability(attribute)
     * needs to be specified in the State. */
    static final int PROBABILISTIC = 1;

    /* A conditional state contains transitions(edges) with conditions, which must be met in the right order.
     * If in principle all conditions and probabilities need to hold */
    public static final int CONDITIONAL = 2;

    /* A non-deterministic state with discrete probabilities and additional condition as mentioned above. */
    static final int CONDITIONAL_PROBALISTIC = 3;

    /* A state that performs opertaions at an absolute or random time-out. */
    static final int RANDOM_WAIT = 4;

    /**
     * returns the name by which a node can be referenced. Since the graph is the only place with access, 
     * the name should be used as the key which links an edge with the 
     * previous or current node. Both are defined by their name. 
     *
     * @return  the id
     */
    String getName();

    /**
     * returns the (parent) supernode.
     * @return  the supernode.
     */
    Supernode getSupernode();

    /**
     * adds an edge or transition to the available target states. A transition always leaves a Node.
     *
     * @param e  an edge
     */
    void addEdge(Edge e);

    /**
     * returns all edges defined for the node.
     * Since an edge is related to an outgoing transition.
     * @return  a {@link List} of {@link Edge}s.
     */
    List<Edge> getEdges();
    
    
    /**
     * returns all actions that should be executed during the the node is entered.
     * @return  a {@link List} of {@link Action}s that should be executed.
     */
    List<Action> getActions();

    /**
     * checks the conditions (either false or not available) that specify which edge to choose depending on the conditions assigned to the edges leaving the node.
     * @return  the edge which is selected by the Conditional or Non-Deterministic attributes.
     */
    Edge getFiringEdge();
    
    /**
     * adds an action to the node. The action should be executed, if the node is entered.
     * @param action  a {@link Action}.
     */
    void addAction(Action action);

    /**
     * sets how long (in milliseconds) the conditions of the node are checked before giving up.
     * @param wait  the time to wait.
     */
    void setWaitForCondition(long wait);
}
