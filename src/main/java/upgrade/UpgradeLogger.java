package upgrade;

/**
 * Receives the upgrade module's log lines (verbose, debug, info, warn, error), each with a tag,
 * a message and an optional throwable.
 */
public interface UpgradeLogger {
    void v(String tag, String msg, Throwable t);

    void d(String tag, String msg, Throwable t);

    void i(String tag, String msg, Throwable t);

    void w(String tag, String msg, Throwable t);

    void e(String tag, String msg, Throwable t);
}
