/*
 * Drives the App through simulated key presses and checks its text log. The first test starts the
 * app's test run on a daemon thread and reads the log from the text area inside the first
 * content-pane component. It then waits for log lines in order while the keys space, s and d are
 * fed in. The second test swaps a bare machine with a "key" channel into the private _fsm field
 * and checks that a pressed key ends up on that channel.
 */
package de.dfki.visp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.dfki.visp.graph.impl.MachineImpl;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

public class AppTest {

    private static void press(App app, char c) {
        // Calls keyPressed directly with the character and VK_UNDEFINED, so the event skips the
        // Swing event queue and is handled on the test thread.
        app.keyPressed(new KeyEvent(app, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    /** Waits until the log holds the text at least the given number of times. */
    private static void await(JTextArea log, String text, int times) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        // Counts occurrences: the limit -1 keeps trailing empty pieces, so text at the very end
        // still counts, and the number of pieces minus one is the count, e.g. "ab ab" split on
        // "ab" gives ["", " ", ""], which is 2. Pattern.quote stops parentheses as in
        // "Looked_At(Dom)" acting as regex groups.
        while (log.getText().split(java.util.regex.Pattern.quote(text), -1).length - 1 < times) {
            assertTrue("log never showed '" + text + "':\n" + log.getText(), System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    @Test
    public void gazeMachineFollowsKeyPresses() throws Exception {
        App app = new App();
        Thread run = new Thread(app::startTest);
        // A daemon thread cannot keep the JVM alive if the machine never ends.
        run.setDaemon(true);
        run.start();
        JTextArea log = (JTextArea) ((JScrollPane) app.getContentPane().getComponent(0)).getViewport().getView();

        await(log, "Current State = Looked_At(Dom)", 1);
        assertTrue(log.getText().startsWith("*** VISP started\n-> NODE dom (Supernode)\n-> NODE Looked_At(Dom)"));
        press(app, ' ');
        await(log, "C-Edge ---> Not_Looked_At(Dom)", 1);

        press(app, 's');
        await(log, "* key pressed: s", 1);
        await(log, "XXX INTERRUPTED: dom", 1);
        await(log, "I-Edge ---> Shy", 1);
        await(log, "-> NODE Shy (Supernode)", 1);
        await(log, "P-Edge ---> ", 1);
        press(app, ' ');
        await(log, "R-Edge ---> Looked_At_Final(Shy)\nI´m waiting...", 1);
        await(log, "C-Edge ---> Not_Looked_At(Shy)", 1);

        // The second "P-Edge ---> " marks the next probabilistic step inside Shy, after which d is
        // pressed.
        await(log, "P-Edge ---> ", 2);
        press(app, 'd');
        await(log, "* key pressed: d", 1);
        await(log, "XXX INTERRUPTED: Shy", 1);
        await(log, "I-Edge ---> dom", 1);
        await(log, "-> NODE dom (Supernode)", 2);
        app.dispose();
    }

    @Test
    public void keyReachesKeyChannelWithoutKey2() throws Exception {
        App app = new App();
        MachineImpl m = new MachineImpl("m");
        m.createChannel("key");
        // Reflection replaces the app's machine with m, so the key press is delivered to m's "key"
        // channel.
        Field fsm = App.class.getDeclaredField("_fsm");
        fsm.setAccessible(true);
        fsm.set(app, m);
        press(app, 'x');
        assertEquals(Arrays.asList("x"), m.getChannel("key"));
        app.dispose();
    }
}
