package log;

/**
 * The ad modules' logging (util.FusionLog) under the name this package's callers import.
 */
public class FusionLog extends util.FusionLog {
    private FusionLog() {
    }
}
