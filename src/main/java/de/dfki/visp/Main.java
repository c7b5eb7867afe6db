/*
 * Entry point: opens the testbed window, then runs the machine test.
 */
package de.dfki.visp;

public class Main
{

	public static final String VERSION = "0.1";
	
	
	
	public static void main(String[] args) {
		App app = new App();
		app.startTest();
	}

}
