/*
 * Wraps a CountDownLatch so that callers of await need not handle interruption.
 */
package startup;

import java.util.concurrent.CountDownLatch;

public class CountDownGate {
    public CountDownLatch latch;
    public CountDownGate(int count) {
        latch = new CountDownLatch(count);
    }
    
    public void await() {
        try {
            latch.await();
        } catch (Throwable e) {
        }
    }
    
    public void countDown() {
        latch.countDown();
    }
}
