package com.qq.qcloud.wt.core;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The sequence numbers this device puts on the requests it sends to a peer, one per request.
 */
public class SeqGenerator {
    private final AtomicInteger seq = new AtomicInteger();

    public int nextSeq() {
        return seq.incrementAndGet();
    }
}
