// Stand-in for the splash ad SDK's value holder: get reads it now, await blocks until it is set.
package util;

import java.util.concurrent.CountDownLatch;

public class BlockingHolder<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
        latch.countDown();
    }

    public T await() throws InterruptedException {
        latch.await();
        return value;
    }
}
