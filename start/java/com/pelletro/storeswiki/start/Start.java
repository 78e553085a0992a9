package com.pelletro.storeswiki.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: hosts the app the way Robolectric hosts an Android app (LauncherScreen), with the
 * store server of stubs/ running, and prints what the launcher activity's screen shows.
 * Run it with: mvn -q test-compile exec:exec@start
 */
public class Start {

    public static void main(String[] args) {
        // Run through JUnit so that Robolectric's runner builds the Android environment before
        // show() runs.
        Result result = new JUnitCore().run(LauncherScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only when show() passed; each failure's trace goes to stderr first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
