package de.dfki.visp.graph;

/**
 * Expression is specified as a constraint to allow for real-time code snippets during runtime.
 * We use this to allow for dynamic expressions in the the Parameters. Moreover, it can be used to allow for 
 * dynamic expressions in the Conditions of a transition.
 */
public interface Expression 
{
    /**
     * allows the code, that was retrieved or stored at specification time to be evaluated during runtime.
     * @return an arbitrary Object.
     */
    Object resolve();
}
