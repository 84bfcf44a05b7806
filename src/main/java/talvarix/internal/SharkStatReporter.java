package talvarix.internal;

/**
 * The SDK's statistics (an event id with a value). There is no statistics server here, so each
 * report is only logged.
 */
public final class SharkStatReporter {

    public void report(int id, String value) {
        ErrorReporter.log("SharkStat", id + ":" + value);
    }

    public void report(int id, int value) {
        report(id, String.valueOf(value));
    }
}
