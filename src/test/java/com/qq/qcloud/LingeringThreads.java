package com.qq.qcloud;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * For the tests: Robolectric runs one life of the app after another in one JVM, and the app's
 * worker threads of an earlier life go on into the next, where their database and providers are
 * gone. Such a thread's crash is printed; the app's own crash handler, which hands on to this one,
 * then does not end the JVM and every test after it.
 */
public class LingeringThreads extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("uncaught in " + thread.getName());
            e.printStackTrace();
        });
    }
}
