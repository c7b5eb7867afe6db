package de.dfki.visp.graph;

/**
 * returns the type name of an {@link GraphObject}.
 * To be used in an object tree (e.g. in the gui) 
 */
public interface GraphObject 
{
     /**
      * The short tag printed by SupernodeStateChangeEvent.toString, such as "C-Edge" or "Node".
      */
     String getTypeName();
}
