package de.dfki.visp.exception;

/**
 * This Exception is thrown when the requested node does not exist.
 */
public class NodeNotExistException extends Exception {

  /**
   * Checked; the Supernode edge factories and getNode declare it.
   */
  public NodeNotExistException() {}

  public NodeNotExistException(String msg) {
    super(msg);
  }
}
