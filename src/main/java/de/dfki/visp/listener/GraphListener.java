/*
 * Callback interface that receives the name of a node whose state changed.
 */
package de.dfki.visp.listener;

public interface GraphListener {
    
    public abstract void stateChanged(String nameOfNode);
}
