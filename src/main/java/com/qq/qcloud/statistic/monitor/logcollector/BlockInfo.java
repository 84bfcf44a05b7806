/*
 * toString builds the report text from three parts: a range line, a summary line, and one line per
 * trace, each ending in CRLF. For example, setTimeRange(100, 250) gives "block range:100-250". The
 * setters replace null with an empty list or an empty string, so toString never meets a null.
 */
package com.qq.qcloud.statistic.monitor.logcollector;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of one block report: the time range it covers and the tracing windows seen in it.
 */
public class BlockInfo {
    public long startTime;
    public long endTime;
    public List<String> traces = new ArrayList<String>();
    public String traceSummary = "";

    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setTraces(List<String> traces) {
        // The given list is stored as is, not copied, so later changes to it show up in toString.
        this.traces = traces == null ? new ArrayList<String>() : traces;
    }

    public void setTraceSummary(String traceSummary) {
        this.traceSummary = traceSummary == null ? "" : traceSummary;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("block range:").append(startTime).append("-").append(endTime).append("\r\n");
        builder.append("trace summary:").append(traceSummary).append("\r\n");
        for (String trace : traces) {
            builder.append(trace).append("\r\n");
        }
        return builder.toString();
    }
}
