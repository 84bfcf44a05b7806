// Stand-in for the ad widget library's one-slot blocking holder: put sets the value, tryTake waits up to a timeout for it.
package com.tencent.ams.fusion.widget.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BlockingItem<T> {
    private final ArrayBlockingQueue<T> queue = new ArrayBlockingQueue<>(1);

    public void put(T value) {
        queue.clear();
        queue.offer(value);
    }

    public T tryTake(long timeoutMillis) throws InterruptedException {
        return queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }
}
