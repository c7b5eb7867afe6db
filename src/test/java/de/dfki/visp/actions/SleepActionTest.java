/*
 * Checks that finish() ends a SleepAction that is sleeping for 60 s on another thread. The test
 * polls until the thread is in TIMED_WAITING, so finish() lands during the sleep rather than
 * before run starts. A 5 s join then proves the thread ended.
 */
package de.dfki.visp.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SleepActionTest {

    @Test
    public void finishEndsARunningSleep() throws Exception {
        SleepAction sleep = new SleepAction(60000);
        Thread t = new Thread(sleep);
        t.start();
        long deadline = System.currentTimeMillis() + 5000;
        while (t.getState() != Thread.State.TIMED_WAITING) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        sleep.finish();
        t.join(5000);
        assertFalse(t.isAlive());
    }
}
