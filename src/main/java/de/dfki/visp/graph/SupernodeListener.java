/*
 * Callback for Supernode.addListener; MachineImpl implements it to track which supernodes start
 * and finish.
 */
package de.dfki.visp.graph;

public interface SupernodeListener 
{
    void stateChanged(SupernodeStateChangeEvent e);
}
