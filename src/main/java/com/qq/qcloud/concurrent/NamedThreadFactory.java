/*
 * Gives each thread a pool makes a name of a fixed prefix and a counter, so names never repeat
 * within one factory.
 */
package com.qq.qcloud.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named after their pool ("name-1", "name-2", ...).
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * Atomic, so threads made at the same time still get different numbers; incrementAndGet makes
     * the first number 1.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, name + "-" + count.incrementAndGet());
    }
}
