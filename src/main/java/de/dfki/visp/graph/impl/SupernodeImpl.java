/*
 * Runs a graph of nodes on its own thread, starting at the start node and moving node to node
 * until no edge fires or an interrupt arrives. At each node it runs the node's actions, and for a
 * nested supernode it starts that child and waits for the child's thread. It then picks an edge,
 * runs the edge's actions and moves to the edge's target. The create methods build the graph and
 * require both endpoints to be members of this supernode. Listeners get STARTING and FINISHED
 * events for every node and edge, and are also registered on child supernodes. The running thread
 * and interrupt share the volatile _finished flag and the sync lock, and setStartNode must be
 * called before start.
 */
package de.dfki.visp.graph.impl;

import de.dfki.visp.actions.Action;
import de.dfki.visp.actions.InterruptibleAction;
import de.dfki.visp.exception.NoStartNodeException;
import de.dfki.visp.exception.NodeNotExistException;
import de.dfki.visp.graph.Condition;
import de.dfki.visp.graph.ConditionalEdge;
import de.dfki.visp.graph.ConditionalElseEdge;
import de.dfki.visp.graph.Edge;
import de.dfki.visp.graph.EpsilonEdge;
import de.dfki.visp.graph.GraphObject;
import de.dfki.visp.graph.InterruptEdge;
import de.dfki.visp.graph.Node;
import de.dfki.visp.graph.ProbabilisticEdge;
import de.dfki.visp.graph.RandomWaitEdge;
import de.dfki.visp.graph.Supernode;
import de.dfki.visp.graph.SupernodeListener;
import de.dfki.visp.graph.SupernodeStateChangeEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SupernodeImpl extends NodeImpl implements Supernode, Runnable {

    /**
     * run copies this into _currentNode on every run; if it is null, run throws before doing any
     * work.
     */
    private Node _startNode;
    /**
     * run overwrites this with the start node on entry, so a value from setNode only matters while
     * the loop is running.
     */
    private Node _currentNode;
    private List<Node> _nodes = new ArrayList<Node>();
    private List<InterruptEdge> _iEdges = new ArrayList<InterruptEdge>();
    /**
     * The same listener objects are also added to child supernodes, so events from nested graphs
     * reach them too.
     */
    private List<SupernodeListener> _listeners = new ArrayList<SupernodeListener>();
    /**
     * interrupt writes this from another thread while the run loop reads it; volatile makes the
     * write visible without taking the lock.
     */
    private volatile boolean _finished = false;
    /**
     * Child supernode whose thread is being joined; interrupt forwards to it and processSupernode
     * clears it.
     */
    private Supernode _runningSupernode = null;
    /**
     * Thread of the interruptible action being joined; interrupt calls Thread.interrupt on it.
     */
    private Thread _runningAction = null;
    /**
     * Lock held while a child is assigned and started and while interrupt reads it, so interrupt
     * never sees a child that has been assigned but not started.
     */
    private Object sync = new Object();
    private Thread _thisThread;
    /**
     * When set, run takes this edge instead of asking the current node for a firing edge, then
     * clears it.
     */
    private InterruptEdge _iEdge = null;

    protected SupernodeImpl() {
    }

    protected SupernodeImpl(String name, Supernode sn) {
        super(name, sn);
    }

    /**
     * Every call starts a new thread, and isAlive reports only the most recent one. Resetting
     * _finished before the thread starts lets a supernode that has finished be run again, and
     * keeps an interrupt that comes once start has returned.
     */
    public Thread start() {
        _finished = false;
        _thisThread = new Thread(this);
        _thisThread.start();
        return _thisThread;
    }

    public void setNode(Node n) {
        _currentNode = n;
    }

    public boolean isAlive() {

        // _thisThread is null until start is first called, so a supernode that has never started
        // reports false.
        return _thisThread != null ? _thisThread.isAlive() : false;
    }

    public void setStartNode(Node node) {
        _startNode = node;
    }

    public Node getStartNode() {
        return _startNode;
    }

    public Node createNode(String name) {
        Node n = new NodeImpl(name, this);
        _nodes.add(n);
        return n;
    }

    public boolean isFinishing() {
        return _finished;
    }

    public Supernode createSupernode(String name) {
        System.out.println("Creating supernode " + name);
        Supernode n = new SupernodeImpl(name, this);
        _nodes.add(n);
        // Listeners already registered here are copied to the new child; listeners added later
        // reach it through addListener.
        for (SupernodeListener li : _listeners) {
            n.addListener(li);
        }
        return n;
    }

    protected void addInterruptEdge(InterruptEdge e) {
        _iEdges.add(e);
    }

    private void nodeMustExist(Node n) throws NodeNotExistException {
        // Membership is tested with List.contains, which compares nodes by equals.
        if (!_nodes.contains(n)) {
            throw new NodeNotExistException("Node '" + n.getName() + "' does not exist in supernode '" + _name + "'.");
        }
    }

    public EpsilonEdge createEpsilonEdge(Node fromNode, Node toNode) throws NodeNotExistException {
        nodeMustExist(fromNode);
        nodeMustExist(toNode);
        EpsilonEdge e = new EpsilonEdgeImpl(toNode);
        fromNode.addEdge(e);
        return e;
    }

    public ProbabilisticEdge createProbabilisticEdge(Node fromNode, Node toNode, float prob) throws NodeNotExistException {
        nodeMustExist(fromNode);
        nodeMustExist(toNode);
        ProbabilisticEdge e = new ProbabilisticEdgeImpl(toNode, prob);
        fromNode.addEdge(e);
        return e;
    }

    public ConditionalEdge createConditionalEdge(Node fromNode, Node toNode, Condition condition) throws NodeNotExistException {
        nodeMustExist(fromNode);
        nodeMustExist(toNode);
        ConditionalEdge e = new ConditionalEdgeImpl(toNode, condition);
        fromNode.addEdge(e);
        return e;
    }

    public ConditionalElseEdge createConditionalElseEdge(Node fromNode, Node toNode) throws NodeNotExistException {
        nodeMustExist(fromNode);
        nodeMustExist(toNode);
        ConditionalElseEdge e = new ConditionalElseEdgeImpl(toNode);
        fromNode.addEdge(e);
        return e;
    }

    public InterruptEdge createInterruptEdge(Supernode fromNode, Node toNode, Condition condition) throws NodeNotExistException {
        nodeMustExist(fromNode);
        nodeMustExist(toNode);
        InterruptEdge e = new InterruptEdgeImpl(toNode, condition);
        ((SupernodeImpl) fromNode).addInterruptEdge(e);
        return e;
    }

    public RandomWaitEdge createRandomWaitEdge(Node fromNode, Node toNode, int min, int max) throws NodeNotExistException {
        nodeMustExist(fromNode);
        nodeMustExist(toNode);
        RandomWaitEdge e = new RandomWaitEdgeImpl(toNode, min, max);
        fromNode.addEdge(e);
        return e;
    }

    public List<InterruptEdge> getInterruptEdges() {
        // Returns the live list, so callers see edges added later.
        return _iEdges;
    }

    protected void setIEdge(InterruptEdge e) {
        _iEdge = e;
    }

    public void addListener(SupernodeListener li) {
        _listeners.add(li);
        // Passes the listener to existing child supernodes, which pass it on to their own children
        // in turn.
        for (Node n : _nodes) {
            if (n instanceof Supernode) {
                ((Supernode) n).addListener(li);
            }
        }
    }

    public void removeListener(SupernodeListener li) {
        _listeners.remove(li);
    }

    private void notifyListeners(GraphObject n, int type) {
        // The event names this supernode as source and n as the node or edge concerned; listeners
        // are called on the caller's thread, in the order they were added.
        SupernodeStateChangeEvent e = new SupernodeStateChangeEvent(this, n, type);
        for (SupernodeListener li : _listeners) {
            li.stateChanged(e);
        }
    }

    /**
     * Sets _finished before anything else, so the run loop and processActions start no new work.
     * It then stops the running action and passes the interrupt down to the running child. Event
     * type INTERRUPTED marks the interrupt.
     */
    public void interrupt() {
        _finished = true;
        notifyListeners(this, SupernodeStateChangeEvent.INTERRUPTED);
        synchronized (sync) {
            if (_runningAction != null) {
                _runningAction.interrupt();
            }
            if (_runningSupernode != null) {
                _runningSupernode.interrupt();
            }
        }
    }

    /**
     * Empty hook run once the loop in run has exited, whether by interrupt or because no edge
     * fired.
     */
    protected void finished() {
    }

    private void processSupernode(Supernode node) {
        Thread t;
        synchronized (sync) {
            _runningSupernode = node;
            // Starting inside the lock means that once interrupt has seen this child, the child's
            // thread already exists.
            t = _runningSupernode.start();
        }
        try {
            // Blocks this supernode's thread until the child's run ends.
            t.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        _runningSupernode = null;
    }

    private void processActions(List<Action> actions) {
        for (Action a : actions) {
            // Checked before each action, so after an interrupt the remaining actions are skipped
            // while the current one runs to its end unless it is interruptible.
            if (!_finished) {
                // Interruptible actions get their own thread so interrupt can stop them; other
                // actions run directly on the supernode's thread.
                if (a instanceof InterruptibleAction) {
                    try {
                        synchronized (sync) {
                            _runningAction = new Thread(a);
                            _runningAction.start();
                        }
                        _runningAction.join();
                        _runningAction = null;
                    } catch (InterruptedException ex) {
                        Logger.getLogger(SupernodeImpl.class
                                .getName()).log(Level.SEVERE, null, ex);
                    }
                } else {
                    a.run();
                }
            }
        }
    }

    /**
     * Fails before entering the loop if no start node is set.
     */
    public void run() {
        if (_startNode == null) {
            throw new NoStartNodeException("Supernode '" + _name + "' has no start node.");
        }
        // Each run begins at the start node, which lets start rerun a supernode from the
        // beginning.
        _currentNode = _startNode;

        while (!_finished) {
            // execute current node (event type STARTING before, FINISHED after processing)
            notifyListeners(_currentNode, SupernodeStateChangeEvent.STARTING);
            processActions(_currentNode.getActions());
            // A nested supernode is skipped if an interrupt arrived while the node's actions were
            // running.
            if (!_finished && _currentNode instanceof Supernode) {
                processSupernode((Supernode) _currentNode);
            }
            // FINISHED is sent even after an interrupt, so listeners always get a STARTING and
            // FINISHED pair for each node.
            notifyListeners(_currentNode, SupernodeStateChangeEvent.FINISHED);

            // find edge
            if (!_finished) {
                Edge e;
                // A pending interrupt edge takes precedence over the node's own edges.
                if (_iEdge == null) {
                    e = _currentNode.getFiringEdge();
                } else {
                    e = _iEdge;
                }
                // No firing edge ends the graph: a node with no edge that fires sets _finished,
                // and continue leaves the loop so finished runs.
                if (e == null) {
                    _finished = true;
                    continue;
                }
                notifyListeners(e, SupernodeStateChangeEvent.STARTING);
                processActions(e.getActions());
                notifyListeners(e, SupernodeStateChangeEvent.FINISHED);
                // Cleared so the next node goes back to normal edge selection.
                _iEdge = null;
                _currentNode = e.getTargetNode();
            }
        }
        finished();
    }

    public String getTypeName() {
        return "Supernode";
    }

    public String toString() {
        return "<Supernode " + _name + ">";
    }

    public Node getNode(String name) throws NodeNotExistException {
        Node wantedNode = null;
        boolean nodeExists = false;
        // The loop does not stop at a match, so if two nodes share a name the one added last is
        // returned.
        for (Node n : _nodes) {
            if(n.getName().equals(name)){
                wantedNode = n;
                nodeExists = true;
            }
        }
        if(nodeExists){
            return wantedNode;
        }
        else{
            throw new NodeNotExistException("No node with the name " + name + " exists in the supernode " + _name);
        }
    }
}
