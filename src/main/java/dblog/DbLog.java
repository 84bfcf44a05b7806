package dblog;

/**
 * Switch for the detailed logging of database statements and their arguments; off unless a
 * developer turns it on.
 */
public final class DbLog {
    public static volatile boolean verbose = false;

    private DbLog() {
    }
}
