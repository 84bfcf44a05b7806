package queue;

import android.os.Bundle;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Bundles waiting for the bundle consumer; take() blocks until one arrives.
 */
public class BundleSource {
    public final LinkedBlockingQueue<Bundle> queue = new LinkedBlockingQueue<>();

    public void put(Bundle bundle) {
        queue.offer(bundle);
    }

    public Bundle take() throws InterruptedException {
        return queue.take();
    }

    public void clear() {
        queue.clear();
    }
}
