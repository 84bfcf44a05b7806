/*
 * Runnable base for tasks: run() only forwards to the subclass's runTask(), and every
 * construction, including the no-argument form that passes an empty label, bumps one static
 * counter shared by all subclasses.
 */
package talvarix.internal;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseStatTask implements Runnable {
    public String label;
    public static AtomicInteger instanceCounter = new AtomicInteger();

    public BaseStatTask() {
        this("");
    }

    public BaseStatTask(String label) {
        this.label = label;
        instanceCounter.incrementAndGet();
    }

    @Override public void run() {
        runTask();
    }

    public abstract void runTask();

}
