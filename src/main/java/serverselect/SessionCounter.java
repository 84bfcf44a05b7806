package serverselect;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Numbers the sessions of the process and tells the first connect apart. */
public final class SessionCounter {
    private static final AtomicInteger SESSION_NO = new AtomicInteger();
    private static final AtomicBoolean CONNECTED_BEFORE = new AtomicBoolean();

    private SessionCounter() {
    }

    public static int nextSessionNo() {
        return SESSION_NO.incrementAndGet();
    }

    /** True the first time it is asked in the process. */
    public static boolean isFirstConnect() {
        return !CONNECTED_BEFORE.getAndSet(true);
    }
}
