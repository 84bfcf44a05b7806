// Stand-in for the GT (wstt) SDK's data classes: one timed sample of a performance counter.
package com.tencent.wstt.gt;

/** a: the function id; e: the counter; d: the wall-clock time; c: the nano time. */
public class PerfDigitalEntry extends AidlTask {
    private int funcId;
    private QueryPerfEntry query;
    private long time;
    private long nanoTime;

    public void a(int funcId) {
        this.funcId = funcId;
    }

    public void e(QueryPerfEntry query) {
        this.query = query;
    }

    public void d(long time) {
        this.time = time;
    }

    public void c(long nanoTime) {
        this.nanoTime = nanoTime;
    }
}
