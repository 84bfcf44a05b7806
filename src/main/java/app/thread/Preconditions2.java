/*
 * Throws an AssertionError without a message when the given condition is false.
 */
package app.thread;

public final class Preconditions2 {
    public static void check(boolean condition) {
        if (!condition) throw new AssertionError();
    }
}
