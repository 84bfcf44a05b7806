// Stand-in for the ad SDK's trace fields of a stat event: the placement, click log and trace id it belongs to.
package com.qq.e.comm.plugin.stat;

public class StatTraceInfo {
    public String posId;
    public String cl;
    public String traceId;

    public StatTraceInfo setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public StatTraceInfo setCl(String cl) {
        this.cl = cl;
        return this;
    }

    public StatTraceInfo setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }
}
