package de.dfki.visp.actions;

/**
 * If an action implements this interface, it can be interrupted. 
 * The application may use this interface to terminate a long-running process.
 */
public interface InterruptibleAction extends Action {
  /**
   * This method needs to be implemented by custom {@link InterruptibleAction}s.
   * A regular {@link Action} has no such {@link #finish()} method, but implementing this interface introduces it. 
   * The semantic of this method has to be implemented in a dedicated way for each class, 
   * e.g. an action may stop the work it is currently doing.
   */
  void finish();
}
