package de.dfki.visp.exception;

/**
 * This Exception is thrown when the requested channel does not exist.
 */
public class ChannelNotExistException extends Exception {

  /**
   * A checked exception, thrown by the channel methods of MachineImpl when the name was never
   * passed to createChannel.
   */
  public ChannelNotExistException(String msg) {
    super(msg);
  }

}
