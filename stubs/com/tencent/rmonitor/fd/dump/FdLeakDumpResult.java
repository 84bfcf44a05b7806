// Stand-in for the performance monitor's fd dump result: one dump of the open file descriptors.
package com.tencent.rmonitor.fd.dump;

/** b: whether the dump succeeded (the native dump engine is not here, so a dump never does). */
public class FdLeakDumpResult {
    public final int type;
    public boolean success;

    public FdLeakDumpResult() {
        this(0);
    }

    public FdLeakDumpResult(int type) {
        this.type = type;
    }

    public boolean b() {
        return success;
    }
}
