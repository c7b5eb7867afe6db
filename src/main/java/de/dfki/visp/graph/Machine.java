package de.dfki.visp.graph;

import de.dfki.visp.exception.ChannelNotExistException;

import java.util.List;

/**
 * <h1>The Top-Level Superstate To Control The WHOLE Graph</h1>
 * <p>
 * <em>Manages
 * <ol>
 * <li>Information channels that allow for information exchange between concurrent {@link Supernode}s.
 * <li>the {@link Supernode} hierarchy by providing a stack structure.
 * <li>the <b>{@link Condition}</b> (usually set by a producer) on the normal <b>{@link ConditionalEdge}s</b> (usually bound to a consumer).
 * </ol>
 * </em><p>
 * It allows for central management of all processes.
 */
public interface Machine extends Supernode {

  /**
   * creates a new information channel.
   * @param name  the name will be used to refer to the channel.
   */
  void createChannel(String name);

  /**
   * removes the head (the first element) of the channel.
   * @param channel  the name of the channel.
   * @return  the head of the channel (or queue).
   * @throws ChannelNotExistException  if the requested channel does not exist.
   */
  Object removeHeadFromChannel(String channel) throws ChannelNotExistException;

  /**
   * returns the head (the first element) of the channel.
   * @param channel  the name of the channel.
   * @return  the head of the channel (or queue).
   * @throws ChannelNotExistException  if the requested channel does not exist.
   */
  Object peekHeadFromChannel(String channel) throws ChannelNotExistException;

  /**
   * adds an Object to the channel. Just one object will be saved in the channel.
   * This permits to have an Object as the latest Object in the channel.
   */
  void addToChannel(String channel, Object obj) throws ChannelNotExistException;

  /**
   * returns the whole channel (queue).
   * @param channel  the name of the channel.
   * @return  the {@link List} containing all {@link Object}s included in the channel
   * @throws ChannelNotExistException  if the requested channel does not exist.
   */
  List<Object> getChannel(String channel) throws ChannelNotExistException;
}
