package de.dfki.visp.graph.impl;

import de.dfki.visp.exception.ChannelNotExistException;
import de.dfki.visp.graph.Expression;
import de.dfki.visp.graph.Machine;

/**
 * this class encapsulates information containing currently the FSM that gives
 * access to a information channel from a FSM.
 * Using this class permits to read information from channels and
 * keep a reference on the machine that is being executed.
 */
public class ReadChannel implements Expression {

    private String _channel;
    private Machine _machine;

    /**
     * creates an instance.
     * @param m  A FSM.
     * @param channel  the channel identifier.
     */
    public ReadChannel(Machine m, String channel) {
        this._machine = m;
        this._channel = channel;
    }

    @Override
    public Object resolve() {
      try {
          // Delegates to the machine's peekHeadFromChannel on every resolution.
          return _machine.peekHeadFromChannel(_channel);
        } catch (ChannelNotExistException ex) {
          ex.printStackTrace();
          // A missing channel yields an empty String instead of an exception, so callers cannot
          // tell it apart from a stored empty String.
          return "";
        }
    }

}
