// Stand-in for the Tencent base library: a throwable that records where it was made, for logs.
package com.tencent.base.util;

public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    /** A throwable carrying the message and the stack of the caller, to be logged, not thrown. */
    public static Throwable here(String message) {
        return new Throwable(message);
    }
}
