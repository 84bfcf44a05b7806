/*
 * Recycles byte buffers of one fixed size. acquire hands out a pooled buffer or allocates a new
 * one, and release returns a buffer with its length and offset reset, up to a cap. Both methods
 * lock the pool, so threads can share it.
 */
package app.collect;

import java.util.ArrayList;

public class BytePool {
    public final ArrayList<Buffer2> buffers;
    public final int maxPoolSize;
    public final int bufferSize;

    public static class Buffer2 {
        public int length;
        public int offset;
        public byte[] data;

        public Buffer2(int size) {
            data = new byte[size];
        }
    }

    public BytePool(int poolSize, int bufferSize) {
        this.buffers = new ArrayList<Buffer2>(poolSize);
        this.maxPoolSize = poolSize;
        this.bufferSize = bufferSize;
    }

    public synchronized Buffer2 acquire() {
        int size = this.buffers.size();
        // Taking from the end avoids shifting the list.
        return size > 0 ? this.buffers.remove(size - 1) : new Buffer2(
                this.bufferSize);
    }

    public synchronized void release(Buffer2 data) {
        // A buffer of any other size is dropped, so every pooled buffer holds exactly bufferSize
        // bytes.
        if (data.data.length != this.bufferSize) {
            return;
        }
        // When the pool is full the buffer is simply not kept.
        if (this.buffers.size() < this.maxPoolSize) {
            data.length = 0;
            data.offset = 0;
            this.buffers.add(data);
        }
    }
}
