package de.dfki.visp.graph;

/**
 * This type of transition leaves a state after a randomly selected perior of time.
 */
public interface RandomWaitEdge extends Edge 
{
    /**
     * Sets the time boundaries for the timer.
     * @param min   the minimum during execution should count for the timer in milliseconds.
     * @param max   the maximum during execution should count for the timer in milliseconds.
     */
    void setRandom(int min, int max);
    
    /**
     * Set the lower boundary for the timer.
     * @param min  the minimum during execution should count for the timer in milliseconds.
     */
    void setMin(int min);
    
    /**
     * Set the upper boundary for the timer.
     * @param max  the max during execution should count for the timer in milliseconds.
     */
    void setMax(int max);
    
    /**
     * 
     * @return the lower boundary for the timer.
     */
    int getMin();
    
    /**
     * 
     * @return the upper boundary for the timer.
     */
    int getMax();
}
