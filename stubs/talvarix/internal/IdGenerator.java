// Stand-in for the carrier SDK's request id counter: ids rise from 1.
package talvarix.internal;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
    private static final IdGenerator INSTANCE = new IdGenerator();
    private final AtomicInteger counter = new AtomicInteger(0);

    public static IdGenerator instance() {
        return INSTANCE;
    }

    public static IdGenerator shared() {
        return INSTANCE;
    }

    public final int next() {
        return this.counter.incrementAndGet();
    }
}
