/*
 * Sends log calls at three priorities either to a pluggable LogHandler or to android.util.Log.
 * Each call compares its fixed threshold with getLevel(), then reads delegate once and dispatches
 * to it if it is set, or to logcat if not. With no delegate the level is 1, so error, info and
 * verbose all pass.
 */
package app.log;

import android.util.Log;

import app.collect.LogHandler;

public class Logger2 {

	public static void error(String tag, String message, Throwable tr) {

        // Error uses threshold 5, info 3 and verbose 1. A message passes when its threshold is at
        // least the level, so a handler level of 4 lets only error through.
        if (5 >= getLevel()) {
            // Reading the static field once keeps the null check and the call on the same handler,
            // even if another thread changes delegate in between.
            LogHandler handler = delegate;
            if(handler != null) {
                handler.e(tag, message, tr);
            }
            else {
                Log.e(tag, message, tr);
            }
        }

	}

    public static void info(String tag, String message) {
        info(tag, message, null);
    }

	public static void info(String tag, String message, Throwable tr) {

        if (3 >= getLevel()) {
            LogHandler handler = delegate;
            if(handler != null) {
                handler.i(tag, message, tr);
            }
            else {
                Log.i(tag, message, tr);
            }
        }

	}

    public static void verbose(String tag, String message) {
        verbose(tag, message, null);
    }

	public static void verbose(String tag, String message, Throwable tr) {

        if (1 >= getLevel()) {
            LogHandler handler = delegate;
            if(handler != null) {
                handler.v(tag, message, tr);
            }
            else {
                Log.v(tag, message, tr);
            }
        }

	}

    //if set, receives all log output and decides the log level; otherwise output goes to logcat
	public static LogHandler delegate;

    public static int getLevel() {
        LogHandler handler = delegate;
        return handler != null ? handler.getLevel() : 1;
    }

}
