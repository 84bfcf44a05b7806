/*
 * Receiver for log messages at five severities, plus the minimum level Logger2 filters against.
 */
package app.collect;

public interface LogHandler {

    int getLevel();

    void d(String tag, String msg, Throwable t);

    void e(String tag, String msg, Throwable t);

    void i(String tag, String msg, Throwable t);

    void v(String tag, String msg, Throwable t);

    void w(String tag, String msg, Throwable t);
}
