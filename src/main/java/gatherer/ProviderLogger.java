/*
 * Logging interface with info, warn, debug and error levels; info and warn also have variants that
 * take a throwable.
 */
package gatherer;

public interface ProviderLogger {
    void info(String tag, String message);
    void infoWithThrowable(String tag, String message, Throwable throwable);

    void warn(String tag, String message);
    void warnWithThrowable(String tag, String message, Throwable throwable);

    void debug(String tag, String message);
    void error(String tag, String message);
}
