/*
 * Runs as a graph action, passing its fixed message to App.log each time it runs.
 */
package de.dfki.visp.actions;

import de.dfki.visp.App;

/**
 * Prints a message to the log.
 */
public class PrintAction implements Action {

    private String _msg;
    
    private App _app;

    public PrintAction(App app, String msg) {
      _msg = msg;
      _app =app;
    }

    public void run() {
      _app.log(_msg);
    }
}
