package de.dfki.visp.actions;

/**
 * This interface represents any action that can be used to be executed.
 * Anything that implements this interface can be added to a node via the {@link Node#addAction(de.dfki.visp.actions.Action)} method, 
 * and when that node is activated, all of it's actions are executed.
 * 
 */
public interface Action extends Runnable {

}
