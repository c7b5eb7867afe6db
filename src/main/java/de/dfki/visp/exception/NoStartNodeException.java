package de.dfki.visp.exception;

/**
 * This Exception is thrown, when the start node is tried to be accessed before
 * it was set.
 * 
 * 
 */
public class NoStartNodeException extends RuntimeException
{
   /**
    * Unchecked (a RuntimeException), so callers that read the start node need not declare it.
    */
   public NoStartNodeException(String msg)
   {
      super(msg);   
   }
}
