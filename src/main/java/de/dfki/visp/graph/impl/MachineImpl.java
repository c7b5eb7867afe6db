package de.dfki.visp.graph.impl;

import de.dfki.visp.exception.ChannelNotExistException;
import de.dfki.visp.graph.Machine;
import de.dfki.visp.graph.Node;
import de.dfki.visp.graph.Supernode;
import de.dfki.visp.graph.SupernodeListener;
import de.dfki.visp.graph.SupernodeStateChangeEvent;
import de.dfki.visp.listener.GraphListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * This class implements the top level {@link Supernode} of one agent, which
 * needs or shall be executed concurrently. It implements a {@link HashMap} of
 * {@link LinkedList}s to use them as queues over which information shall be
 * shared concurrently.
 */
public class MachineImpl extends SupernodeImpl implements Machine, 
        SupernodeListener {

  private InterruptManager _interruptObserver;
  /**
   * A channel exists only after createChannel. Any other name makes the channel methods throw
   * ChannelNotExistException.
   */
  private HashMap<String, LinkedList<Object>> _channelHash = new HashMap();
  private SupernodeStateChangeEvent currentEvent;

  /** The agent's variables. */
  public HashMap<String, Object> _variables = new HashMap<String, Object>();

  public MachineImpl() {
    _interruptObserver = new InterruptManager();
    addListener(this);
  }

  public MachineImpl(String name) {
    super(name, null);
    _interruptObserver = new InterruptManager();
    addListener(this);
  }


  @Override
  public Thread start() {
    // The observer starts before the machine thread, so its polling is already running when the
    // first supernode's STARTING event pushes it.
    _interruptObserver.start();
    return super.start();
  }

@Override
  protected void finished() {
    super.finished();
    // Stops the observer once the machine has finished; its loop ends after its current sleep.
    _interruptObserver.terminate();
  }

  @Override
  public synchronized void createChannel(String name) {
    // Creating an existing channel again keeps its current contents.
    if (!_channelHash.containsKey(name)) {
      _channelHash.put(name, new LinkedList<Object>());
    }
  }

  @Override
  public synchronized Object removeHeadFromChannel(String channel) throws ChannelNotExistException {
    Queue<Object> q = _channelHash.get(channel);
    if (q == null) {
      throw new ChannelNotExistException("Channel '" + channel + "' does not exist.");
    }
    // Queue.remove() throws NoSuchElementException when the channel is empty.
    return q.remove();
  }

  @Override
  public synchronized void addToChannel(String channel, Object obj) throws ChannelNotExistException {
    Queue<Object> q = _channelHash.get(channel);
    if (q == null) {
      throw new ChannelNotExistException("Channel '" + channel + "' does not exist.");
    }
    // This keeps at most one element. For example, adding "a" and then "b" leaves only "b".
    if(!q.isEmpty())
        removeHeadFromChannel(channel);
    q.offer(obj);
  }

  @Override
  public synchronized List<Object> getChannel(String channel) throws ChannelNotExistException {
    LinkedList<Object> q = _channelHash.get(channel);
    if (q == null) {
      throw new ChannelNotExistException("Channel '" + channel + "' does not exist.");
    }
    // Returns the live list, not a copy, so changes made by the caller change the channel itself.
    return q;
  }
  
    @Override
    public synchronized Object peekHeadFromChannel(String channel) throws ChannelNotExistException 
    {
      Queue<Object> q = _channelHash.get(channel);
      if (q == null)
      {
        throw new ChannelNotExistException("Channel '" + channel + "' does not exist.");
      }
      Object o = q.peek();
      if(!q.isEmpty())
      {
        removeHeadFromChannel(channel);
      }
      return o;
    }

    @Override
    public void stateChanged(SupernodeStateChangeEvent e) 
    {
      System.out.println("STATE CHANGED: " + e );
      currentEvent = e;
      if (e.getCurrentGraphObject() instanceof Supernode) 
      {
        if(e.getType() == SupernodeStateChangeEvent.STARTING)
        {
          // Starts observing the supernode's interrupt edges from now on. Each FINISHED event pops
          // the most recently pushed entry.
          _interruptObserver.pushSupernode((Supernode)e.getCurrentGraphObject());
        }
        else if(e.getType() == SupernodeStateChangeEvent.FINISHED)
        {
          _interruptObserver.popSupernode();
        }
      }
      // A Supernode is also a Node, so the cast below holds. Edge events never reach the
      // GraphListeners.
      if( (e.getCurrentGraphObject() instanceof Supernode 
              || e.getCurrentGraphObject() instanceof Node)
              && e.getType() == SupernodeStateChangeEvent.STARTING )
      {
          for (GraphListener l: listeners)
          {
            l.stateChanged(((Node)e.getCurrentGraphObject()).getName());
          }
      }
    }
    
    @Override
    public String toString() {
      return "<FSM " + _name + ">";
    }

  /**
   * Returns the variable symbol table of the FSM.
   * @return   the symbol table of the FSM.
   */
  public HashMap<String, Object> getVariables() {
    return this._variables;
  }

  /**
   * Registers a new variable to the Agents symbol table.
   * @param key  name of the variable.
   * @param value  initial value.
   */
  public void addVariable(String key, Object value) {
    _variables.put(key, value);
  }

  /**
   * Retrieves the value of a variable or constant from the symbol table.
   * @param key  name of the variable/constant.
   * @return value from the symbol table.
   */
  public Object getVariableValue(String key) {
    return _variables.get(key);
  }

  /**
   * Method for modifying the value of a variable at runtime.
   * @param key  name of the variable.
   * @param value  new value of the variable.
   */
  public void assignVariable(String key, Object value) {
    // The result is the same as a plain put; the call adds the key when it is absent.
    if (_variables.containsKey(key)) {
      _variables.remove(key);
    }
    _variables.put(key, value);
  }

  public SupernodeStateChangeEvent getCurrentEvent()
  {
    return currentEvent;
  }

  private HashSet<GraphListener> listeners = new HashSet<GraphListener>();
  
  public void addListener(GraphListener l)
  {
    listeners.add(l);
  }
  
}
