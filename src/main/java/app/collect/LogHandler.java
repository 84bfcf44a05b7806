package app.collect;

/**
 * Logger2 compares getLevel() against each message's level to decide whether to forward it.
 */
public interface LogHandler {

    int getLevel();

    void debug(String tag, String msg, Throwable t);

    void error(String tag, String msg, Throwable t);

    void info(String tag, String msg, Throwable t);

    void verbose(String tag, String msg, Throwable t);

    void warn(String tag, String msg, Throwable t);
}
