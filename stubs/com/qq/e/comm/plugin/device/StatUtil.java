// Stand-in for the ad SDK's stat helper: the trace of a page with the time since it started.
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.plugin.stat.TraceEventBuilder;

import org.json.JSONObject;

public class StatUtil {
    /** The trace (a new one when null) with ext set and the cost since startTime. */
    public static TraceEventBuilder create(TraceEventBuilder trace, JSONObject ext, long startTime) {
        TraceEventBuilder result = trace != null ? trace : new TraceEventBuilder();
        if (ext != null) {
            result.setExt(ext);
        }
        result.setCost(System.currentTimeMillis() - startTime);
        return result;
    }
}
