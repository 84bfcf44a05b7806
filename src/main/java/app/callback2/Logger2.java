/*
 * Declares a logging contract with five severity levels, each taking a tag, a message and a
 * throwable.
 */
package app.callback2;

public interface Logger2 {

    void verbose(String tag, String msg, Throwable throwable);

    void debug(String tag, String msg, Throwable throwable);

    void info(String tag, String msg, Throwable throwable);

    void warn(String tag, String msg, Throwable throwable);

    void error(String tag, String msg, Throwable throwable);

}
