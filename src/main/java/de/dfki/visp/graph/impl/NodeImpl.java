package de.dfki.visp.graph.impl;

import de.dfki.visp.actions.Action;
import de.dfki.visp.graph.ConditionalEdge;
import de.dfki.visp.graph.ConditionalElseEdge;
import de.dfki.visp.graph.Edge;
import de.dfki.visp.graph.EpsilonEdge;
import de.dfki.visp.graph.InterruptEdge;
import de.dfki.visp.graph.Node;
import de.dfki.visp.graph.ProbabilisticEdge;
import de.dfki.visp.graph.RandomWaitEdge;
import de.dfki.visp.graph.Supernode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class represents basic {@link Node}, states for the use in a graph.
 * There are several possibilities, for which probabilities and conditions may
 * be specified. These are implemented and enforced by specifying sub-types of
 * edges, e.g. for all conditional edges or transitions. When the current state
 * is reached, the {@link Action} will be executed and one of the available
 * Edges selected, for which the conditions hold, according to their specified
 * probabilities. Interrupts might be triggered by the parent {@link Supernode}.
 */
public class NodeImpl implements Node {

  /** The id of the state. */
  protected String _name;

  private List<Edge> _edges;
  /** The type of the node defines how the outgoing edges are interpreted. */
  protected int _type;
  private List<Action> _actions;

  private boolean _hasWaitTime;
  /**
   * Created lazily, seeded with the current time, and only once a probabilistic or random-wait
   * edge is added.
   */
  private Random _random = null;
  /**
   * -1 by default. Any value below the time already spent means conditions are checked in a single
   * pass.
   */
  private long _waitForCondition;
  private Supernode _supernode;

  private static final String LOOKED_AT_VARIABLE = "LookedAt";
    
  /** creates an anonymous node without a supernode. */
  protected NodeImpl() {
    _name = "anonymous";
    _type = Node.UNDEF;
    _edges = new ArrayList<Edge>();
    _actions = new ArrayList<Action>();
    _hasWaitTime = false;
    _random = null;
    _waitForCondition = -1;
  }

  /**
   * creates a {@link Node} with the given name and an (optional) supernode.
   * @param name  the name of the node
   * @param sn  the supernode.
   */
  protected NodeImpl(String name, Supernode sn) {
    _actions = new ArrayList<Action>();
    _name = name;
    _type = Node.UNDEF;
    _edges = new ArrayList<Edge>();
    _hasWaitTime = false;
    _random = null;
    _waitForCondition = -1;
    _supernode = sn;
  }

  @Override
  public String getName() {
      return _name;
  }

  @Override
  public Supernode getSupernode() {
      return _supernode;
  }

  @Override
  public List<Edge> getEdges() {
      return _edges;
  }

  @Override
  public List<Action> getActions() {
      return _actions;
  }

  public void removeActions() {
    _actions.removeAll(_actions);
  }

  /**
   * adds an {@link Action} to the {@link List} of {@link Action}s of this node.
   * @param action  the {@link Action}
   */
  @Override
  public void addAction(Action action) {
    _actions.add(action);
  }

  /**
   * checks the condition of every {@link InterruptEdge} of the supernode and
   * returns the first one that holds; a node without a supernode has none.
   */
  private Edge checkSuperEdges(boolean interruptOnly) {
    if (_supernode == null) return null;
    //Check super-edges
    for (Edge e : _supernode.getEdges()) {
      if (e instanceof InterruptEdge && ((InterruptEdge) e).getCondition().holds()) {
        return e;
      }
    }
    return null;
  }

  @Override
  public Edge getFiringEdge() {
    float r = 0, upper = 0;
    long startTime = 0;
    // Interrupt edges of the parent supernode take precedence over the node's own edges.
    Edge se = checkSuperEdges(true);
     if (se != null) {
      return se;
    }
    switch (_type) {
      case Node.EPSILON:
        // Returns the first edge in the list, whatever its kind. A node with no edges here throws
        // IndexOutOfBoundsException.
        return _edges.get(0);
        

      case Node.PROBABILISTIC:
        // nextFloat() is in [0,1). Edges are tried in list order against a running sum. For 0.3
        // and 0.5 with r=0.6, the second edge fires; with r=0.9, none fires and null is returned.
        r = _random.nextFloat();
        for (Edge e : _edges) {
          upper += ((ProbabilisticEdge) e).getProbability();
          if (r <= upper) {
            return e;
          }
        }
        break;

      case Node.CONDITIONAL:
        startTime = System.currentTimeMillis();
        // The body always runs at least once, including one 100 ms sleep. It then repeats until
        // _waitForCondition ms have passed.
        do {
          // First check conditional edge
          for (Edge e : _edges) {
            if (e instanceof ConditionalEdge) {
              if (((ConditionalEdge) e).getCondition().holds()) {
                return e;
              }
            }
          }

          // Also check super-edges.
          se = checkSuperEdges(true);
          if (se != null) {
            return se;
          }
          try {
            Thread.sleep(100);
          } catch (InterruptedException ex) {
            ex.printStackTrace();
            // Keeps the interrupt and stops waiting; no firing edge ends the supernode.
            Thread.currentThread().interrupt();
            return null;
          }
        } while (_waitForCondition > -1 && (System.currentTimeMillis() - startTime < _waitForCondition));

        // If no conditional Edge was found, return the ConditionalElseEdge
        for (Edge e : _edges) {
          if (e instanceof ConditionalElseEdge) {
            return e;
          }
        }

        break;

      case Node.CONDITIONAL_PROBALISTIC:
        // Check probabilistic transition
        r = _random.nextFloat();
        startTime = System.currentTimeMillis();
        do {
          // First check conditional edge
          for (Edge e : _edges) {
            if (e instanceof ConditionalEdge) {
              if (((ConditionalEdge) e).getCondition().holds()) {
                return e;
              }
            }
          }

          // Also check super-edges.
          se = checkSuperEdges(true);
          if (se != null) {
            return se;
          }
          try {
            Thread.sleep(100);
          } catch (InterruptedException ex) {
            ex.printStackTrace();
            // Keeps the interrupt and stops waiting; no firing edge ends the supernode.
            Thread.currentThread().interrupt();
            return null;
          }
        } while (_waitForCondition > -1 && (System.currentTimeMillis() - startTime < _waitForCondition));

        // check probabilistic edge
        for (Edge e : _edges) {
          if (e instanceof ProbabilisticEdge) {
            upper += ((ProbabilisticEdge) e).getProbability();
            if (r <= upper) {
              return e;
            }
          }
        }
        break;

      case Node.RANDOM_WAIT:
        // The first edge must be a RandomWaitEdge, or this cast throws ClassCastException.
        Edge e = _edges.get(0);
        int min = ((RandomWaitEdge) e).getMin();
        int max = ((RandomWaitEdge) e).getMax();

        // nextInt excludes its bound. For min 1000 and max 3000, the wait is 1000 to 2999 ms; when
        // max is not above min, the wait is exactly min.
        float waitTime = min + (max > min ? _random.nextInt(max - min) : 0);

        startTime = System.currentTimeMillis();
        // Use waitTime to wait before going to the next state
        while (System.currentTimeMillis() - startTime < waitTime) {
          // Check super-edges.
          se = checkSuperEdges(true);
          if (se != null) return se;

          try {
            Thread.sleep(100);
          } catch (InterruptedException ex) {
            Logger.getLogger(NodeImpl.class.getName()).log(Level.SEVERE, null, ex);
            Thread.currentThread().interrupt();
            return null;
          }
        }

        return e;
        
      // An UNDEF node (no edges yet, or only else-edges) falls through here and returns null.
      default:
        break;
    }
    return null;
  }

  @Override
  public void addEdge(Edge edge) {
    _edges.add(edge);
    // The type follows the order in which edges are added. An epsilon or random-wait edge
    // overrides the type, while probabilistic and conditional edges combine into
    // CONDITIONAL_PROBALISTIC.
    if (edge instanceof EpsilonEdge) {
      _type = Node.EPSILON;
    } else if (edge instanceof ProbabilisticEdge) {
      if (_type == Node.CONDITIONAL || _type == Node.CONDITIONAL_PROBALISTIC) {
        _type = Node.CONDITIONAL_PROBALISTIC;
      } else {
        _type = Node.PROBABILISTIC;
      }
      if (_random == null) {
        _random = new Random(System.currentTimeMillis());
      }
    } else if (edge instanceof ConditionalEdge) {
      if (_type == Node.PROBABILISTIC || _type == Node.CONDITIONAL_PROBALISTIC) {
        _type = Node.CONDITIONAL_PROBALISTIC;
      } else {
        _type = Node.CONDITIONAL;
      }
    } else if (edge instanceof RandomWaitEdge) {
      _type = Node.RANDOM_WAIT;
      if (_random == null) {
        _random = new Random(System.currentTimeMillis());
      }
    }
  }

  /**
   * sets how long (in milliseconds) conditional nodes keep checking their conditions;
   * a negative value checks them only once.
   */
  public void setWaitForCondition(long millis) {
    _waitForCondition = millis;
  }

  @Override
  public String getTypeName() {
    return "Node";
  }
  
  @Override
  public String toString() {
    return "<Node "+this._name+">";
  }
}
