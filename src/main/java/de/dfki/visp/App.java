/*
 * Swing testbed that builds a state machine, runs it on its own thread and drives it from the
 * keyboard. Key presses on the log area are written as one-character strings into the machine's
 * "key" and "key2" channels, which edge conditions read through ReadChannel. The machine reports
 * progress back through stateChanged and through PrintAction objects that call log. startTest must
 * run after the constructor: it builds the machine, registers this window as listener, starts the
 * machine and waits for it to end.
 */
package de.dfki.visp;

import de.dfki.visp.actions.PrintAction;
import de.dfki.visp.actions.SleepAction;
import de.dfki.visp.exception.ChannelNotExistException;
import de.dfki.visp.exception.NodeNotExistException;
import de.dfki.visp.graph.Edge;
import de.dfki.visp.graph.Machine;
import de.dfki.visp.graph.Node;
import de.dfki.visp.graph.Supernode;
import de.dfki.visp.graph.SupernodeListener;
import de.dfki.visp.graph.SupernodeStateChangeEvent;
import de.dfki.visp.graph.impl.MachineImpl;
import de.dfki.visp.graph.impl.ReadChannel;
import de.dfki.visp.graph.impl.condition.ConditionEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Window, key listener and supernode listener at once; _fsm holds only the machine from the most
 * recent builder call.
 */
public class App
extends JFrame
implements KeyListener, SupernodeListener
{

	/**
	 * Read-only output area that also receives the key events, so it needs keyboard focus for
	 * input to reach the machine.
	 */
	private JTextArea _log;
	/**
	 * Stays null until a builder runs; keyPressed checks for null because the window can take keys
	 * before startTest builds a machine.
	 */
	private Machine _fsm;

	public App()
	{
		setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );

		// setup title bar

		setTitle("VISP Testbed " + Main.VERSION);

		// setup main window

		_log = new JTextArea(50, 100);
		// Not editable, so typed characters never enter the text, while the listener added next
		// still gets every key event.
		_log.setEditable(false);
		_log.addKeyListener(this);

		JScrollPane scroll = new JScrollPane(_log);
		add(scroll);

		// pack sizes the window for the 50 by 100 character area, and setBounds then overrides it
		// with a fixed 500 by 800 frame.
		pack();

		// setup position and size of window

		setBounds(20, 10, 500, 800);
		setVisible(true);
	}

	/**
	 * Callable from any thread, such as the machine thread through PrintAction or stateChanged;
	 * each message is appended on its own line.
	 */
	public void log(String msg)
	{
		// Runs on the event thread, one call after another, so the length read here is current.
		SwingUtilities.invokeLater(() -> _log.insert(msg + "\n", _log.getText().length()));
	}


	/**
	simple machine #1
	*/

	private void createMachine1()
	{
		// Graph: n1 passes straight to n2, which waits for "a" (to n3), "b" (to n4) or neither
		// (else edge to n5).
		_fsm = new MachineImpl("m");

		_fsm.createChannel("key");

		Node n1 = _fsm.createNode("n1");
		Node n2 = _fsm.createNode("n2");
		Node n3 = _fsm.createNode("n3");
		Node n4 = _fsm.createNode("n4");
		Node n5 = _fsm.createNode("n5");

		// The machine is entered at n1, so its print is the first output.
		_fsm.setStartNode(n1);

		try
		{
			_fsm.createEpsilonEdge(n1, n2);

			_fsm.createConditionalEdge(n2, n3, new ConditionEquals(new ReadChannel(_fsm, "key"), "a"));
			_fsm.createConditionalEdge(n2, n4, new ConditionEquals(new ReadChannel(_fsm, "key"), "b"));
			// Taken when neither the "a" nor the "b" condition holds on the "key" channel.
			_fsm.createConditionalElseEdge(n2, n5);
		}
		catch (NodeNotExistException ex)
		{
			// A failure is only printed; the builder goes on, leaving the machine with the edges
			// made before the exception.
			ex.printStackTrace();
		}

		n1.addAction(new PrintAction(this, "   this is n1"));
		n2.addAction(new PrintAction(this, "   this is n2 - press a or b (wait = 5 sec)"));
		// 5000 matches the five-second wait announced in n2's printed prompt.
		n2.setWaitForCondition(5000);
		n3.addAction(new PrintAction(this, "   this is n3"));
		n4.addAction(new PrintAction(this, "   this is n4"));
		n5.addAction(new PrintAction(this, "   this is n5"));
	}

	/**
	simple machine #2
	*/

	private void createMachine2()
	{
		// n2 branches to supernode N3 or node n4 by probability; N3 starts at N3.a and moves to
		// nested supernode N3.b, with a print and a 3000 sleep both on that edge and in N3.B.a.
		_fsm = new MachineImpl("m");

		_fsm.createChannel("key");

		Node n1 = _fsm.createNode("n1");
		Node n2 = _fsm.createNode("n2");

		Supernode n3 = _fsm.createSupernode("N3");
		Node n3a = n3.createNode("N3.a");

		// Nested supernode: its nodes belong to N3.b, not to the top-level machine, and its own
		// start node is set below.
		Supernode n3b = n3.createSupernode("N3.b");
		n3.setStartNode(n3a);

		Node n3ba = n3b.createNode("N3.B.a");
		n3ba.addAction(new PrintAction(this, "    <<wait 3 sec>>"));
		n3ba.addAction(new SleepAction(3000));
		n3b.setStartNode(n3ba);

		try
		{
			Edge e33 = n3.createEpsilonEdge(n3a, n3b);
			e33.addAction(new PrintAction(this, "    <<wait 3 sec>>"));
			e33.addAction(new SleepAction(3000));
		}
		catch (NodeNotExistException ex)
		{
			ex.printStackTrace();
		}

		Node n4 = _fsm.createNode("n4");
		Node n5 = _fsm.createNode("n5");

		_fsm.setStartNode(n1);

		try
		{
			_fsm.createEpsilonEdge(n1, n2);

			// The two weights out of n2 add up to 1.0 (0.7 + 0.3).
			_fsm.createProbabilisticEdge(n2, n3, 0.7f);
			_fsm.createProbabilisticEdge(n2, n4, 0.3f);

			// "c" interrupts anything in N3 and leads to n5; "b" interrupts only the nested N3.b
			// and leads back to n1.
			_fsm.createInterruptEdge(n3, n5, new ConditionEquals(new ReadChannel(_fsm, "key"), "c"));
			_fsm.createInterruptEdge(n3b, n1, new ConditionEquals(new ReadChannel(_fsm, "key"), "b"));
		}
		catch (NodeNotExistException ex)
		{
			ex.printStackTrace();
		}
	}

	
	
	/**
	 * Two loops of the same shape: a start node passes to its Final node, a space on "key"
	 * switches to the other loop, and otherwise one of two gaze nodes is chosen by weight and a
	 * random-wait edge returns to that Final node.
	 */
	private void createMachineShy() {
		_fsm = new MachineImpl("Gaze");
		_fsm.createChannel("key");
		
		// Collects the nodes only so each gets a print of its own name; a HashSet holds each node
		// once, in no fixed order.
		Collection<Node> nodeList = new HashSet<Node>();
		
		Node lookedAt = _fsm.createNode("Looked_At");
		Node lookedAtFinal = _fsm.createNode("Looked_At_Final");

		Node notLookedAt = _fsm.createNode("Not_Looked_At");
		Node notLookedAtFinal = _fsm.createNode("Not_Looked_At_Final");

		Node gazeAway = _fsm.createNode("Gaze_Away");
		Node gazeTowardHeadAway = _fsm.createNode("Gaze_Toward_Head_Away");

		Node gazeFollow = _fsm.createNode("Gaze_Follow");
		Node gazeAwayHeadToward =  _fsm.createNode("Gaze_Away_Head_Toward");

		nodeList.add(lookedAt);
		nodeList.add(lookedAtFinal);

		nodeList.add(notLookedAt);
		nodeList.add(notLookedAtFinal);

		nodeList.add(gazeAway);
		nodeList.add(gazeAwayHeadToward);

		nodeList.add(gazeFollow);
		nodeList.add(gazeTowardHeadAway);
		
		
		_fsm.setStartNode(lookedAt);
		
		// Holds just the four random-wait edges, so only those edges print the waiting message.
		Collection<Edge> edgeList = new HashSet<Edge>();

		try {
			_fsm.createEpsilonEdge(lookedAt, lookedAtFinal);
			_fsm.createEpsilonEdge(notLookedAt, notLookedAtFinal);
			
			_fsm.createConditionalEdge(lookedAtFinal, notLookedAt, new ConditionEquals(new ReadChannel(_fsm, "key"), " "));
			_fsm.createConditionalEdge(notLookedAtFinal, lookedAt, new ConditionEquals(new ReadChannel(_fsm, "key"), " "));
			
			// Weights out of Looked_At_Final are 0.9 and 0.1, out of Not_Looked_At_Final 0.99 and
			// 0.01; each pair adds up to 1.
			_fsm.createProbabilisticEdge(lookedAtFinal, gazeAway, 0.9f);
			_fsm.createProbabilisticEdge(lookedAtFinal, gazeTowardHeadAway, 0.1f);
			 edgeList.add(_fsm.createRandomWaitEdge(gazeAway, lookedAtFinal, 3000, 5000));
			 edgeList.add(_fsm.createRandomWaitEdge(gazeTowardHeadAway, lookedAtFinal, 3000, 5000));
			
			_fsm.createProbabilisticEdge(notLookedAtFinal, gazeFollow, 0.99f);
			_fsm.createProbabilisticEdge(notLookedAtFinal, gazeAwayHeadToward, 0.01f);
			 edgeList.add(_fsm.createRandomWaitEdge(gazeFollow, notLookedAtFinal, 3000, 5000));
			 edgeList.add(_fsm.createRandomWaitEdge(gazeAwayHeadToward, notLookedAtFinal, 3000, 5000));
		} catch (NodeNotExistException e) {
			e.printStackTrace();
		}
		
		for (Node n : nodeList){
			n.addAction(new PrintAction(this, "Current State = " + n.getName()));
		}
		
		for (Edge e : edgeList){
			e.addAction(new PrintAction(this, "I´m waiting..."));
		}
		
		// Both Final nodes wait 3000 for a condition before the graph moves on.
		lookedAtFinal.setWaitForCondition(3000);
		notLookedAtFinal.setWaitForCondition(3000);
	}

	
	/**
	 * Two-state toggle: a space on "key" switches between the looked-at and not-looked-at loops,
	 * and the else edges loop each Final node back onto itself.
	 */
	private void createMachineDom() {
		_fsm = new MachineImpl("Gaze");
		
		_fsm.createChannel("key");
		
		Collection<Node> nodeList = new HashSet<Node>();
		
		Node lookedAt = _fsm.createNode("Looked_At");
		Node lookedAtFinal = _fsm.createNode("Looked_At_Final");

		Node notLookedAt = _fsm.createNode("Not_Looked_At");
		Node notLookedAtFinal = _fsm.createNode("Not_Looked_At_Final");

		nodeList.add(lookedAt);
		nodeList.add(lookedAtFinal);

		nodeList.add(notLookedAt);
		nodeList.add(notLookedAtFinal);
		
		_fsm.setStartNode(lookedAt);
		
		try {
			_fsm.createEpsilonEdge(lookedAt, lookedAtFinal);
			_fsm.createEpsilonEdge(notLookedAt, notLookedAtFinal);
			
			_fsm.createConditionalEdge(lookedAtFinal, notLookedAt, new ConditionEquals(new ReadChannel(_fsm, "key"), " "));
			// Self-loop: without a space the node is entered again, so its name is printed again
			// after each wait.
			_fsm.createConditionalElseEdge(lookedAtFinal, lookedAtFinal);
			
			_fsm.createConditionalEdge(notLookedAtFinal, lookedAt, new ConditionEquals(new ReadChannel(_fsm, "key"), " "));
			_fsm.createConditionalElseEdge(notLookedAtFinal, notLookedAtFinal);
			
		} catch (NodeNotExistException e) {
			e.printStackTrace();
		}
		
		for (Node n : nodeList){
			n.addAction(new PrintAction(this, "Current State = " + n.getName()));
		}
		
		notLookedAtFinal.setWaitForCondition(3000);
		lookedAtFinal.setWaitForCondition(3000);
	}
	
	
	/**
	 * Two sub machines. dom and shy toggle on a space read from "key2". Interrupts on "key" switch
	 * between them: "s" goes to shy, "d" back to dom.
	 */
	public void createMachineGazeComplete(){
		
		 // keyPressed writes every character to both channels, so "s" or "d" also lands in "key2",
		 // where it only fails the space test.
		 _fsm = new MachineImpl("Gaze");
		
		_fsm.createChannel("key");
		_fsm.createChannel("key2");
		
		Collection<Node> nodeList = new HashSet<Node>();
		
		Supernode shy = _fsm.createSupernode("Shy");		
		Supernode dom = _fsm.createSupernode("dom");		
		
		Node lookedAtS = shy.createNode("Looked_At(Shy)");
		Node lookedAtFinalS = shy.createNode("Looked_At_Final(Shy)");

		Node notLookedAtS = shy.createNode("Not_Looked_At(Shy)");
		Node notLookedAtFinalS = shy.createNode("Not_Looked_At_Final(Shy)");

		Node gazeAway = shy.createNode("Gaze_Away");
		Node gazeTowardHeadAway = shy.createNode("Gaze_Toward_Head_Away");

		Node gazeFollow = shy.createNode("Gaze_Follow");
		Node gazeAwayHeadToward =  shy.createNode("Gaze_Away_Head_Toward");

		Node lookedAtD = dom.createNode("Looked_At(Dom)");
		Node lookedAtFinalD = dom.createNode("Looked_At_Final(Dom)");

		Node notLookedAtD = dom.createNode("Not_Looked_At(Dom)");
		Node notLookedAtFinalD = dom.createNode("Not_Looked_At_Final(Dom)");

		// All 12 inner nodes of both supernodes get a name print; the supernodes themselves are
		// not in the set.
		nodeList.add(lookedAtD);
		nodeList.add(lookedAtFinalD);
		nodeList.add(notLookedAtD);
		nodeList.add(notLookedAtFinalD);
		
		nodeList.add(lookedAtS);
		nodeList.add(lookedAtFinalS);

		nodeList.add(notLookedAtS);
		nodeList.add(notLookedAtFinalS);

		nodeList.add(gazeAway);
		nodeList.add(gazeAwayHeadToward);

		nodeList.add(gazeFollow);
		nodeList.add(gazeTowardHeadAway);
		
		shy.setStartNode(lookedAtS);
		dom.setStartNode(lookedAtD);
		
		_fsm.setStartNode(dom);
		
		
		Collection<Edge> edgeList = new HashSet<Edge>();

		//shy (sub Machine)
		try {
			shy.createEpsilonEdge(lookedAtS, lookedAtFinalS);
			shy.createEpsilonEdge(notLookedAtS, notLookedAtFinalS);
			
			// Conditions inside the supernodes read channels of the top-level machine, passed in
			// as _fsm.
			shy.createConditionalEdge(lookedAtFinalS, notLookedAtS, new ConditionEquals(new ReadChannel(_fsm, "key2"), " "));
			shy.createConditionalEdge(notLookedAtFinalS, lookedAtS, new ConditionEquals(new ReadChannel(_fsm, "key2"), " "));
	
			shy.createProbabilisticEdge(lookedAtFinalS, gazeAway, 0.9f);
			shy.createProbabilisticEdge(lookedAtFinalS, gazeTowardHeadAway, 0.1f);
			 edgeList.add(shy.createRandomWaitEdge(gazeAway, lookedAtFinalS, 3000, 5000));
			 edgeList.add(shy.createRandomWaitEdge(gazeTowardHeadAway, lookedAtFinalS, 3000, 5000));
			
			shy.createProbabilisticEdge(notLookedAtFinalS, gazeFollow, 0.99f);
			shy.createProbabilisticEdge(notLookedAtFinalS, gazeAwayHeadToward, 0.01f);
			 edgeList.add(shy.createRandomWaitEdge(gazeFollow, notLookedAtFinalS, 3000, 5000));
			 edgeList.add(shy.createRandomWaitEdge(gazeAwayHeadToward, notLookedAtFinalS, 3000, 5000));
			 
		//dom (sub Machine)
			 
			 dom.createEpsilonEdge(lookedAtD, lookedAtFinalD);
			 dom.createEpsilonEdge(notLookedAtD, notLookedAtFinalD);
			 
			 dom.createConditionalEdge(lookedAtFinalD, notLookedAtD, new ConditionEquals(new ReadChannel(_fsm, "key2"), " "));
			 dom.createConditionalElseEdge(lookedAtFinalD, lookedAtFinalD);
			
			 dom.createConditionalEdge(notLookedAtFinalD, lookedAtD, new ConditionEquals(new ReadChannel(_fsm, "key2"), " "));
			 dom.createConditionalElseEdge(notLookedAtFinalD, notLookedAtFinalD);
			 
		//mainMachine
			 _fsm.createInterruptEdge(dom, shy, new ConditionEquals(new ReadChannel(_fsm, "key"), "s"));
			 _fsm.createInterruptEdge(shy, dom, new ConditionEquals(new ReadChannel(_fsm, "key"), "d"));
			 
		} catch (NodeNotExistException e) {
			e.printStackTrace();
		}
		
		for (Node n : nodeList){
			n.addAction(new PrintAction(this, "Current State = " + n.getName()));
		}
		
		for (Edge e : edgeList){
			e.addAction(new PrintAction(this, "I´m waiting..."));
		}
		
		// The four Final nodes, two per sub machine, each wait 3000 for a condition.
		lookedAtFinalS.setWaitForCondition(3000);
		notLookedAtFinalS.setWaitForCondition(3000);
		lookedAtFinalD.setWaitForCondition(3000);
		notLookedAtFinalD.setWaitForCondition(3000);
	}


	/**
	 * Runs on the caller's thread, not the Swing event thread, and only returns once the machine's
	 * thread has ended.
	 */
	public void startTest()
	{
		createMachineGazeComplete();
	
		_fsm.addListener(this);
		
		log("*** VISP started");
		
		// The listener must be registered before this call, or early state changes are not logged.
		Thread t = _fsm.start();
		try
		{
			// Blocks only the calling thread; key events keep arriving on the event thread and
			// feed the channels while the machine runs.
			t.join();
		}
		catch (InterruptedException ex)
		{
			ex.printStackTrace();
		}
		
		log("*** VISP finished");

		try
		{
			// After the run, each entry getChannel returns for "key" is logged on its own line.
			List<Object> input = _fsm.getChannel("key");
			for (Object obj : input)
				log("--> channel contains " + obj);
		}
		catch (ChannelNotExistException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Required by KeyListener; only key presses matter here.
	 */
	public void keyReleased(KeyEvent e)
	{
	}

	/**
	 * Escape ends the program at once through System.exit, before anything is logged or written to
	 * a channel.
	 */
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			System.exit(0);

		if (_fsm != null)
		{
			try
			{
				// Keys without a character, such as Shift, still write KeyEvent.CHAR_UNDEFINED as
				// a string; since "key" is written first, a failure on "key2" leaves "key" already
				// written.
				_fsm.addToChannel("key", "" + e.getKeyChar());
				_fsm.addToChannel("key2", "" + e.getKeyChar());
			}
			catch (ChannelNotExistException ex)
			{
				ex.printStackTrace();
			}
		}

		// Logged even while no machine exists.
		log("   * key pressed: " + e.getKeyChar());
	}

	public void keyTyped(KeyEvent e)
	{
	}

	/**
	 * Only STARTING and INTERRUPTED events are logged; every other event type is ignored.
	 */
	public void stateChanged(SupernodeStateChangeEvent e)
	{
		// a node or edge was entered
		if (e.getType() == SupernodeStateChangeEvent.STARTING)
		{
			// The Supernode suffix is checked inside the Node branch, so it is added only for
			// objects that are also Nodes.
			if ( e.getCurrentGraphObject() instanceof Node )
				log("-> NODE " + ((Node)e.getCurrentGraphObject()).getName()
						+ (e.getCurrentGraphObject() instanceof Supernode ? " (Supernode)" : ""));
			else if ( e.getCurrentGraphObject() instanceof Edge )
			{
				Edge ed = (Edge)e.getCurrentGraphObject();

				// Edges are shown by type name and target node.
				log("      " + ed.getTypeName() + " ---> "  + ed.getTargetNode().getName() );
			}
		}
		// a node was interrupted
		else if (e.getType() == SupernodeStateChangeEvent.INTERRUPTED)
		{
			// The cast requires the interrupted object to be a Node.
			log("     XXX INTERRUPTED: " + ((Node)e.getCurrentGraphObject()).getName());
		}
	}
}
