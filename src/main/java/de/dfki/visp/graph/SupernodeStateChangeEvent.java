package de.dfki.visp.graph;

/**
 * This class is an event, that signalise that a {@link Node} or {@link Supernode} has begun or finished it's execution.
 * @see {@link SupernodeStateChangeEvent#STARTING}
 * @see {@link SupernodeStateChangeEvent#FINISHED}
 */
public class SupernodeStateChangeEvent 
{
    /** Marks that the execution of the {@link GraphObject} started. */
    public static final int STARTING = 0;
    
    /** Marks that the execution of the {@link GraphObject} finished. */
    public static final int FINISHED = 1;
    
    /**
     * A third event type. MachineImpl pushes and pops the supernode stack only on STARTING and
     * FINISHED.
     */
    public static final int INTERRUPTED = 2;

    /** Supernode where the event occured. */
    private Supernode _currentSupernode;

    /** Node or supernode, that was entered or left. */
    private GraphObject _currentGraphObject;
    
    /** Type of event (see for constant values) */
    private int _type;

    public SupernodeStateChangeEvent(Supernode currentSupernode, GraphObject currentGraphObject, int type) 
    {
        _currentSupernode = currentSupernode;
        _currentGraphObject = currentGraphObject;
        _type = type;
    }

    public Supernode getCurrentSupernode() {
        return _currentSupernode;
    }

    /**
     * Declared as Object, so callers must cast. The value is a Node only when a node or supernode
     * was entered or left.
     */
    public Object getCurrentGraphObject() {
        return _currentGraphObject;
    }
    
    public int getType() {
        return _type;
    }

    @Override
    public String toString() 
    {
        // Both the graph object and the supernode must be non-null, or this method throws a
        // NullPointerException.
        String current = _currentGraphObject.getTypeName() + (_currentGraphObject instanceof Node ? "="+((Node)_currentGraphObject).getName() : "");
        String mode = _type == STARTING ? "START" : _type == FINISHED ? "FINISH" : "INTERRUPTED";
        return "<SupernodeStateChangeEvent Supernode="+ _currentSupernode.getName()+" Current:" + current + " "+mode+">";
    }
}
