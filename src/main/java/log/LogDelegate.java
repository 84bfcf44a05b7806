/*
 * Logging sink that Logger2 forwards to once set; its getLevel decides the lowest level Logger2
 * passes on.
 */
package log;

public interface LogDelegate {

    int getLevel();

    void debug(String tag, String msg, Throwable tr);

    void error(String tag, String msg, Throwable tr);

    void info(String tag, String msg, Throwable tr);

    void verbose(String tag, String msg, Throwable tr);

    void warn(String tag, String msg, Throwable tr);
}
