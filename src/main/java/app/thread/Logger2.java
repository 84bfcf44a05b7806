/*
 * Routes log calls through a swappable printer. Each level method builds a message, adding the
 * stack trace when a throwable is given, and passes it with its priority to the current printer.
 * By default that printer writes to Android's log.
 */
package app.thread;

import android.util.Log;

public final class Logger2 {
    public interface Printer2 {
        void println(int priority, String tag, String message);
        void flush();
    }

    public static final Printer2 defaultPrinter = new Printer2() {
        @Override
        public void println(int priority, String tag, String message) {
            Log.println(priority, tag, message);
        }

        @Override
        public void flush() {

        }
    };

    /**
     * Volatile so a printer set on one thread is seen by the others; if it is set to null,
     * getPrinter falls back to the default.
     */
    public static volatile Printer2 printer = defaultPrinter;

    public static void flushAll() {
        getPrinter().flush();
    }

    public static void i2(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void d2(String tag, String msg, Throwable tr) {
        // The message and the stack trace are joined by a newline into one log entry.
        println(Log.DEBUG, tag, msg + '\n' + getStackTrace(tr));
    }

    public static void e3(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void e2(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg + '\n' + getStackTrace(tr));
    }

    public static void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg + '\n' + getStackTrace(tr));
    }

    public static String getStackTrace(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static Printer2 getPrinter() {
        // Reads the field once, so the null check and the returned value use the same printer even
        // if another thread swaps it.
        Printer2 current = printer;
        return current == null ? defaultPrinter : current;
    }

    public static void println(int priority, String tag, String message) {
        getPrinter().println(priority, tag, message);
    }
}
