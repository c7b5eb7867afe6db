/*
 * Exercises MachineImpl as a whole: the order of actions and events, conditional, probabilistic,
 * random-wait and interrupt edges, channels, concurrent channel and InterruptManager use,
 * per-machine variables and structural errors. machine() builds each machine with a "key" channel
 * and a listener that appends every entered node's name to visited. runToEnd and awaitVisited turn
 * hangs into failures through 10 s limits. Because JUnit makes a new instance per test method,
 * visited is shared only within one test, which is why runConditional clears it between its three
 * calls.
 */
package de.dfki.visp.graph.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.dfki.visp.actions.SleepAction;
import de.dfki.visp.exception.ChannelNotExistException;
import de.dfki.visp.exception.NoStartNodeException;
import de.dfki.visp.exception.NodeNotExistException;
import de.dfki.visp.graph.GraphObject;
import de.dfki.visp.graph.Node;
import de.dfki.visp.graph.Supernode;
import de.dfki.visp.graph.SupernodeStateChangeEvent;
import de.dfki.visp.graph.impl.condition.ConditionEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class MachineImplTest {

    /**
     * The listener appends from the machine's thread while the test thread reads, so this needs a
     * thread-safe list.
     */
    private final List<String> visited = new CopyOnWriteArrayList<String>();

    private MachineImpl machine() {
        MachineImpl m = new MachineImpl("m");
        m.createChannel("key");
        // The explicit String parameter type selects the node-name listener overload rather than
        // the SupernodeStateChangeEvent one.
        m.addListener((String name) -> visited.add(name));
        return m;
    }

    private static void runToEnd(MachineImpl m) throws InterruptedException {
        Thread t = m.start();
        // Joining with a limit and then asserting the thread is dead turns a hung machine into a
        // test failure.
        t.join(10000);
        assertFalse("machine did not end", t.isAlive());
    }

    private void awaitVisited(String name) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!visited.contains(name)) {
            assertTrue(name + " never entered, visited " + visited, System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @Test
    public void epsilonMachineRunsActionsAndEventsInOrderToItsEnd() throws Exception {
        MachineImpl m = machine();
        List<String> ran = new CopyOnWriteArrayList<String>();
        List<String> events = new CopyOnWriteArrayList<String>();
        // Each entry joins the event type number with the type name of the object it concerns.
        m.addListener((SupernodeStateChangeEvent e) ->
                events.add(e.getType() + ((GraphObject) e.getCurrentGraphObject()).getTypeName()));
        Node a = m.createNode("a");
        Node b = m.createNode("b");
        m.setStartNode(a);
        a.addAction(() -> ran.add("a"));
        m.createEpsilonEdge(a, b).addAction(() -> ran.add("a->b"));
        b.addAction(() -> ran.add("b"));

        runToEnd(m);
        assertEquals(asList("a", "a->b", "b"), ran);
        // Node a, the epsilon edge and node b each produce a type 0 event followed by a type 1
        // event.
        assertEquals(asList("0Node", "1Node", "0E-Edge", "1E-Edge", "0Node", "1Node"), events);
        assertEquals(asList("a", "b"), visited);
    }

    /** n waits 300 ms for "x" on the key channel; value null leaves the channel empty. */
    private List<String> runConditional(String value, boolean withElse) throws Exception {
        visited.clear();
        MachineImpl m = machine();
        Node n = m.createNode("n");
        m.setStartNode(n);
        // The condition holds when the value read from the "key" channel equals "x".
        m.createConditionalEdge(n, m.createNode("hit"), new ConditionEquals(new ReadChannel(m, "key"), "x"));
        if (withElse) m.createConditionalElseEdge(n, m.createNode("else"));
        // Node n waits up to 300 ms for an edge condition before the else edge, if any, is taken.
        n.setWaitForCondition(300);
        if (value != null) m.addToChannel("key", value);
        runToEnd(m);
        return visited;
    }

    @Test
    public void conditionalEdgeFiresOnChannelValueElseAfterTheWait() throws Exception {
        assertEquals(asList("n", "hit"), runConditional("x", true));
        long start = System.currentTimeMillis();
        assertEquals(asList("n", "else"), runConditional("y", true));
        // The start time is taken before the "y" run, so the elapsed time covers the full 300 ms
        // wait before the else edge.
        assertTrue(System.currentTimeMillis() - start >= 300);
        // Without an else edge and with an empty channel, the test expects the run to end at n.
        assertEquals(asList("n"), runConditional(null, false));
    }

    @Test
    public void probabilisticEdgesUseARunningSum() throws Exception {
        MachineImpl m = machine();
        Node p = m.createNode("p");
        Node a = m.createNode("a");
        Node b = m.createNode("b");
        m.setStartNode(p);
        // With probabilities 0 and 1 the running sums are 0 and 1, so a's range is empty and any
        // draw selects b.
        m.createProbabilisticEdge(p, a, 0f);
        m.createProbabilisticEdge(p, b, 1f);
        // b's only edge has probability 0, and the test expects the run to end at b instead of
        // taking it.
        m.createProbabilisticEdge(b, a, 0f);
        runToEnd(m);
        assertEquals(asList("p", "b"), visited);
    }

    @Test
    public void randomWaitEdgeWaitsAtLeastMin() throws Exception {
        MachineImpl m = machine();
        long[] at = new long[3];
        Node[] w = new Node[3];
        for (int i = 0; i < 3; i++) {
            int k = i;
            w[i] = m.createNode("w" + i);
            w[i].addAction(() -> at[k] = System.currentTimeMillis());
        }
        m.setStartNode(w[0]);
        // Here min is 300 and max is 100; the test requires only that the wait reaches min.
        m.createRandomWaitEdge(w[0], w[1], 300, 100);
        m.createRandomWaitEdge(w[1], w[2], 200, 400);
        runToEnd(m);
        assertEquals(asList("w0", "w1", "w2"), visited);
        assertTrue(at[1] - at[0] >= 300);
        assertTrue(at[2] - at[1] >= 200);
    }

    @Test
    public void interruptStopsTheInnermostSupernodeAndItsParentTakesTheEdge() throws Exception {
        MachineImpl m = machine();
        List<String> interrupted = new CopyOnWriteArrayList<String>();
        m.addListener((SupernodeStateChangeEvent e) -> {
            if (e.getType() == SupernodeStateChangeEvent.INTERRUPTED)
                interrupted.add(((Node) e.getCurrentGraphObject()).getName());
        });
        Supernode outer = m.createSupernode("outer");
        Supernode inner = outer.createSupernode("inner");
        Node sleeping = inner.createNode("sleeping");
        sleeping.addAction(new SleepAction(60000));
        inner.setStartNode(sleeping);
        outer.setStartNode(inner);
        Node after = outer.createNode("after");
        after.addAction(new SleepAction(60000));
        Node end = m.createNode("end");
        m.setStartNode(outer);
        // Both hold on the same key; the one checked first consumes it.
        outer.createInterruptEdge(inner, after, new ConditionEquals(new ReadChannel(m, "key"), "i"));
        m.createInterruptEdge(outer, end, new ConditionEquals(new ReadChannel(m, "key"), "i"));

        Thread t = m.start();
        awaitVisited("sleeping");
        // After the first "i", only inner is expected to be interrupted, and outer moves on to
        // after, which starts its own 60 s sleep.
        m.addToChannel("key", "i");
        awaitVisited("after");
        assertEquals(asList("inner"), interrupted);
        // The second "i" interrupts outer and leads to end, so the thread can finish only if
        // after's sleep is stopped.
        m.addToChannel("key", "i");
        t.join(10000);
        assertFalse("sleep was not stopped", t.isAlive());
        assertEquals(asList("inner", "outer"), interrupted);
        assertEquals(asList("outer", "inner", "sleeping", "after", "end"), visited);
    }

    @Test
    public void interruptRightAfterStartStopsTheSupernode() throws Exception {
        Supernode s = machine().createSupernode("s");
        Node sleeping = s.createNode("sleeping");
        sleeping.addAction(new SleepAction(60000));
        s.setStartNode(sleeping);
        Thread t = s.start();
        // interrupt() runs right after start(), possibly before the thread reaches sleeping, and
        // the test expects it not to be lost.
        s.interrupt();
        t.join(10000);
        assertFalse("interrupt was lost", t.isAlive());
    }

    @Test
    public void channelKeepsOnlyTheLatestValueAndPeekConsumesIt() throws Exception {
        MachineImpl m = machine();
        m.addToChannel("key", "a");
        // The second value replaces the first, so the channel holds only "b", and the peek then
        // leaves it empty.
        m.addToChannel("key", "b");
        assertEquals(asList("b"), m.getChannel("key"));
        assertEquals("b", m.peekHeadFromChannel("key"));
        assertTrue(m.getChannel("key").isEmpty());
        assertThrows(ChannelNotExistException.class, () -> m.addToChannel("none", "a"));
    }

    /** Runs both loops on their own threads for 500 ms and returns the first failure, or null. */
    private static Throwable race(Runnable writer, Runnable reader) throws InterruptedException {
        List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
        // One shared end time lets both loops stop together after 500 ms.
        long end = System.currentTimeMillis() + 500;
        Thread[] threads = new Thread[2];
        Runnable[] loops = {writer, reader};
        for (int i = 0; i < 2; i++) {
            Runnable loop = loops[i];
            threads[i] = new Thread(() -> {
                try {
                    while (System.currentTimeMillis() < end) loop.run();
                } catch (Throwable t) {
                    failures.add(t);
                }
            });
            threads[i].start();
        }
        for (Thread t : threads) t.join();
        return failures.isEmpty() ? null : failures.get(0);
    }

    @Test
    public void channelsAndTheInterruptStackTakeConcurrentUse() throws Exception {
        MachineImpl m = machine();
        // Channel methods throw a checked exception, which is wrapped because Runnable.run cannot
        // declare it.
        assertNull(race(() -> {
            try {
                m.addToChannel("key", "k");
            } catch (ChannelNotExistException e) {
                throw new IllegalStateException(e);
            }
        }, () -> {
            try {
                m.peekHeadFromChannel("key");
            } catch (ChannelNotExistException e) {
                throw new IllegalStateException(e);
            }
        }));

        InterruptManager manager = new InterruptManager();
        // Fifty supernodes fill the stack before the observer starts, and then one loop pushes and
        // pops m while the other asserts that the observer thread stays alive.
        for (int i = 0; i < 50; i++) manager.pushSupernode(new MachineImpl("s" + i));
        manager.start();
        assertNull(race(() -> {
            manager.pushSupernode(m);
            manager.popSupernode();
        }, () -> assertTrue("interrupt observer died", manager.isAlive())));
        // terminate() must let the observer thread end, which the bounded join and the isAlive
        // check confirm.
        manager.terminate();
        manager.join(1000);
        assertFalse(manager.isAlive());
    }

    @Test
    public void eachMachineHasItsOwnVariables() {
        MachineImpl a = new MachineImpl("a");
        a.addVariable("v", 1);
        // A variable added to machine a is not visible in machine b.
        assertNull(new MachineImpl("b").getVariableValue("v"));
    }

    @Test
    public void nodeWithoutSupernodeFiresItsOwnEdge() {
        // The node has a null supernode, and its single epsilon edge is still returned as the
        // firing edge.
        NodeImpl n = new NodeImpl("n", null);
        EpsilonEdgeImpl e = new EpsilonEdgeImpl(n);
        n.addEdge(e);
        assertSame(e, n.getFiringEdge());
    }

    @Test
    public void edgesAndLookupsNeedDirectChildrenAndRunNeedsAStartNode() throws Exception {
        MachineImpl m = machine();
        Node top = m.createNode("top");
        Node nested = m.createSupernode("s").createNode("nested");
        // Edges need both ends to be direct children of the machine, so a node nested in supernode
        // s fails in either position.
        assertThrows(NodeNotExistException.class, () -> m.createEpsilonEdge(top, nested));
        assertThrows(NodeNotExistException.class, () -> m.createEpsilonEdge(nested, top));
        assertSame(top, m.getNode("top"));
        // getNode finds direct children only.
        assertThrows(NodeNotExistException.class, () -> m.getNode("nested"));
        // run() without a start node throws NoStartNodeException.
        assertThrows(NoStartNodeException.class, m::run);
    }
}
