// Stand-in for the ad SDK's trace builder: the trace fields of a stat event plus its extra JSON.
package com.qq.e.comm.plugin.stat;

import org.json.JSONObject;

public class TraceEventBuilder extends StatTraceInfo {
    public JSONObject ext;
    public final java.util.Map<String, Object> fields = new java.util.LinkedHashMap<>();
    public long cost;

    public TraceEventBuilder put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public TraceEventBuilder setCost(long cost) {
        this.cost = cost;
        return this;
    }

    public TraceEventBuilder setExt(JSONObject ext) {
        this.ext = ext;
        return this;
    }

    @Override
    public TraceEventBuilder setPosId(String posId) {
        super.setPosId(posId);
        return this;
    }

    @Override
    public TraceEventBuilder setCl(String cl) {
        super.setCl(cl);
        return this;
    }

    @Override
    public TraceEventBuilder setTraceId(String traceId) {
        super.setTraceId(traceId);
        return this;
    }
}
