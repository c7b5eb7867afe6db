package de.dfki.visp.graph.impl;

import de.dfki.visp.graph.InterruptEdge;
import de.dfki.visp.graph.Supernode;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class observes the interrupt conditions and manages
 * the supernode interrupts accordingly.
 */
public class InterruptManager extends Thread {

  private static final int SLEEP = 100;
  private volatile boolean _terminate = false;
  /**
   * push() inserts at the front and iteration starts there, so the most recently started supernode
   * is checked first.
   */
  private ConcurrentLinkedDeque<Supernode> _supernodeStack;

  public InterruptManager() {
    _supernodeStack = new ConcurrentLinkedDeque<Supernode>();
  }

  /**
   * Terminates the Manager.
   */
  public void terminate() {
    _terminate = true;
  }

  /**
   * adds a supernode to the stack of observed supernodes.
   * @param s  the supernode to be added.
   */
  public void pushSupernode(Supernode s) {
    _supernodeStack.push(s);
  }

  /**
   * removes a supernode from the stack of observed supernodes.
   */
  public void popSupernode() {
    _supernodeStack.pop();
  }

  /**
   * Returns the first edge in list order whose condition holds, or null when none holds or the
   * supernode is finishing.
   */
  private InterruptEdge isInterrupted(Supernode sn) {
    // Supernode is still in execution
    if (!sn.isFinishing()) 
    {
      // Check whether some InterruptEdge has a condition that holds
      for (InterruptEdge e : sn.getInterruptEdges()) 
      {
        if (e.getCondition().holds())  return e;
      }
    }
    return null;
  }

  /**
   * The cast requires the parent to be a SupernodeImpl. This method blocks the whole observer loop
   * until the interrupted thread has died.
   */
  private void doInterrupt(Supernode sn, InterruptEdge e) {
    ((SupernodeImpl) sn.getSupernode()).setIEdge(e);
    sn.interrupt();
    while (sn.isAlive()) 
    {
      try {
        sleep(SLEEP);
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  public void run() 
  {
    System.out.println("InterruptOberserver started..");
    // The loop polls every SLEEP (100) ms. After terminate() it exits within one more cycle.
    while (!_terminate) 
    {
      try {
        InterruptEdge e = null;
        Supernode s = null;
        for (Supernode sn : _supernodeStack) 
        {
          e = isInterrupted(sn);
          if (e != null) 
          {
            s = sn;
            break;
          }
        }
        // Only one interrupt is handled per cycle: the innermost supernode whose condition holds.
        if (e != null) doInterrupt(s, e);
        sleep(SLEEP);
      } catch (InterruptedException ex) {
        Logger.getLogger(InterruptManager.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    System.out.println("InterruptObserver finished.");
  }
}
