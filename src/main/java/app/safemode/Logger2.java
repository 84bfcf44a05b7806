package app.safemode;

/**
 * Level logging of the safe-mode files (debug.DebugLog) under the name they call: 1 verbose,
 * 2 debug, 4 info, 8 warning, 16 error.
 */
public class Logger2 extends debug.DebugLog {
    private Logger2() {
    }
}
