/*
 * Blocks its running thread for a fixed number of milliseconds; finish() can cut the wait short.
 */
package de.dfki.visp.actions;

/**
 * Just waits a given time in milliseconds.
 */
public class SleepAction implements InterruptibleAction {

    private long _duration;
    /**
     * Volatile so finish(), called from another thread, sees the thread set by run(); before that,
     * finish() does nothing.
     */
    private volatile Thread _thread;

    public SleepAction(long millis) {
        _duration = millis;
    }

    public void finish() {
        Thread t = _thread;
        if (t != null) t.interrupt();
    }

    public void run() {
        _thread = Thread.currentThread();
        try {
            Thread.sleep(_duration);
        } catch (InterruptedException ex) {
            System.out.println("INTERRUPTED: SleepAction");
        }
    }
}
