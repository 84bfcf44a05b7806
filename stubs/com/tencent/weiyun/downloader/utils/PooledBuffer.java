// Stand-in for the Weiyun downloader SDK: a byte buffer lent by a BufferPool.
package com.tencent.weiyun.downloader.utils;

public class PooledBuffer {
    public final byte[] data;

    public PooledBuffer(int size) {
        data = new byte[size];
    }
}
