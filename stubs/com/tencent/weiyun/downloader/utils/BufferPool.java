// Stand-in for the Weiyun downloader SDK: keeps up to a few byte buffers of one size for reuse.
package com.tencent.weiyun.downloader.utils;

import java.util.ArrayDeque;

public class BufferPool {
    private final int maxCount;
    private final int bufferSize;
    private final ArrayDeque<PooledBuffer> free = new ArrayDeque<PooledBuffer>();

    public BufferPool(int maxCount, int bufferSize) {
        this.maxCount = maxCount;
        this.bufferSize = bufferSize;
    }

    public synchronized PooledBuffer acquire() {
        PooledBuffer buffer = free.poll();
        return buffer != null ? buffer : new PooledBuffer(bufferSize);
    }

    public synchronized void release(PooledBuffer buffer) {
        if (buffer != null && free.size() < maxCount) {
            free.push(buffer);
        }
    }
}
