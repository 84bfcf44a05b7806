// Stand-in for the remote config SDK's log hook: the app subclasses it to receive the SDK's lines.
package com.tencent.rdelivery.dependency;

public abstract class AbsLog {

    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    /** A line without a throwable. */
    public abstract void b(String tag, Level logLevel, String msg);

    /** A line with a throwable. */
    public abstract void c(String tag, Level logLevel, String msg, Throwable e);
}
