package log;

/**
 * The connection layer's level logging (debug.DebugLog) under the name this package's callers
 * import.
 */
public class DebugLog extends debug.DebugLog {
    private DebugLog() {
    }
}
