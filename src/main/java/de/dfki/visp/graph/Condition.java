package de.dfki.visp.graph;

/**
 * This interface is used for all transitions which are triggered by a condition.
 * The holds method can be used to check whether a condition holds or
 * not. The method could be implemented with a lot of information sources of
 * the system, e.g. the monitor of a frame properties, the time of an internal
 * or global clock, an WoZ method, ...
 */
public interface Condition {
  /**
   * Called repeatedly, about every 100 ms, from a node's polling loop and from the
   * InterruptManager thread.
   */
  boolean holds();
}
